/*
 * Finds a string resource by the name held in the intent's "texttype" extra and shows it in the
 * text view, parsed as HTML.
 */
package es.galvaren.dleoffline.textos_legales;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import es.galvaren.dle_offline.R;

/**
 * Shows the text that the "texttype" extra names: the string resource textayuda,
 * textcondiciones or textpresentacion.
 */
public class TextosLegales extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textos_legales);
		String texttype = getIntent().getStringExtra("texttype");
		// getIdentifier returns 0 when no string has that name, so the extra must name an existing
		// resource before getString is called.
		int textId = getResources().getIdentifier(texttype, "string", getPackageName());
		TextView text = findViewById(R.id.textos_legales_textTV);
		text.setText(Html.fromHtml(getString(textId)));
	}
}
