package es.galvaren.dleoffline.services;

import android.os.AsyncTask;

import app.model.Definition;
import app.search.SearchView;

import es.galvaren.dleoffline.main_activity.errors.NoResultsException;
import es.galvaren.dleoffline.offlinemanager.OfflineManager;

import java.util.ArrayList;

/**
 * Reads the header of each id off the main thread and opens the group as forms. Ids without a
 * header are left out; when none has one, the user is sent home.
 */
public class FetchHeadersTask extends AsyncTask<String, String, ArrayList<Definition>> {

	private SearchView listener;
	private String[] ids;

	public FetchHeadersTask(SearchView listener, String[] ids) {
		this.listener = listener;
		this.ids = ids;
	}

	@Override
	protected ArrayList<Definition> doInBackground(String... params) {
		OfflineManager manager = OfflineManager.getInstance(listener.getContext());
		ArrayList<Definition> forms = new ArrayList<Definition>();
		// The ids come from the constructor, so arguments passed to execute are not read.
		for (String id : ids) {
			String header = JsonParser.parseHeader(manager.fetchHeader(id));
			if (header != null) {
				forms.add(new Definition(header, id, 0, null));
			}
		}
		// An empty list becomes null, so openForms gets null whenever no id had a header.
		return forms.isEmpty() ? null : forms;
	}

	@Override
	protected void onPostExecute(ArrayList<Definition> forms) {
		super.onPostExecute(forms);
		try {
			listener.openForms(forms);
		} catch (NoResultsException e) {
			listener.goHome();
		}
	}
}
