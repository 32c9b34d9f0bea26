/*
 * Tests favourites and history end to end. Searches go through MainActivity. The left-menu items
 * start the Favoritos and Historial screens for a result, and the test builds those screens with
 * the same intents. Their results are handed back to MainActivity with receiveResult, and the test
 * checks the page it then loads.
 */
package es.galvaren.dleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DictionaryDatabase;
import app.model.WordEntry;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.ToggleImageButton;
import es.galvaren.dleoffline.favoritos.Favoritos;
import es.galvaren.dleoffline.historial.Historial;
import es.galvaren.dleoffline.main_activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 12 and 13: favourites and history, and their screens. */
public class ListsTest extends AppTest {

	/** Opens the screen that a left-menu item starts for a result, as MainActivity asks for it. */
	private <T extends Activity> T openScreen(MainActivity main, int item, Class<T> screen) {
		main.findViewById(item).performClick();
		// getNextStartedActivityForResult removes the request it returns, so each click is read
		// exactly once.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(screen.getName(), request.intent.getComponent().getClassName());
		// The screen is built from the intent MainActivity sent, so it sees the same extras.
		return Robolectric.buildActivity(screen, request.intent).setup().get();
	}

	/** Hands the screen's result back to MainActivity. */
	private void returnResult(MainActivity main, Activity screen, int item) {
		// finish must already have run, which choosing a row does.
		assertTrue(screen.isFinishing());
		// The item is clicked again only to get a request intent with the right request code,
		// which receiveResult matches the screen's result code and intent against.
		main.findViewById(item).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		run();
	}

	private View rowView(ListView list, int i) {
		// A null convertView makes the adapter inflate a new row on each call, so rows never share
		// a view.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void theStarAddsAndRemovesTheWord() {
		MainActivity main = start();
		search(main, "casa");
		pageReady(main);
		View star = main.findViewById(R.id.favorito_palabra_button);
		// The first click stars the shown word and the second unstars it, and the database is read
		// after each.
		star.performClick();
		assertTrue(DictionaryDatabase.getInstance(main).isFavorite("casa"));
		star.performClick();
		assertFalse(DictionaryDatabase.getInstance(main).isFavorite("casa"));
	}

	@Test
	public void theFavouritesScreenListsSortedOpensSharesAndUnstars() {
		MainActivity main = start();
		DictionaryDatabase database = DictionaryDatabase.getInstance(main);
		// Timestamps "1" to "3" follow insertion order, yet the rows are expected as árbol,
		// banco², casa. That is not plain String order, in which á sorts after every ASCII letter.
		database.addFavorite(new WordEntry(1, "casa", "casa", "1"));
		database.addFavorite(new WordEntry(1, "árbol", "arbol", "2"));
		database.addFavorite(new WordEntry(1, "banco<sup>2</sup>", "banco_2", "3"));
		Favoritos favourites = openScreen(main, R.id.favoritos_left_menu, Favoritos.class);
		ListView list = favourites.findViewById(R.id.favoritos_listview);
		// The header shows "banco<sup>2</sup>" as "banco²", so the markup is turned into a
		// superscript character.
		assertEquals("árbol", ((TextView) rowView(list, 0).findViewById(R.id.favorito_headerTV)).getText().toString());
		assertEquals("banco²", ((TextView) rowView(list, 1).findViewById(R.id.favorito_headerTV)).getText().toString());

		ToggleImageButton star = rowView(list, 2).findViewById(R.id.favorito_favoritoCB);
		assertTrue(star.isChecked());
		star.performClick();
		assertFalse(database.isFavorite("casa"));
		// Passing the row just unstarred as convertView for row 0 checks that a reused view takes
		// its star state from the new row's data, and árbol is still a favourite.
		View recycled = list.getAdapter().getView(0, (View) star.getParent(), list);
		assertTrue(((ToggleImageButton) recycled.findViewById(R.id.favorito_favoritoCB)).isChecked());

		// The shared text is a link ending in the id "arbol", not the header "árbol".
		rowView(list, 0).findViewById(R.id.favorito_compartirIB).performClick();
		assertEquals("https://example.org/entrada/arbol",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		// Clicking row 1's header closes the screen with banco_2, and MainActivity then loads that
		// page.
		rowView(list, 1).findViewById(R.id.favorito_headerTV).performClick();
		returnResult(main, favourites, R.id.favoritos_left_menu);
		assertEquals("banco_2", pageId(main));
	}

	@Test
	public void theHistoryKeepsOneRowPerWordNewestFirstAndItsScreenOpensAndClears() throws Exception {
		MainActivity main = start();
		search(main, "casa");
		pageReady(main);
		// Waiting over a second gives hogar a later timestamp than casa even at one-second
		// resolution, which newest-first order needs.
		Thread.sleep(1100);
		search(main, "hogar");
		pageReady(main);
		Historial history = openScreen(main, R.id.historial_left_menu, Historial.class);
		ListView list = history.findViewById(R.id.historial_listview);
		// Two searches make two rows, one per word, with the newer hogar first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("hogar", ((TextView) rowView(list, 0).findViewById(R.id.historial_headerTV)).getText().toString());

		ToggleImageButton star = rowView(list, 1).findViewById(R.id.historial_favoritoCB);
		// casa has not been starred, so its star starts off, and one click adds it to favourites.
		assertFalse(star.isChecked());
		star.performClick();
		assertTrue(DictionaryDatabase.getInstance(main).isFavorite("casa"));

		rowView(list, 1).findViewById(R.id.historial_compartirIB).performClick();
		assertEquals("https://example.org/entrada/casa",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		// Choosing casa and handing the result back makes MainActivity load casa's page.
		rowView(list, 1).findViewById(R.id.historial_headerTV).performClick();
		returnResult(main, history, R.id.historial_left_menu);
		assertEquals("casa", pageId(main));

		history = openScreen(main, R.id.historial_left_menu, Historial.class);
		list = history.findViewById(R.id.historial_listview);
		// The clear button has to empty both the rows on screen and the stored history.
		history.findViewById(R.id.borrar_historial_button).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(DictionaryDatabase.getInstance(main).getHistory().isEmpty());
	}
}
