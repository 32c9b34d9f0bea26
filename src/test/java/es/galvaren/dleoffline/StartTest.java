/*
 * Checks the first screen with a font size and a long history saved beforehand, then prints the
 * search hint and the left-menu texts to standard output. The preference and the 105 history rows
 * are written before start() so the activity finds them while it starts; the same database
 * instance is then counted to show that starting cut the history to 100.
 */
package es.galvaren.dleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.DictionaryDatabase;
import app.model.HistoryEntry;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.ToggleImageButton;
import es.galvaren.dleoffline.main_activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start. The README's start command runs this test, which prints the start screen. */
public class StartTest extends AppTest {

	@Test
	public void opensOnTheStartScreenWithTheSavedSettingsAndTrimsTheHistory() throws Exception {
		webService(true);
		Context context = RuntimeEnvironment.getApplication();
		// Size 1 is saved before the start, so the medium item, not a default, must carry the
		// highlight colour.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tamanoletra", 1).commit();
		DictionaryDatabase database = DictionaryDatabase.getInstance(context);
		// 105 rows, five over the limit, so the trim at start shows as a count of 100.
		for (int i = 0; i < 105; i++) {
			database.addHistory(new HistoryEntry(0, "id" + i, "palabra " + i, String.valueOf(1000 + i)), null);
		}

		MainActivity activity = start();
		assertTrue(activity.findViewById(R.id.imagen_presentacion).isShown());
		assertEquals(activity.getColor(R.color.azul30), ((ColorDrawable) activity.findViewById(R.id.fuentemediana_left_menu).getBackground()).getColor());
		assertFalse(((ToggleImageButton) activity.findViewById(R.id.modonoche_left_menuCB)).isChecked());
		assertEquals(100, DatabaseUtils.queryNumEntries(database.getReadableDatabase(), DictionaryDatabase.TABLE_HISTORIAL));

		System.out.println("MainActivity started: search box \"" + ((TextView) activity.findViewById(R.id.search_box)).getHint()
				+ "\", presentation image shown, left menu:");
		printTexts((ViewGroup) activity.findViewById(R.id.fragment_navigation_left_LL));
	}

	/**
	 * Walks the view tree depth first and prints each TextView's text indented by two spaces;
	 * groups are descended into and other views are skipped.
	 */
	private void printTexts(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				System.out.println("  " + ((TextView) child).getText());
			} else if (child instanceof ViewGroup) {
				printTexts((ViewGroup) child);
			}
		}
	}
}
