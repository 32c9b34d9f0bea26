/*
 * Runs a wordform search on params[0] in the background with mode 16, start 1 and limit 50. The
 * result goes to the listener's openDefinition on the main thread, and either search exception
 * from openDefinition sends the listener home.
 */
package es.galvaren.dleoffline.services;

import android.os.AsyncTask;

import app.search.SearchView;

import es.galvaren.dleoffline.main_activity.errors.NoResultsException;
import es.galvaren.dleoffline.main_activity.errors.ServerErrorException;
import es.galvaren.dleoffline.offlinemanager.OfflineManager;

public class WordformSearchTask extends AsyncTask<String, String, String> {

	private SearchView listener;

	public WordformSearchTask(SearchView listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		OfflineManager manager = OfflineManager.getInstance(listener.getContext());
		return manager.searchWordform(params[0], 16, 1, 50);
	}

	@Override
	protected void onPostExecute(String definition) {
		super.onPostExecute(definition);

		try {
			listener.openDefinition(definition);
		} catch (NoResultsException | ServerErrorException e) {
			listener.goHome();
		}

	}
}
