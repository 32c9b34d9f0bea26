/*
 * Checks what an entry page does once shown: the forms spinner, the favourite star, the share and
 * conjugation buttons, the right drawer, the page's link callbacks, and back and forward through
 * the history. open() searches a word and then calls pageReady(), so every test that uses it
 * begins on a loaded page. The page callbacks are called through handler(activity), and run()
 * comes before each pageId check. lastScript() reads the last URL loaded into the WebView, which
 * is how scroll commands reach the page. sharedText() takes the next started activity and requires
 * it to be a send intent.
 */
package es.galvaren.dleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.ToggleImageButton;
import es.galvaren.dleoffline.main_activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 11, 14 and 18: what an entry page does once shown. */
public class PageTest extends AppTest {

	/**
	 * pageReady() follows the search because the spinner, star and drawer checks read state that
	 * is filled only once the page has loaded.
	 */
	private MainActivity open(String word) {
		MainActivity activity = start();
		search(activity, word);
		pageReady(activity);
		return activity;
	}

	private String lastScript(MainActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/**
	 * Consumes the next recorded start, so each share needs one call; the check fails unless that
	 * start is ACTION_SEND.
	 */
	private String sharedText() {
		Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		return shared.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void enviarFillsTheFormsTheStarAndTheRightDrawer() {
		MainActivity activity = open("casa");
		// casa has one form, so the spinner holds one row; unlike cantar below, casa leaves the
		// conjugation button hidden.
		assertEquals(1, ((Spinner) activity.findViewById(R.id.formasSpinner)).getAdapter().getCount());
		assertFalse(((ToggleImageButton) activity.findViewById(R.id.favorito_palabra_button)).isChecked());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_derecho_button).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.conjugacion_palabra_button).getVisibility());
		ListView drawer = activity.findViewById(R.id.listado_menu_derechaLV);
		// Row 1 of this drawer scrolls the page to a sublemma and row 2 opens a related entry, as
		// the drawer test below shows.
		assertEquals("casa de campo", row(drawer, 0));
		assertEquals("hogar", row(drawer, 2));
		assertTrue(activity.findViewById(R.id.menu_ab_imagebutton).isEnabled());
	}

	@Test
	public void thePageLinksOpenEntriesFormsAndGroups() {
		MainActivity activity = open("casa");
		// href takes id#anchor; the part before # names the entry that is loaded, here hogar.
		handler(activity).href("hogar#hogar");
		run();
		assertEquals("hogar", pageId(activity));

		// ids resolves a form to its lemma, so cantó opens cantar.
		handler(activity).ids("cantó");
		run();
		assertEquals("cantar", pageId(activity));

		// fetch takes ids joined by |: the first one is opened, and after pageReady() both ids
		// appear as spinner forms, giving a count of 2.
		handler(activity).fetch("banco_1|banco_2");
		run();
		assertEquals("banco_1", pageId(activity));
		pageReady(activity);
		assertEquals(2, ((Spinner) activity.findViewById(R.id.formasSpinner)).getAdapter().getCount());

		handler(activity).abr("masculino");
		assertEquals("masculino", ShadowToast.getTextOfLatestToast());
		handler(activity).toastJS("verbo regular");
		assertEquals("verbo regular", ShadowToast.getTextOfLatestToast());
		// The shared link is built from the current entry id, banco_1, and the anchor field of the
		// JSON argument, s1.
		handler(activity).compartir("{\"anchor\":\"s1\"}");
		assertEquals("https://example.org/entrada/banco_1#s1", sharedText());
	}

	@Test
	public void choosingAnotherFormLoadsItsPage() {
		MainActivity activity = open("banco");
		Spinner forms = activity.findViewById(R.id.formasSpinner);
		// Index 1 is the second form, so its page, banco_2, replaces banco_1.
		forms.setSelection(1);
		run();
		assertEquals("banco_2", pageId(activity));
	}

	@Test
	public void backAndForwardWalkTheHistoryWithTheirHeaders() {
		MainActivity activity = open("casa");
		search(activity, "vino");
		// After the second search, the list's back header names the entry shown before it.
		assertEquals("casa", ((TextView) activity.findViewById(R.id.back_listadoTV)).getText().toString());
		resultList(activity).performItemClick(null, 1, 1);
		run();
		pageReady(activity);
		assertEquals("venir", pageId(activity));
		// An entry opened from a list has a back header that names the list by its word and a
		// bracketed tag.
		assertEquals("vino (desambiguación)", ((TextView) activity.findViewById(R.id.back_mainTV)).getText().toString());

		// The first back returns to the result list and the second to casa; forward then names the
		// list again, and following it brings back the list with its rows.
		activity.onBackPressed();
		run();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_listado_resultado_LL).getVisibility());
		activity.onBackPressed();
		run();
		assertEquals("casa", pageId(activity));
		pageReady(activity);
		assertEquals("vino (desambiguación)", ((TextView) activity.findViewById(R.id.forward_mainTV)).getText().toString());
		activity.findViewById(R.id.forward_mainTV).performClick();
		run();
		assertEquals("vino (venir)", row(resultList(activity), 1));
	}

	@Test
	public void theBackKeyClosesADrawerFirstThenLeaves() {
		MainActivity activity = start();
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		activity.onBackPressed();
		// The drawer closes by animation, so the loop moves the main looper on in 16 ms steps and
		// calls computeScroll each time; 50 steps give 800 ms for the close to finish.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		// The first back only closed the drawer; the activity must still be running.
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(activity.isFinishing());
		// With no drawer open, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theRightDrawerScrollsToASublemmaAndOpensARelatedEntry() {
		MainActivity activity = open("casa");
		ListView drawer = activity.findViewById(R.id.listado_menu_derechaLV);
		drawer.performItemClick(null, 1, 1);
		// Row 1 only scrolls the current page with a javascript: call, while row 2 loads another
		// entry.
		assertEquals("javascript:posicionar('s2')", lastScript(activity));
		drawer.performItemClick(null, 2, 2);
		run();
		assertEquals("hogar", pageId(activity));
	}

	@Test
	public void aSublemmaFoundOpensItsEntryScrolledToIt() {
		MainActivity activity = start();
		// In contains mode, campo matches a sublemma of casa, so casa opens and is then scrolled
		// to s1.
		chooseMode(activity, R.id.contieneButton);
		search(activity, "campo");
		pageReady(activity);
		assertEquals("casa", pageId(activity));
		assertEquals("javascript:posicionar('s1')", lastScript(activity));
	}

	@Test
	public void theConjugationButtonOpensTheConjugationEntries() {
		MainActivity activity = open("cantar");
		View conjugation = activity.findViewById(R.id.conjugacion_palabra_button);
		assertEquals(View.VISIBLE, conjugation.getVisibility());
		conjugation.performClick();
		run();
		assertEquals("cantar_conj", pageId(activity));
	}

	@Test
	public void theShareButtonSharesTheCurrentWord() {
		MainActivity activity = open("árbol");
		activity.findViewById(R.id.compartir_palabra_button).performClick();
		assertEquals("https://example.org/entrada/arbol", sharedText());
	}

	@Test
	public void aMissingPageOrGroupShowsTheErrorAndReleasesTheViews() {
		MainActivity activity = open("casa");
		// An unknown id through href, fetch or ids ends in the same alert each time, and
		// afterwards the search button must be enabled again so the screen is not left locked.
		handler(activity).href("nada#nada");
		run();
		assertEquals("No se ha podido mostrar la entrada.", alert());

		handler(activity).fetch("nada|nunca");
		run();
		assertEquals("No se ha podido mostrar la entrada.", alert());

		handler(activity).ids("nadie");
		run();
		assertEquals("No se ha podido mostrar la entrada.", alert());
		assertTrue(activity.findViewById(R.id.search_ab_imagebutton).isEnabled());
	}
}
