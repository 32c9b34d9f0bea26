/*
 * Runs a word-form search off the main thread. doInBackground passes the first execute argument to
 * OfflineManager.searchWordform, and onPostExecute hands the raw reply to the SearchView on the
 * main thread.
 */
package es.galvaren.dleoffline.services;

import android.os.AsyncTask;

import app.search.SearchView;

import es.galvaren.dleoffline.main_activity.errors.NoResultsException;
import es.galvaren.dleoffline.main_activity.errors.ServerErrorException;
import es.galvaren.dleoffline.offlinemanager.OfflineManager;

/**
 * Searches a typed word form in the offline dictionary and opens the match: one lemma opens its
 * page, several lemmas or approximations show as a list.
 */
public class SearchWordformTask extends AsyncTask<String, String, String> {

	private SearchView listener;

	public SearchWordformTask(SearchView listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		OfflineManager manager = OfflineManager.getInstance(listener.getContext());
		// Only params[0] is read, so execute needs at least one argument. The numeric arguments
		// are passed as they stand.
		return manager.searchWordform(params[0], 16, 1, 50);
	}

	@Override
	protected void onPostExecute(String match) {
		super.onPostExecute(match);
		// When the listener rejects the result as empty or as an error, the user is sent home.
		try {
			listener.openMatch(match);
		} catch (NoResultsException | ServerErrorException e) {
			listener.goHome();
		}
	}
}
