/*
 * Runs an anagram search through the shared OfflineManager on a background thread, using params[0]
 * as the query. It hands the returned string to the listener's openMatch on the main thread, and
 * either search exception from openMatch sends the listener home.
 */
package es.galvaren.dleoffline.services;

import android.os.AsyncTask;

import app.search.SearchView;

import es.galvaren.dleoffline.main_activity.errors.NoResultsException;
import es.galvaren.dleoffline.main_activity.errors.ServerErrorException;
import es.galvaren.dleoffline.offlinemanager.OfflineManager;

public class AnagramSearchTask extends AsyncTask<String, String, String> {

	private SearchView listener;

	public AnagramSearchTask(SearchView listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// The listener's context only matters if the manager has not been created yet.
		OfflineManager manager = OfflineManager.getInstance(listener.getContext());
		return manager.searchAnagrams(params[0]);
	}

	@Override
	protected void onPostExecute(String match) {
		super.onPostExecute(match);

		try {
			listener.openMatch(match);
		} catch (NoResultsException | ServerErrorException e) {
			listener.goHome();
		}
	}
}
