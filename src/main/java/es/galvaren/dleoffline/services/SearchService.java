package es.galvaren.dleoffline.services;

import app.model.SearchResults;

import es.galvaren.dleoffline.offlinemanager.OfflineManager;

/**
 * Reads an entry's conjugations, sublemmas and related entries from the offline dictionary.
 */
public class SearchService {

	/**
	 * Runs on the caller's thread. MainActivity.onResume has initialised the OfflineManager before
	 * any page loads, so no context is needed here.
	 */
	public static SearchResults search(String id) {
		OfflineManager manager = OfflineManager.getInstance(null);
		// Uses fetchHeader, the same call FetchHeadersTask makes, but parses the reply with
		// parseEntry into the full SearchResults.
		return JsonParser.parseEntry(manager.fetchHeader(id));
	}
}
