/*
 * Runs a lemma search in the background with the query in params[0], the lemma type given at
 * construction, start 1 and limit 50. The result goes to the listener's openMatch on the main
 * thread, and either search exception from openMatch sends the listener home.
 */
package es.galvaren.dleoffline.services;

import android.os.AsyncTask;

import app.search.SearchView;

import es.galvaren.dleoffline.main_activity.errors.NoResultsException;
import es.galvaren.dleoffline.main_activity.errors.ServerErrorException;
import es.galvaren.dleoffline.offlinemanager.OfflineManager;

public class LemmaSearchTask extends AsyncTask<String, String, String> {

	private SearchView listener;
	private int lemmaType = 0;

	public LemmaSearchTask(SearchView listener, int lemmaType) {
		this.listener = listener;
		this.lemmaType = lemmaType;
	}

	@Override
	protected String doInBackground(String... params) {
		OfflineManager manager = OfflineManager.getInstance(listener.getContext());
		return manager.searchLemma(params[0], lemmaType, 1, 50);
	}

	@Override
	protected void onPostExecute(String word) {
		super.onPostExecute(word);
		try {
			listener.openMatch(word);
		} catch (NoResultsException | ServerErrorException e) {
			listener.goHome();
		}
	}
}
