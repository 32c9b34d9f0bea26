/*
 * Screen with no logic of its own: onCreate only inflates the notice layout, and everything shown
 * comes from that layout.
 */
package es.galvaren.dleoffline.AvisoImportante;

import android.app.Activity;
import android.os.Bundle;

import es.galvaren.dle_offline.R;

/**
 * Shows the important notice.
 */
public class AvisoImportante extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aviso);
	}
}
