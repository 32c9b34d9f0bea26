/*
 * Feeds the search box's dropdown. The filter asks the OfflineManager for keys matching the text
 * given to the constructor, and JsonParser turns the reply into a MenuState. The headword of each
 * item becomes a row. performFiltering builds the list off the UI thread, and publishResults then
 * swaps it into the adapter.
 */
package app.core.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import app.model.Definition;
import app.model.MenuState;

import es.galvaren.dleoffline.offlinemanager.OfflineManager;
import es.galvaren.dleoffline.services.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown of the dictionary keys that start with the typed text. The keys are read on the
 * filter's thread; the dictionary already ignores accents, so every key it gives is kept.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {
	private final String text;

	public SuggestionAdapter(Context context, int layoutResourceId, String text) {
		super(context, layoutResourceId, new ArrayList<String>());
		this.text = text;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<String> keys = new ArrayList<String>();
				// The query uses the text fixed at construction, whatever constraint is passed. A
				// null parse result gives an empty list, so the dropdown is cleared.
				MenuState found = JsonParser.parseSearchResult(OfflineManager.getInstance(getContext()).searchKeys(text));
				if (found != null) {
					for (Definition key : found.getItems()) {
						keys.add(key.getHeadword());
					}
				}
				FilterResults results = new FilterResults();
				results.values = keys;
				results.count = keys.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Clearing before addAll keeps rows from an earlier filter pass from staying in
				// the list.
				clear();
				addAll((List<String>) results.values);
			}
		};
	}
}
