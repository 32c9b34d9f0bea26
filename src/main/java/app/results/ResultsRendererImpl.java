/*
 * Turns a parsed result set into the results screen and records the search in the host's history.
 * render first settles the search type, using the current search's provider when there is one. It
 * then shows a header, splits the items into per-headword groups and hands them to the list
 * adapter. A restored scroll position is applied after a short delay, and a row click opens that
 * group's page through a new SearchPresenter. Finally render adds a placeholder ResultSet to the
 * history and shows or hides the back and forward controls.
 */
package app.results;

import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AppUtils;
import app.core.SearchType;
import app.core.adapters.ResultadosAdapter;
import app.model.Definition;
import app.model.MenuState;
import app.model.ResultSet;
import app.search.SearchPresenter;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.TextViewGuion;
import es.galvaren.dleoffline.main_activity.MainActivity;
import es.galvaren.dleoffline.main_activity.MainPresenter;

import java.util.ArrayList;

/**
 * Fills the results ListView with rows grouped by headword, and adds the search to the host's
 * history for back and forward navigation.
 */
public class ResultsRendererImpl implements ResultsRenderer {

    /**
     * The host supplies search state and history; activity is that host's MainActivity and owns
     * the views looked up below.
     */
    private MainPresenter host;
    private MainActivity activity;
    private LinearLayout navigationLayout;
    private TextView backView, forwardView;

    /**
     * Looks up the navigation views once and wires them to the activity's own back and forward
     * listeners, so these views must already be in the activity's layout.
     */
    public ResultsRendererImpl(MainPresenter activity) {
        this.host = activity;
        this.activity = host.getActivity();
        this.navigationLayout = this.activity.findViewById(R.id.contenedor_navegacion_listado_LL);
        this.backView = this.activity.findViewById(R.id.back_listadoTV);
        this.forwardView = this.activity.findViewById(R.id.forward_listadoTV);
        this.backView.setOnClickListener(this.activity.onBackClickListener);
        this.forwardView.setOnClickListener(this.activity.onForwardClickListener);
    }

    private void showHeader(MenuState resultados, SearchType searchType) {
        TextViewGuion header = this.activity.findViewById(R.id.listado_resultados_cabecera);
        int resId;
        // Approx 1 marks approximate results; render stores those as APROX as well.
        if (resultados.getApprox() == 1) {
            resId = R.string.listado_resultados_aprox;
        } else {
            // EXACTA, and any type without a case here, such as PALABRA or DESAMB, hides the
            // header and returns without setting text.
            switch (searchType) {
                case EXACTA:
                default:
                    header.setVisibility(View.GONE);
                    return;
                case TERMINADO:
                    resId = R.string.listado_resultados_terminado;
                    break;
                case COMIENZA:
                    resId = R.string.listado_resultados_comienza;
                    break;
                case CONTIENE:
                    resId = R.string.listado_resultados_contiene;
                    break;
                case ANAGRAMA:
                    resId = R.string.listado_resultados_anagrama;
                    break;
            }
        }
        setHeaderText(header, resId);
    }

    private void setHeaderText(TextViewGuion header, int stringResId) {
        // The search text is escaped, so Html.fromHtml shows any markup it holds as typed.
        String textValue = activity.getString(stringResId) + " <i>" + TextUtils.htmlEncode(host.getSearchText()) + "</i>";
        // Superscript formatting runs on the markup string before Html.fromHtml turns it into
        // styled text.
        String textValueFormatted = AppUtils.formatSuperscripts(textValue);
        Spanned spanned = Html.fromHtml(textValueFormatted);
        header.setText(spanned);
        header.setVisibility(View.VISIBLE);
    }

    @Override
    public void render(MenuState resultados) {
        SearchType searchType = host.getSearchType();
        // A current search's provider takes precedence over the host's search type.
        if(this.host.getCurrentSearch() != null) {
            searchType = this.host.getCurrentSearch().getProvider();
        }
        showHeader(resultados, searchType);
        ArrayList<ArrayList<Definition>> groups = new ArrayList<ArrayList<Definition>>();
        groupByHeadword(groups, resultados);
        ListView list = activity.findViewById(R.id.listado_resultados_listview);
        int index = 0;
        // The index comes from the current search that back or forward restored; a new search,
        // added to the history below, starts at 0.
        ResultSet currentSearch = this.host.getCurrentSearch();
        if(currentSearch != null) {
            index = currentSearch.getIndex();
        }
        ResultadosAdapter resultAdapter = new ResultadosAdapter(this.activity, groups);
        list.setAdapter(resultAdapter);
        // Index 0 needs no scrolling, since a new adapter already starts at the top.
        if(index > 0) {
            scrollToResult(list, index, 100);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saving the clicked position on the last search lets a later back or forward
                // render return to this row.
                host.getLastSearch().setIndex(position);
                // position indexes groups directly, and the id of the group's first definition is
                // the page that gets fetched.
                String md5 = groups.get(position).get(0).getId();
                activity.setInitialForms(groups.get(position));
                activity.configureViews();
                activity.hideResults();
                SearchPresenter search = new SearchPresenter(host);
                search.fetchWordPage(md5);
            }
        });
        ArrayList<Definition> itemsToCompare = new ArrayList<Definition>();
        // Placeholder for this search: the typed text with a null id.
        Definition definition = new Definition();
        definition.setHeadword(host.getSearchText());
        definition.setId(null);
        itemsToCompare.add(definition);
        ResultSet resultSet = null;
        // Approx 1 is stored as APROX, PALABRA as DESAMB, and a search in conjugation mode as
        // CONJUGACION; any other type is kept as is.
        if (resultados.getApprox() == 1) {
            resultSet = new ResultSet(itemsToCompare, SearchType.APROX, 0);
        } else if (searchType == SearchType.PALABRA) {
            resultSet = new ResultSet(itemsToCompare, SearchType.DESAMB, 0);
        } else {
            if (host.isConjugationMode()) {
                resultSet = new ResultSet(itemsToCompare, SearchType.CONJUGACION, 0);
            } else {
                resultSet = new ResultSet(itemsToCompare, searchType, 0);
            }
        }
        this.host.addToHistory(resultSet);
        // The entry just added counts as one, so navigation shows only when there is an earlier
        // search or a forward entry.
        if (host.getHistorySize() <= 1 && host.getForwardHistorySize() <= 0) {
            this.activity.hideLayout(this.navigationLayout);
        } else {
            this.activity.showNavigation(this.navigationLayout, this.backView, this.forwardView);
        }
        this.activity.showResults();
    }

    /**
     * Starts a new group each time an item's sense differs from a counter that begins at 0 and
     * rises by one per new group, never jumping to the sense value itself. Senses 0,0,1,1,2 give
     * [0,0],[1,1],[2]. Senses 1,1 give an empty first group followed by [1,1], because the first
     * item differs from 0 and moves the counter to 1. An empty item list yields one empty group.
     */
    public void groupByHeadword(ArrayList<ArrayList<Definition>> groups, MenuState resultados) {
        int current = 0;
        ArrayList<Definition> subList = new ArrayList<Definition>();
        for(Definition item : resultados.getItems()) {
            if(current == item.getSense()) {
                subList.add(item);
            } else {
                groups.add(subList);
                subList = new ArrayList<Definition>();
                subList.add(item);
                current++;
            }
        }
        groups.add(subList);
    }

    /**
     * Posts the selection to a Handler on the calling thread after delay milliseconds (100 from
     * render), so it runs after render has returned; a Resources.NotFoundException during it is
     * only printed.
     */
    public void scrollToResult(ListView list, int index, long delay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    list.clearFocus();
                    list.setSelection(index);
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        }, delay);
    }
}
