package es.galvaren.dleoffline.main_activity;

import app.core.SearchType;
import app.model.Definition;
import app.model.ResultSet;

import es.galvaren.dleoffline.custom_views.ToggleImageButton;

import java.util.ArrayList;

/**
 * Word state, history and forms behind MainActivity; the activity usually calls reset() before a
 * new load or search.
 */
public interface MainPresenter {

	void search(String pattern, SearchType type);

	void openWord(String favoriteHash, String header);

	void setCurrentWord(ResultSet word);

	MainActivity getActivity();

	int getTypeOrdinal();

	String getHeader();

	String getSubheader();

	String getSecondWord();

	int getSecondTypeOrdinal();

	void prepareNavigation();

	void goBack();

	void goForward();

	void loadWord(String id);

	void loadInitialWord();

	/**
	 * Devuelve la palabra actual
	 */
	String getWord();

	/**
	 * Cambia el modo de búsqueda
	 */
	void setSearchType(SearchType searchType);

	/**
	 * Borra la palabra de favoritos o la añade
	 *
	 * @param button Botón con el que se ha mostrado el estado
	 */
	void toggleFavorite(ToggleImageButton button);

	void clearWordState();

	void setUpdatingForms(boolean updatingForms);

	void refreshForms();

	void setFormsList(ArrayList<Definition> forms);

	void setFormsFromArray(String[] ids);

	/**
	 * Null until a list is set; the activity checks for null before indexing.
	 */
	ArrayList<Definition> getForms();

	String getSearchText();

	ResultSet getCurrentWord();

	/**
	 * Its getIndex() below 0 keeps the results hidden after an error dialog.
	 */
	ResultSet getLastWord();

	int getHistorySize();

	int getFormCount();

	boolean hasForms();

	void setResultsVisible(boolean visibility);

	SearchType getSearchType();

	void reloadWord();

	void reset();

	void clearContent();

	void searchFromHistory(String id);

	void openLink(String hash);

	/**
	 * While this is true, restoreViews hides share and favorite.
	 */
	boolean isInitialState();
}
