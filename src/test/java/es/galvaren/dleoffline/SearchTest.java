/*
 * Runs each search mode through the main activity: a typed word opens an entry or a result list,
 * the list header and rows depend on the mode, and empty or unmatched input gives an error or an
 * alert. Random mode and the refresh button load new pages, and the search box shows suggestions
 * and a clear button that empties it. Rows are read with row() and resultList(), and run() is
 * called after clicks whose effect is checked next.
 */
package es.galvaren.dleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.DictionaryDatabase;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.ClearableAutoCompleteTextView;
import es.galvaren.dleoffline.main_activity.MainActivity;

import org.junit.Test;

/** Jobs 2 to 6: the searches of every mode, the random word and the suggestions. */
public class SearchTest extends AppTest {

	@Test
	public void aWordWithOneLemmaOpensItsPageFormsAndHistory() {
		MainActivity activity = start();
		// Capitals and accents in the typed word still reach the lemma cantar, and the opened
		// entry becomes the newest history row.
		search(activity, "Cantó");
		assertEquals("cantar", pageId(activity));
		pageReady(activity);
		Spinner forms = activity.findViewById(R.id.formasSpinner);
		assertEquals(1, forms.getAdapter().getCount());
		assertEquals("cantar", DictionaryDatabase.getInstance(activity).getHistory().get(0).getHash());
		// The search button is enabled again once the page is shown.
		assertTrue(activity.findViewById(R.id.search_ab_imagebutton).isEnabled());
	}

	@Test
	public void aWordOfSeveralLemmasOrANearMissGivesAList() {
		MainActivity activity = start();
		search(activity, "vino");
		// The list is shown over the whole page area: the page's own area, drawn above the page.
		View list = activity.findViewById(R.id.fragment_listado_resultado_LL);
		ViewGroup area = (ViewGroup) list.getParent();
		// The list must be laid out with a real height equal to its parent's, and come after the
		// WebView among the parent's children so it is drawn over it.
		assertTrue(list.isShown() && list.getHeight() > 0);
		assertEquals(area.getHeight(), list.getHeight());
		assertTrue(area.indexOfChild(list) > area.indexOfChild(activity.findViewById(R.id.webView)));
		// vino has several lemmas, so the list shows the plain word first and then each lemma with
		// its tag.
		assertEquals("vino", row(resultList(activity), 0));
		assertEquals("vino (venir)", row(resultList(activity), 1));

		// A near miss lists the closest entry under a header that repeats the typed word.
		search(activity, "csa");
		assertEquals("Quizá quiso decir csa", ((TextView) activity.findViewById(R.id.listado_resultados_cabecera)).getText().toString());
		assertEquals("casa", row(resultList(activity), 0));
	}

	@Test
	public void nothingFoundOrAnEmptyBoxIsSaid() {
		MainActivity activity = start();
		// An empty box sets an error on the box itself and raises no alert.
		search(activity, "");
		assertNotNull(((TextView) activity.findViewById(R.id.search_box)).getError());
		assertNull(alert());

		search(activity, "zzz");
		assertEquals("La palabra zzz no está en el diccionario.", alert());
		// After a failed search the button is enabled again.
		assertTrue(activity.findViewById(R.id.search_ab_imagebutton).isEnabled());
	}

	@Test
	public void theModesListTheirMatchesUnderTheirHeader() {
		MainActivity activity = start();
		chooseMode(activity, R.id.comienzaButton);
		search(activity, "cas");
		assertEquals("Palabras que empiezan por cas", ((TextView) activity.findViewById(R.id.listado_resultados_cabecera)).getText().toString());
		// The prefix cas gives four rows, and clicking the fourth, position 3, opens caseron.
		assertEquals(4, resultList(activity).getAdapter().getCount());
		resultList(activity).performItemClick(null, 3, 3);
		run();
		assertEquals("caseron", pageId(activity));

		chooseMode(activity, R.id.terminadoButton);
		search(activity, "cion");
		assertEquals("canción", row(resultList(activity), 0));
		assertEquals("acción", row(resultList(activity), 1));

		chooseMode(activity, R.id.contieneButton);
		search(activity, "rbo");
		// In contains mode a single match opens its page directly instead of a list.
		assertEquals("arbol", pageId(activity));

		chooseMode(activity, R.id.exactaButton);
		search(activity, "banco");
		// Exact mode on a word of several forms opens the first one, banco_1.
		assertEquals("banco_1", pageId(activity));

		chooseMode(activity, R.id.terminadoButton);
		search(activity, "xyz");
		// No match in a listing mode gives an alert worded for that mode.
		assertEquals("Ninguna palabra termina en xyz.", alert());
	}

	@Test
	public void anagramsAreListed() {
		MainActivity activity = start();
		chooseMode(activity, R.id.anagramasButton);
		search(activity, "Roma");
		assertEquals("Anagramas de Roma", ((TextView) activity.findViewById(R.id.listado_resultados_cabecera)).getText().toString());
		assertEquals(3, resultList(activity).getAdapter().getCount());
		assertEquals("mora", row(resultList(activity), 2));
	}

	@Test
	public void theRandomModeLoadsAnEntryAndTheRefreshButtonAnother() {
		MainActivity activity = start();
		chooseMode(activity, R.id.aleatoriaButton);
		// The loaded data is kept by reference, so assertNotSame shows that a second load
		// happened, not that the text differs.
		Object first = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
		assertNotNull(pageId(activity));
		activity.findViewById(R.id.search_ab_imagebutton).performClick();
		run();
		assertNotSame(first, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
		assertNotNull(pageId(activity));
	}

	@Test
	public void suggestionsShowForTwoLettersAndChoosingOneSearchesIt() throws Exception {
		MainActivity activity = start();
		ClearableAutoCompleteTextView box = activity.findViewById(R.id.search_box);
		box.setText("c");
		// One letter leaves the box with no adapter at all.
		assertNull(box.getAdapter());
		box.setText("cancio");
		ListAdapter keys = box.getAdapter();
		// Suggestions arrive later, so the loop waits up to 200 times 10 ms, about 2 s, running
		// queued work between sleeps until a row appears.
		for (int i = 0; i < 200 && keys.getCount() == 0; i++) {
			Thread.sleep(10);
			run();
		}
		assertEquals("canción", keys.getItem(0));
		box.setText((String) keys.getItem(0));
		// The listener is called directly with position 0 and null views, so the search must come
		// from the box text rather than from the clicked view.
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		run();
		assertEquals("cancion", pageId(activity));
	}

	@Test
	public void theClearButtonShowsWithTextAndEmptiesTheBox() {
		MainActivity activity = start();
		ClearableAutoCompleteTextView box = activity.findViewById(R.id.search_box);
		assertNull(box.getCompoundDrawables()[2]);
		box.setText("casa");
		assertNotNull(box.getCompoundDrawables()[2]);
		// An ACTION_UP 2 pixels inside the right edge lands on the clear icon, which empties the
		// box and hides the icon again.
		box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getWidth() - 2, 5, 0));
		assertEquals("", box.getText().toString());
		assertNull(box.getCompoundDrawables()[2]);
	}
}
