package es.galvaren.dleoffline.services;

import android.os.AsyncTask;

import app.search.SearchView;

import es.galvaren.dleoffline.offlinemanager.OfflineManager;

/**
 * Picks a random offline entry off the main thread and shows it through showRandomEntry. The params
 * are ignored.
 */
public class RandomEntryTask extends AsyncTask<String, String, String> {

	private SearchView listener;

	public RandomEntryTask(SearchView listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		OfflineManager manager = OfflineManager.getInstance(listener.getContext());
		return manager.randomEntry();
	}

	@Override
	protected void onPostExecute(String word) {
		super.onPostExecute(word);
		listener.showRandomEntry(word);
	}
}
