package es.galvaren.dleoffline.services;

import android.os.AsyncTask;

import app.search.SearchView;

import es.galvaren.dleoffline.offlinemanager.OfflineManager;

/**
 * Fetches one offline entry off the main thread and shows it through showEntry.
 */
public class FetchEntryTask extends AsyncTask<String, String, String> {

	private SearchView listener;

	public FetchEntryTask(SearchView listener) {
		this.listener = listener;
	}

	/**
	 * Only the text before the first '#' is looked up: "casa#x" fetches "casa". A key without '#'
	 * is used whole.
	 */
	@Override
	protected String doInBackground(String... params) {
		// drop the anchor part of the key
		String key = params[0].split("\\#")[0];
		OfflineManager manager = OfflineManager.getInstance(listener.getContext());
		return manager.fetchEntry(key);
	}

	@Override
	protected void onPostExecute(String entry) {
		super.onPostExecute(entry);
		listener.showEntry(entry);
	}
}
