/*
 * Checks the rules under the screens: JsonParser's reading of search results, entries and headers,
 * the grouping of results by sense, the AppUtils text helpers, the favourites and history tables
 * of DictionaryDatabase, and a few history and scroll rules seen through the main activity. The
 * parser tests feed literal JSON and check both the objects built and the null returned for input
 * that lacks required keys. The database tests use the single DictionaryDatabase instance of the
 * application and, where needed, count its rows with raw SQL.
 */
package es.galvaren.dleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;

import app.core.AppUtils;
import app.core.SearchType;
import app.database.DictionaryDatabase;
import app.model.Definition;
import app.model.HistoryEntry;
import app.model.MenuState;
import app.model.WordEntry;
import app.results.ResultsRendererImpl;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.main_activity.MainActivity;
import es.galvaren.dleoffline.main_activity.MainPresenterImpl;
import es.galvaren.dleoffline.services.JsonParser;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTest {

	@Test
	public void searchResultsAreAListWhenApproximateOrOfSeveralLemmas() {
		// With approx 1 the reply is a list even with one hit; the header's dots are dropped, so
		// ca.sa becomes casa, and word becomes the example.
		MenuState approx = JsonParser.parseSearchResult("{\"approx\":1,\"res\":[{\"header\":\"ca.sa\",\"id\":\"casa\",\"grp\":0,\"word\":\"csa\"}]}");
		assertTrue(approx.isResultList());
		assertEquals("casa", approx.getItems().get(0).getHeadword());
		assertEquals("csa", approx.getItems().get(0).getExample());
		// With approx 0, the reply is a list only when its hits span more than one grp; two hits
		// in grp 0 form one lemma and are not a list.
		assertTrue(JsonParser.parseSearchResult("{\"approx\":0,\"res\":[{\"id\":\"a\",\"grp\":0},{\"id\":\"b\",\"grp\":1}]}").isResultList());
		assertFalse(JsonParser.parseSearchResult("{\"approx\":0,\"res\":[{\"id\":\"a\",\"grp\":0},{\"id\":\"b\",\"grp\":0}]}").isResultList());
		// Hits without grp get senses 0, 1 and so on in order, whatever grp an earlier hit had;
		// here the first has 5 and the next two get 0 and 1.
		MenuState numbered = JsonParser.parseSearchResult("{\"approx\":0,\"res\":[{\"id\":\"a\",\"grp\":5},{\"id\":\"b\"},{\"id\":\"c\"}]}");
		assertEquals(0, numbered.getItems().get(1).getSense());
		assertEquals(1, numbered.getItems().get(2).getSense());
		// A reply with no res array gives null rather than an empty state.
		assertNull(JsonParser.parseSearchResult("{\"approx\":0}"));
	}

	@Test
	public void anEntryNeedsEveryKeyOfItsRows() {
		// A formas row with both forma and id gives one lemma, while an envios row that lacks a
		// key makes the whole entry null.
		assertEquals(1, JsonParser.parseEntry("{\"id\":\"a\",\"formas\":[{\"forma\":\"f\",\"id\":\"s1\"}]}").getLemmas().size());
		assertNull(JsonParser.parseEntry("{\"id\":\"a\",\"envios\":[{\"envio\":\"b\"}]}"));
	}

	@Test
	public void headersAreReadFromTheParenthesesOrTheHeaderKey() {
		// The JSON between the parentheses is read and the trailing newline ignored; dots go from
		// the header too, so casa (f.) becomes casa (f).
		Definition wotd = JsonParser.parseEntryHeader("wotd({\"id\":\"casa\",\"header\":\"casa (f.)\"})\n");
		assertEquals("casa", wotd.getId());
		assertEquals("casa (f)", wotd.getHeadword());
		// Missing parentheses or a missing header key give null.
		assertNull(JsonParser.parseEntryHeader("no parentheses"));
		assertNull(JsonParser.parseEntryHeader("wotd({\"id\":\"casa\"})"));
		// parseHeader drops dots as well, and gives null for null or unparsable input instead of
		// throwing.
		assertEquals("ab", JsonParser.parseHeader("{\"header\":\"a.b\"}"));
		assertNull(JsonParser.parseHeader(null));
		assertNull(JsonParser.parseHeader("{"));
	}

	@Test
	public void resultsAreGroupedBySense() {
		MainActivity activity = start();
		MenuState results = new MenuState();
		// Senses 0, 0, 1, 2 give three groups: the two sense-0 items together, then one group each
		// for 1 and 2.
		for (int sense : new int[]{0, 0, 1, 2}) {
			results.getItems().add(new Definition("h" + sense, "g", sense, null));
		}
		ArrayList<ArrayList<Definition>> groups = new ArrayList<>();
		new ResultsRendererImpl(new MainPresenterImpl(activity)).groupByHeadword(groups, results);
		assertEquals(3, groups.size());
		assertEquals(2, groups.get(0).size());
		assertEquals("h2", groups.get(2).get(0).getHeadword());
	}

	@Test
	public void textHelpersExtractNormalizeAndLabel() {
		Context context = RuntimeEnvironment.getApplication();
		// Only the text inside the parentheses comes back; a closing one before the opening one,
		// or null, gives null.
		assertEquals("f.", AppUtils.extractParenthesized("casa (f.)"));
		assertNull(AppUtils.extractParenthesized(")("));
		assertNull(AppUtils.extractParenthesized(null));
		// Tags are dropped, case and accents folded and the hyphen removed, so Canción and Árbol
		// join as cancionarbol.
		assertEquals("cancionarbol", AppUtils.normalizeForSearch("<b>Canci\u00f3n</b>-\u00c1rbol"));
		// Only a one-digit sup becomes a superscript character; sup 10 is left as markup.
		assertEquals("banco\u00b2 <sup>10</sup>", AppUtils.formatSuperscripts("banco<sup>2</sup> <sup>10</sup>"));
		// Labels are looked up by SearchType ordinal; exact search gets a single space instead of
		// a bracketed label.
		assertEquals(" (termina en)", AppUtils.getModeLabel(context, SearchType.TERMINADO.ordinal()));
		assertEquals(" ", AppUtils.getModeLabel(context, SearchType.EXACTA.ordinal()));
	}

	@Test
	public void favouritesAreSortedWithoutAccentsAndHistoryKeepsOneRowPerWord() {
		DictionaryDatabase database = DictionaryDatabase.getInstance(RuntimeEnvironment.getApplication());
		database.addFavorite(new WordEntry(1, "casa", "casa", "1"));
		database.addFavorite(new WordEntry(1, "\u00e1rbol", "arbol", "1"));
		database.addFavorite(new WordEntry(1, "Banco", "banco_1", "1"));
		// árbol comes first and Banco second, so sorting ignores both accents and case.
		assertEquals("\u00e1rbol", database.getFavorites().get(0).getWord());
		assertEquals("casa", database.getFavorites().get(2).getWord());

		// Adding casa again replaces its row: two rows remain, and casa leads with the newer
		// timestamp, 300.
		database.addHistory(new HistoryEntry(0, "casa", "casa", "100"), null);
		database.addHistory(new HistoryEntry(0, "arbol", "\u00e1rbol", "200"), null);
		database.addHistory(new HistoryEntry(0, "casa", "casa", "300"), null);
		ArrayList<HistoryEntry> history = database.getHistory();
		assertEquals(2, history.size());
		assertEquals("casa", history.get(0).getHash());
		assertEquals("300", history.get(0).getTimestamp());

		database.clearHistory();
		assertTrue(database.getHistory().isEmpty());
	}

	@Test
	public void trimmingKeepsTheHundredNewest() {
		DictionaryDatabase database = DictionaryDatabase.getInstance(RuntimeEnvironment.getApplication());
		// 103 rows with timestamps 1000 to 1102; trimming must drop exactly the three oldest, id0
		// to id2, and leave 100.
		for (int i = 0; i < 103; i++) {
			database.addHistory(new HistoryEntry(0, "id" + i, "palabra", String.valueOf(1000 + i)), null);
		}
		database.trimHistory();
		SQLiteDatabase db = database.getReadableDatabase();
		assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from historial where hash in ('id0','id1','id2')", null));
		assertEquals(100, DatabaseUtils.longForQuery(db, "select count(*) from historial", null));
	}

	@Test
	public void theSameTypedSearchTwiceIsOneHistoryStepAndANewSearchDropsForward() {
		MainActivity activity = start();
		// Searching the same word twice adds no history step, so the list's navigation bar stays
		// hidden.
		search(activity, "vino");
		search(activity, "vino");
		assertEquals(View.GONE, activity.findViewById(R.id.contenedor_navegacion_listado_LL).getVisibility());

		search(activity, "casa");
		pageReady(activity);
		activity.onBackPressed();
		run();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.forward_listadoTV).getVisibility());
		// A new search after going back drops the forward step, so the forward header is hidden.
		search(activity, "amor");
		pageReady(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.forward_mainTV).getVisibility());
	}

	@Test
	public void aFirstFormWithNothingAfterTheAnchorScrollsNowhere() {
		MainActivity activity = start();
		ArrayList<Definition> forms = new ArrayList<>();
		// The id casa# leaves an empty anchor, which must produce no scroll script at all.
		forms.add(new Definition("casa", "casa#", 0, null));
		activity.setInitialForms(forms);
		activity.onPageLoaded("casa");
		run();
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
