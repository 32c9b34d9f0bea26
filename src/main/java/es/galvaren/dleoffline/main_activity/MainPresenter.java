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

	void addToHistory(ResultSet search);

	MainActivity getActivity();

	int getBackTypeOrdinal();

	String getBackHeader();

	String getForwardHeader();

	String getForwardWordId();

	int getForwardTypeOrdinal();

	void prepareNavigation();

	void goBack();

	void goForward();

	void loadWord(String id);

	void addSelectedFormToHistory();

	/**
	 * Devuelve el id de la palabra anterior, a la que se vuelve atrás
	 */
	String getBackWordId();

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

	void showError();

	void setUpdatingForms(boolean updatingForms);

	void refreshForms();

	void setFormsList(ArrayList<Definition> forms);

	void setFormsFromArray(String[] ids);

	/**
	 * Null until a list is set; the activity checks for null before indexing.
	 */
	ArrayList<Definition> getForms();

	String getSearchText();

	ResultSet getCurrentSearch();

	/**
	 * Its getIndex() below 0 keeps the results hidden after an error dialog.
	 */
	ResultSet getLastSearch();

	int getHistorySize();

	int getForwardHistorySize();

	boolean isUpdatingForms();

	void setConjugationMode(boolean enabled);

	SearchType getSearchType();

	void loadWordOfTheDay();

	void reset();

	void showNoResults();

	void openWordform(String id);

	void showPage(String html);

	/**
	 * While this is true, restoreViews hides share and favorite.
	 */
	boolean isConjugationMode();
}
