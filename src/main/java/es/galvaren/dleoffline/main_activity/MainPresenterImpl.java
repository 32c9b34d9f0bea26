/*
 * Coordinates MainActivity with search work. Searches, word pages and random or default entries go
 * to a new SearchPresenter each time, which gets this presenter as its callback. goBack and
 * goForward move ResultSets between the two stacks, and reloadCurrent replays the one chosen. The
 * forms, the last search text, the search type and conjugation mode are kept between calls, and
 * prepareNavigation resets most of them before a new load.
 */
package es.galvaren.dleoffline.main_activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import app.core.AppUtils;
import app.core.SearchType;
import app.database.DictionaryDatabase;
import app.model.Definition;
import app.model.HistoryEntry;
import app.model.ResultSet;
import app.model.WordEntry;
import app.search.SearchPresenter;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.ToggleImageButton;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds a back stack (history) and a forward stack (forwardHistory) of result sets. The last
 * element of each list is its top.
 */
public class MainPresenterImpl implements MainPresenter {

	private MainActivity activity;

	/**
	 * Picks the not-found message in showNoResults, and is stored with refreshForms entries unless
	 * conjugation mode overrides it.
	 */
	private SearchType searchType = SearchType.PALABRA;
	/**
	 * Starts true and prepareNavigation sets it back to true. Otherwise only setUpdatingForms
	 * changes it, and this class reads it only through isUpdatingForms.
	 */
	private boolean updatingForms = true;
	/**
	 * addToHistory and refreshForms keep an entry out when it matches the current top, so
	 * consecutive duplicates are never stored.
	 */
	private ArrayList<ResultSet> history = new ArrayList<>();
	/**
	 * The entry restored by goBack or goForward. reloadCurrent reads it, and prepareNavigation
	 * sets it to null.
	 */
	private ResultSet currentSearch = null;
	/**
	 * Filled only by goBack and emptied by clearForwardHistory, so every reset drops it.
	 */
	private ArrayList<ResultSet> forwardHistory = new ArrayList<>();
	/**
	 * Turned on by goBack or goForward when they restore a CONJUGACION entry, or by
	 * setConjugationMode. prepareNavigation turns it off.
	 */
	private boolean conjugationMode = false;

	/**
	 * The last text given to search, read only to build the not-found messages.
	 */
	private String word;
	/**
	 * Definitions of the current page. The forms spinner position indexes into this list, and it
	 * is null after prepareNavigation.
	 */
	private ArrayList<Definition> forms;

	public MainPresenterImpl(MainActivity activity) {
		this.activity = activity;
	}

	// Private methods

	private boolean isSameSearch(ResultSet lastSearch, ResultSet lastEntry)
	{
		// Results from different providers never count as the same search, even when their
		// headwords match.
		if (lastEntry.getProvider() != lastSearch.getProvider())
			return false;
		// Only the first item of each set is compared, so both sets must hold at least one item.
		return Objects.equals(lastEntry.getItems().get(0).getHeadword(), lastSearch.getItems().get(0).getHeadword());
	}

	private boolean isSameForms(ArrayList<Definition> lastForms, ArrayList<Definition> newForms)
	{
		// Lists of different length never match. Items are compared pairwise in order, so the same
		// entries in another order count as different.
		if (lastForms.size() != newForms.size())
			return false;
		for (int i=0; i<lastForms.size(); i++)
		{
			// Equality is left to Definition.sameEntry.
			if (!lastForms.get(i).sameEntry(newForms.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * Items with an id are reopened as a word page, with those items kept as the forms.
	 * Otherwise the first headword is searched again under the saved provider. Does nothing when
	 * there is no current search.
	 */
	private void reloadCurrent() {

		ResultSet current = currentSearch;
		if (current == null) return;

		// Only the first item is read, and whether it has an id decides between a word page and a
		// new search.
		String word = current.getItems().get(0).getId();
		String name = current.getItems().get(0).getHeadword();

		if (word != null) {
			// The saved group is restored as the forms before the page loads, instead of whatever
			// list was current.
			forms = current.getItems();
			loadWord(word);
		} else {
			// This also sets the search text to the headword, so a later not-found message names
			// it.
			search(name, current.getProvider());
		}
	}

	// Public methods

	@Override
	public int getBackTypeOrdinal()
	{
		// The entry below the top of history is the one going back would show. With fewer than two
		// entries this returns 1.
		return history.size() > 1 ? history.get(history.size()-2).getProvider().ordinal() : 1;
	}

	@Override
	public SearchType getSearchType()
	{
		return searchType;
	}

	@Override
	public String getBackWordId()
	{
		// Reads the same entry as getBackTypeOrdinal.
		return history.size() > 1 ? history.get(history.size()-2).getItems().get(0).getId() : null;
	}

	@Override
	public void setSearchType(SearchType type)
	{
		searchType = type;
	}

	@Override
	public void refreshForms() {

		SearchType searchType = getSearchType();
		// Conjugation mode overrides the selected search type for the stored entry.
		if (conjugationMode)
			searchType = SearchType.CONJUGACION;
		ResultSet entry = new ResultSet(getForms(), searchType);

		// add the entry only if it differs from the last one
		if (!(history.size() != 0 && isSameForms(history.get(history.size()-1).getItems(), getForms()))) {
			history.add(entry);
		}
	}

	@Override
	public String getForwardWordId()
	{
		// The top of the forward stack is the one going forward would show. Returns null when that
		// stack is empty.
		return forwardHistory.size() > 0 ? forwardHistory.get(forwardHistory.size()-1).getItems().get(0).getId() : null ;
	}

	@Override
	public int getForwardTypeOrdinal()
	{
		// Mirrors getBackTypeOrdinal on the top of the forward stack, with the same fallback of 1
		// when it is empty.
		return (
				forwardHistory.size() > 0
						?
						forwardHistory.get(forwardHistory.size()-1).getProvider().ordinal()
						:
						1
		);
	}

	@Override
	public boolean isUpdatingForms()
	{
		return (updatingForms);
	}

	@Override
	public void search(String text, SearchType searchType) {

		word = text;

		// A random search ignores the text and loads a random entry instead. The text is still kept
		// for the not-found message.
		if (searchType == SearchType.ALEATORIA) {
			SearchPresenter presenter = new SearchPresenter(this);
			presenter.loadRandomEntry();
		} else {
			SearchPresenter presenter = new SearchPresenter(this);
			presenter.searchByMode(text, searchType);
		}
	}

	@Override
	public void setUpdatingForms(boolean updating) {
		updatingForms = updating;
	}

	@Override
	public void prepareNavigation() {

		// refresh and set default views
		activity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {

						// If prepareNavigation is called off the UI thread, this block runs later,
						// so the fields reset below change before the views do.
						activity.configureViews();
						activity.hideResults();
						// hide virtual keyboard
						View view = activity.getCurrentFocus();
						if (view != null) {
							InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}
				}
		);

		// Resets what a new load depends on: conjugation mode off, no forms, forms updating again
		// and no current search.
		this.conjugationMode = false;
		forms = null;
		updatingForms = true;
		setCurrentSearch(null);
	}

	/**
	 * Drops the top of history and returns the entry that is then on top. Returns null when
	 * history is empty.
	 */
	public ResultSet popHistory() {
		ResultSet search = null;
		if (history.size() > 0) {
			// Example: history [A, B, C] loses C, and B is returned while staying on top.
			history.remove(history.size()-1);
			search = history.get(history.size()-1);
		}
		return search;
	}

	/**
	 * Removes and returns the top of the forward stack. Returns null when that stack is empty.
	 */
	public ResultSet popForward() {
		ResultSet search = null;
		if (forwardHistory.size() > 0) {
			search = forwardHistory.get(forwardHistory.size()-1);
			forwardHistory.remove(forwardHistory.size()-1);
		}
		return search;
	}

	public void clearForwardHistory() {
		forwardHistory.clear();
	}

	public void setCurrentSearch(ResultSet current) {
		this.currentSearch = current;
	}

	// MainPresenter implementation

	@Override
	public void loadWordOfTheDay() {
		new SearchPresenter(this).loadDefaultEntry();
	}

	@Override
	public void showNoResults() {
		String aviso = "";
		// Each search type has its own not-found message built from the last search text. Types
		// without one fall back to the plain word message.
		switch (searchType) {
			case PALABRA:
				aviso = activity.getString(R.string.tag_palabra_no_encontrada, getSearchText());
				break;
			case TERMINADO:
				aviso = activity.getString(R.string.tag_termina_no_encontrada, getSearchText());
				break;
			case COMIENZA:
				aviso = activity.getString(R.string.tag_comienza_no_encontrada, getSearchText());
				break;
			case CONTIENE:
				aviso = activity.getString(R.string.tag_contiene_no_encontrada, getSearchText());
				break;
			case ANAGRAMA:
				aviso = activity.getString(R.string.tag_anagrama_no_encontrada, getSearchText());
				break;
			default:
				aviso = activity.getString(R.string.tag_palabra_no_encontrada, getSearchText());
				break;
		}
		activity.showAlert(activity.getString(R.string.tag_leyenda_aviso), aviso);
	}

	@Override
	public void setFormsFromArray(String[] formsArray) {

		new SearchPresenter(this).loadWords(formsArray);
	}

	@Override
	public int getForwardHistorySize() {
		// Counts forward-stack entries, not forms.
		return forwardHistory.size();
	}

	@Override
	public void loadWord(String word) {
		// The results list is hidden first, and then a new SearchPresenter fetches the page.
		activity.hideResults();
		new SearchPresenter(this).fetchWordPage(word);
	}

	@Override
	public void addToHistory(ResultSet search) {
		// add the search only if it's not the same as the last search
		if (!(history.size() != 0 && isSameSearch(history.get(history.size() - 1), search))) {
			// Example: a top of PALABRA "casa" blocks another PALABRA set starting with "casa",
			// but a CONJUGACION set starting with "casa" is added.
			history.add(search);
		}
	}

	@Override
	public ArrayList<Definition> getForms() {
		return forms;
	}

	@Override
	public String getForwardHeader() {

		if (forwardHistory.size() == 0) return null;
		String header = "";
		// Headwords are joined with "; " and the last separator is cut off: "a; b; " becomes "a;
		// b". The top entry must hold at least one item.
		for (Definition form : forwardHistory.get(forwardHistory.size()-1).getItems()) {
			header += form.getHeadword() + "; ";
		}
		header = AppUtils.formatSuperscripts(header.substring(0,header.length()-2));

		return header;
	}

	@Override
	public void setConjugationMode(boolean enabled) {
		this.conjugationMode = enabled;
	}

	@Override
	public void openWordform(String text) {
		new SearchPresenter(this).openWordform(text);
	}

	@Override
	public void toggleFavorite(ToggleImageButton imageButton) {

		DictionaryDatabase database = DictionaryDatabase.getInstance(activity);
		// Checked adds the selected form with the activity's name and id and a fresh timestamp.
		// Unchecked removes it by id alone.
		if (imageButton.isChecked()) {
			// add the selected form to favorites
			database.addFavorite(new WordEntry(
					1,
					activity.getSelectedFormName(),
					activity.getSelectedFormId(),
					AppUtils.currentTimestamp()
			));
		}
		// remove the selected form from favorites
		else {
			database.removeFavorite(activity.getSelectedFormId());
		}
	}

	@Override
	public MainActivity getActivity() {
		return activity;
	}

	@Override
	public void addSelectedFormToHistory() {
		// store the selected form in the history
		Spinner formsSpinner = activity.findViewById(R.id.formasSpinner);
		// The spinner position indexes forms directly, so forms must be set and listed in the
		// spinner's order.
		int index = formsSpinner.getSelectedItemPosition();

		// HistoryEntry takes the id as hash and the headword as header, and the whole forms list
		// goes to the database with it.
		HistoryEntry entry = new HistoryEntry(
				0,
				forms.get(index).getId(),
				forms.get(index).getHeadword(),
				AppUtils.currentTimestamp()
		);
		DictionaryDatabase.getInstance(activity).addHistory(entry, forms);
	}

	@Override
	public void goForward() {
		// pop the forward history & load
		ResultSet second = popForward();
		// set current search
		currentSearch = second;
		// Going forward only turns conjugation mode on. It stays on until prepareNavigation or
		// setConjugationMode(false) clears it.
		if (second.getProvider() == SearchType.CONJUGACION)
			conjugationMode = true;

		// Must only be called when getForwardHistorySize() > 0, because popForward returns null on an
		// empty stack.
		reloadCurrent();
	}

	@Override
	public boolean isConjugationMode() {
		return conjugationMode;
	}

	@Override
	public void setFormsList(ArrayList<Definition> forms) {
		this.forms = forms;
	}

	@Override
	public int getHistorySize() {
		return history.size();
	}

	@Override
	public void goBack() {

		// add the last search to the forward history
		if (forwardHistory == null) forwardHistory = new ArrayList<>();
		// The current top is saved on the forward stack before it is popped, so goForward can
		// restore it.
		forwardHistory.add(getLastSearch());
		// Needs at least two history entries, so that an earlier one remains to show.
		ResultSet prev = popHistory();
		// set current search
		currentSearch = prev;
		// As in goForward, this only ever turns conjugation mode on.
		if (prev.getProvider() == SearchType.CONJUGACION)
			conjugationMode = true;

		reloadCurrent();
	}

	@Override
	public String getBackHeader() {

		// Built from the entry before the top, the one goBack would show. Returns null with fewer
		// than two entries.
		if (history.size() <= 1) return null;
		String header = "";
		for (Definition form : history.get(history.size()-2).getItems()) {
			header += form.getHeadword() + "; ";
		}
		header = AppUtils.formatSuperscripts(header.substring(0,header.length()-2));
		return header;
	}

	@Override
	public String getSearchText() {
		return word;
	}

	@Override
	public ResultSet getLastSearch() {
		// Returns the top of history, so history must not be empty.
		return (history != null ? history.get(history.size()-1) : null);
	}

	@Override
	public void showError() {
		activity.showError();
	}

	@Override
	public void openWord(String word, String header) {
		// Forward history and view state are cleared before loading. The header argument is not
		// used.
		reset();
		loadWord(word);
	}

	@Override
	public void showPage(final String html) {
		// Posting to the UI thread lets callers on any thread hand over the page.
		activity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						activity.showPage(html);
					}
				}
		);

	}

	@Override
	public void reset() {
		// A new navigation starts a new branch, so the forward entries are dropped.
		clearForwardHistory();
		prepareNavigation();
	}

	@Override
	public ResultSet getCurrentSearch() {
		return currentSearch;
	}
}
