/*
 * Operations a search presenter offers: starting entry loads and searches, interpreting the
 * results of those requests, and handing finished pages to the screen. Missing or unreadable data
 * is signalled through NoResultsException and ServerErrorException. getContext supplies the
 * Context that background work needs for resources.
 */
package app.search;

import android.content.Context;

import app.core.SearchType;
import app.model.Definition;

import es.galvaren.dleoffline.main_activity.errors.NoResultsException;
import es.galvaren.dleoffline.main_activity.errors.ServerErrorException;

import java.util.ArrayList;

public interface SearchView {

    // Cargar palabra
    void loadDefaultEntry();
    void loadRandomEntry();
    void loadWords(String[] hashes);
    void openForms(ArrayList<Definition> definiciones) throws NoResultsException;
    void openDefinition(String resp) throws ServerErrorException, NoResultsException;
    void openMatch(String resp) throws ServerErrorException, NoResultsException;
    void fetchWordPage(String id);

    // Busqueda
    void searchByMode(String query, SearchType type);
    void openWordform(String text);

    // Navegacion
    void showEntry(String entry);
    void showRandomEntry(String entry);
    void goHome();

    // Contexto
    Context getContext();
}
