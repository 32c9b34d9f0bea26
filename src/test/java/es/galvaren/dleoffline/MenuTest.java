/*
 * Drives the main screen's left menu: each test starts the main activity with start(), clicks a
 * menu view by id, then checks the next activity start the application recorded, or the saved
 * preferences and the view state. started() takes one recorded start per call, so each click must
 * be followed by exactly one started() call, or later checks would read an earlier intent.
 * shownText() builds a TextosLegales screen from such an intent to read what it shows. The notice
 * screen is built and read the same way.
 */
package es.galvaren.dleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.AvisoImportante.AvisoImportante;
import es.galvaren.dleoffline.custom_views.ToggleImageButton;
import es.galvaren.dleoffline.main_activity.MainActivity;
import es.galvaren.dleoffline.textos_legales.TextosLegales;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the left menu. */
public class MenuTest extends AppTest {

	/**
	 * Each call consumes the next recorded start, so calls pair one-to-one with clicks; it gives
	 * null when nothing was started since the last call.
	 */
	private Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The full setup runs before the lookup so the layout exists; textView is a view id, not a
	 * TextView.
	 */
	private String shownText(Intent intent, int textView) {
		return ((TextView) Robolectric.buildActivity(TextosLegales.class, intent).setup().get().findViewById(textView)).getText().toString();
	}

	@Test
	public void homeRestartsTheMainScreen() {
		MainActivity activity = start();
		activity.findViewById(R.id.home_left_menu).performClick();
		// Home finishes the current screen and starts a new MainActivity rather than resetting its
		// views in place.
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void theNoticeAndTheThreeTextsShow() {
		MainActivity activity = start();
		activity.findViewById(R.id.aviso_left_menu).performClick();
		Intent notice = started();
		assertEquals(AvisoImportante.class.getName(), notice.getComponent().getClassName());
		AvisoImportante shown = Robolectric.buildActivity(AvisoImportante.class, notice).setup().get();
		assertEquals(activity.getString(R.string.aviso_texto), ((TextView) shown.findViewById(R.id.aviso_textTV)).getText().toString());

		activity.findViewById(R.id.ayuda_left_menu).performClick();
		// Only the opening words are compared, so the long bodies can change after them without
		// failing the check.
		assertTrue(shownText(started(), R.id.textos_legales_textTV).startsWith("Escriba una palabra"));
		activity.findViewById(R.id.copyright_left_menu).performClick();
		assertTrue(shownText(started(), R.id.textos_legales_textTV).startsWith("El contenido del diccionario"));
		activity.findViewById(R.id.presentacion_left_menu).performClick();
		assertTrue(shownText(started(), R.id.textos_legales_textTV).startsWith("Diccionario de la lengua"));
	}

	@Test
	public void theLinksTheBannerAndTheAdButtonOpenTheirAddresses() {
		MainActivity activity = start();
		int[] items = {R.id.rae_left_menu, R.id.asale_left_menu, R.id.promo_left_menu, R.id.cintillo_mainIV};
		String[] addresses = {"https://example.org/academia", "https://example.org/asociacion",
				"https://example.org/aplicaciones", "https://example.org/publicidad"};
		// The two arrays pair by index: clicking items[i] must open addresses[i]. The last item is
		// the banner image on the main screen, not a menu entry.
		for (int i = 0; i < items.length; i++) {
			activity.findViewById(items[i]).performClick();
			Intent link = started();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(addresses[i], link.getDataString());
		}
		// The handler is called directly with a null view, so it must open the same address as the
		// banner without touching its argument.
		activity.onClickPublicidad(null);
		assertEquals("https://example.org/publicidad", started().getDataString());
	}

	@Test
	public void theFontSizeIsSavedHighlightedAndApplied() {
		MainActivity activity = start();
		activity.findViewById(R.id.fuentegrande_left_menu).performClick();
		// The large-font item stores 2 under tamanoletra; the -1 default makes a missing key fail
		// rather than pass by chance.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("tamanoletra", -1));
		// The chosen size item gets the highlight colour and the other items go back to white.
		assertEquals(activity.getColor(R.color.azul30), ((ColorDrawable) activity.findViewById(R.id.fuentegrande_left_menu).getBackground()).getColor());
		assertEquals(activity.getColor(R.color.blanco), ((ColorDrawable) activity.findViewById(R.id.fuentepequena_left_menu).getBackground()).getColor());
		// The new size reaches the page through a javascript: URL, and that must be the last URL
		// loaded.
		assertEquals("javascript:font_size(2)", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void nightModeIsSavedAndTheRestartedScreenIsNight() {
		MainActivity activity = start();
		activity.findViewById(R.id.modonoche_left_menuCB).performClick();
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("modonoche", 0));
		// Turning night mode on saves 1 under modonoche and finishes the screen, so the restarted
		// screen reads the new setting.
		assertTrue(activity.isFinishing());

		// The screen is rebuilt from the restart intent; it must show the toggle checked and style
		// a searched page with the night background.
		MainActivity night = Robolectric.buildActivity(MainActivity.class, started()).setup().get();
		assertTrue(((ToggleImageButton) night.findViewById(R.id.modonoche_left_menuCB)).isChecked());
		search(night, "casa");
		assertTrue(page(night).contains("background-color:#1C3F6E"));
	}
}
