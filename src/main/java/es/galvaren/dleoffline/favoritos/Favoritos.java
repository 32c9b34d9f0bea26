/*
 * Shows the stored favourites through FavoritosAdapter. openDefinition puts the link as "hash" and
 * the title as "header" into the result intent and closes the screen, so the caller gets both
 * extras.
 */
package es.galvaren.dleoffline.favoritos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import app.core.adapters.FavoritosAdapter;
import app.database.DictionaryDatabase;

import es.galvaren.dle_offline.R;

/**
 * Lists the favourite words; choosing one hands it back to MainActivity (request 2002).
 */
public class Favoritos extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoritos);
		ListView list = findViewById(R.id.favoritos_listview);
		list.setAdapter(new FavoritosAdapter(this, DictionaryDatabase.getInstance(this).getFavorites()));
	}

	public void openDefinition(String link, String title) {
		Intent data = new Intent();
		data.putExtra("hash", link);
		data.putExtra("header", title);
		// RESULT_OK together with the extras tells the caller what to open, and finish returns to
		// it right away.
		setResult(RESULT_OK, data);
		finish();
	}
}
