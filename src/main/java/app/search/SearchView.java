package app.search;

import android.content.Context;

import app.core.SearchType;
import app.model.Definition;

import es.galvaren.dleoffline.main_activity.errors.NoResultsException;
import es.galvaren.dleoffline.main_activity.errors.ServerErrorException;

import java.util.ArrayList;

/**
 * Search actions implemented by SearchPresenter. A null response is reported with
 * NoResultsException and an unparsable one with ServerErrorException.
 */
public interface SearchView {

    // Cargar palabra
    void loadDefaultEntry();
    void loadFavorites();
    void loadWords(String[] hashes);
    void openHistoryItems(ArrayList<Definition> definiciones) throws NoResultsException;
    void openDefinition(String resp) throws ServerErrorException, NoResultsException;
    void openMatch(String resp) throws ServerErrorException, NoResultsException;
    void fetchWordPage(String gloss);

    // Busqueda
    void searchByMode(String query, SearchType type);
    void searchSuggestions(String text);

    // Navegacion
    void showTitle(String href);
    void showSuggestion(String selection);
    void goHome();

    // Contexto
    Context getContext();
}
