/*
 * Runs a search for the selected word and pushes the results into the main activity's views. The
 * search and the view lookups run on the calling thread, while each view change is posted with
 * runOnUiThread in call order. The order is: the conjugation button, the right drawer, an optional
 * scroll, then form setup. The right drawer is unlocked and filled only when lemmas or related
 * items exist; otherwise it is hidden and locked closed. populateDrawerMenu builds a label list
 * and a row list with matching positions, so a clicked position maps straight to its row.
 */
package app.wordlist;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.model.Definition;
import app.model.ListRow;
import app.model.Phrase;
import app.model.SearchResults;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.main_activity.MainActivity;
import es.galvaren.dleoffline.services.SearchService;

import java.util.ArrayList;

public class WordSelectionListenerImpl implements WordSelectionListener {

    private MainActivity activity;

    public WordSelectionListenerImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWordSelected(String word) {

        final String opcionSinDiacriticos = word;
        SearchResults results = SearchService.search(opcionSinDiacriticos);
        final ImageButton menuDerechaIB = activity.findViewById(R.id.drawer_derecho_button);
        final ImageButton conjugacionPalabraIB = activity.findViewById(R.id.conjugacion_palabra_button);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Si hay términos conjugados se muestra el botón de conjugación
                if (results.getWords() != null && results.getWords().size() > 0) {
                    conjugacionPalabraIB.setVisibility(View.VISIBLE);
                    conjugacionPalabraIB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<Definition> palabras = results.getWords();
                            activity.openFormsList(palabras);
                        }
                    });
                }
                else
                    conjugacionPalabraIB.setVisibility(View.GONE);
            }
        });
        if ((results.getLemmas() != null && results.getLemmas().size() > 0) || (results.getRelated() != null && results.getRelated().size() > 0)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuDerechaIB.setVisibility(View.VISIBLE);

                    DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
                    // Unlocking the END drawer lets the user open it by swiping as well as with
                    // the button.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);

                    populateDrawerMenu(results);

                }
            });

        }
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuDerechaIB.setVisibility(View.GONE);
                    DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
                    // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut even against a swipe, matching
                    // the hidden button.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                }
            });
        }

        String firstForm = activity.getFirstForm();
        String extraShift = null;
        if (firstForm != null) {
            // The text after the first '#' names a lemma to scroll to: "casa#x" gives "x", while
            // "casa" or "casa#" split into one part and leave extraShift null.
            String[] partes = firstForm.split("\\#");
            if (partes.length > 1)
                extraShift = partes[1];
        }
        if (extraShift != null) {
            final String id = extraShift;
            // Only the first lemma whose headword equals the id is scrolled to; the break stops
            // the search there.
            for (final Phrase lemma : results.getLemmas()) {
                if (lemma.getHeadword().equals(id)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.scrollToWord(lemma.getHeadword());
                        }
                    });
                    break;
                }
            }
        }
        // Posted last, so form setup runs after the button and drawer updates above.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.initializeForm(results.getId(), results.getHeader());
                activity.updateFormsSpinner();
                activity.restoreViews();
            }
        });
    }

    /**
     * Fills the right drawer's list from the lemmas and related items of a search; a null result
     * leaves the drawer untouched.
     */
    public void populateDrawerMenu(SearchResults results) {
        ListView listado = activity.findViewById(R.id.listado_menu_derechaLV);
        final ArrayList<ListRow> rows = new ArrayList<ListRow>();
        // filtersShown holds the visible labels and rows holds the matching ListRow at the same
        // position, so both lists must grow together.
        ArrayList<String> filtersShown = new ArrayList<String>();

        if (results != null) {
            //Montar los filtros
            TextView indicePP = activity.findViewById(R.id.indice_menu_derechaTV);

            if ((results.getRelated() != null && results.getRelated().size() != 0) || (results.getLemmas() != null && results.getLemmas().size() != 0)) {

                // Lemma rows store the lemma headword in the keyword slot, so their getHeadword is
                // set and a click scrolls within the page.
                for (int i = 0; i < results.getLemmas().size(); i++) {
                    filtersShown.add(results.getLemmas().get(i).getText());
                    rows.add(new ListRow(results.getLemmas().get(i).getText(), results.getLemmas().get(i).getHeadword(), null, null));
                }
                // Related rows pass a null keyword and keep the link, so their getHeadword is null
                // and a click opens another word.
                for (int i = 0; i < results.getRelated().size(); i++) {
                    filtersShown.add(results.getRelated().get(i).getText());
                    rows.add(new ListRow(null, null, results.getRelated().get(i).getText(), results.getRelated().get(i).getLink()));
                }

                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(activity, R.layout.filter_drawer_row, R.id.filter_drawer_row_textview, filtersShown);
                listado.setAdapter(listAdapter);

                // Setting the listener replaces any earlier one, so it always reads the rows built
                // in this call.
                listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The drawer closes before navigating, so it is already shut when the
                        // scroll or the new word appears.
                        activity.closeDrawer(Gravity.END);

                        String headword = rows.get(i).getHeadword();
                        if (headword != null)
                            activity.scrollToWord(headword);
                        else {
                            // The link splits at '#': "word#head" opens "word" with header "head".
                            String[] partes = rows.get(i).getLink().split("\\#");
                            activity.openWordWithHeader(partes[0], partes[1]);
                        }
                    }
                });
            }
            else {
                // With no lemmas and no related items, the index title and the list are both
                // hidden.
                indicePP.setVisibility(View.GONE);
                listado.setVisibility(View.GONE);
            }

        }
    }
}
