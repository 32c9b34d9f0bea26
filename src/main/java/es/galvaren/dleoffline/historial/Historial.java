/*
 * Shows the stored history through HistorialAdapter. openDefinition returns only the "hash" extra,
 * with no header, and closes the screen. The clear button empties both the stored history and the
 * rows on screen.
 */
package es.galvaren.dleoffline.historial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.core.adapters.HistorialAdapter;
import app.database.DictionaryDatabase;

import es.galvaren.dle_offline.R;

/**
 * Lists the words seen, newest first; choosing one hands it back to MainActivity (request 2003).
 */
public class Historial extends Activity {

	private HistorialAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historial);
		adapter = new HistorialAdapter(this, DictionaryDatabase.getInstance(this).getHistory());
		ListView list = findViewById(R.id.historial_listview);
		list.setAdapter(adapter);
	}

	public void openDefinition(String link) {
		Intent data = new Intent();
		data.putExtra("hash", link);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Both steps are needed: clearHistory empties storage, and adapter.clear empties the rows
	 * already shown without reading the database again.
	 */
	public void onClickBorrarHistorial(View view) {
		DictionaryDatabase.getInstance(this).clearHistory();
		adapter.clear();
	}
}
