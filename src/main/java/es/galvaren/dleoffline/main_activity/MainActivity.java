/*
 * Runs the dictionary's main screen: a search box with suggestions and a search-type popup, a
 * WebView that renders definition HTML, a spinner of word forms, back/forward labels and two
 * drawers. Lookup, history, forms and search type live in MainPresenter, which is built with this
 * activity; the public methods grouped under the presenter API switch views and load pages. Most
 * user actions call presenter.reset() and then load a word or run a search. themeMode and fontSize
 * come from saved settings in onCreate and reach each page through the preparar script call, while
 * openedHeader is passed to one finished page and then cleared. configureViews locks the UI and
 * restoreViews unlocks it.
 */
package es.galvaren.dleoffline.main_activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.core.AppUtils;
import app.core.SearchType;
import app.core.adapters.SpinnerAdapter;
import app.core.adapters.SuggestionAdapter;
import app.database.DictionaryDatabase;
import app.drawer.DrawerToggler;
import app.drawer.DrawerTogglerImpl;
import app.menu.LeftMenuActions;
import app.menu.LeftMenuActionsImpl;
import app.model.Definition;
import app.popup.PopupMenu;
import app.popup.PopupMenuImpl;
import app.webbridge.WebAppBridge;
import app.wordlist.WordSelectionListener;
import app.wordlist.WordSelectionListenerImpl;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.ClearableAutoCompleteTextView;
import es.galvaren.dleoffline.custom_views.ToggleImageButton;
import es.galvaren.dleoffline.offlinemanager.OfflineManager;
import es.galvaren.dleoffline.services.WidgetUpdateService;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * The presenter gets this activity at field initialisation, before onCreate, so it must not
	 * touch views until onCreate has looked them up.
	 */
	private MainPresenter presenter = new MainPresenterImpl(this);
	/**
	 * Supplies the saved night mode and font size in onCreate and handles clicks inside the left
	 * drawer.
	 */
	private LeftMenuActions settingsManager = new LeftMenuActionsImpl();
	/**
	 * Shows the search-type popup; onClickElementosMenuBusquedas dismisses it once a type is
	 * chosen.
	 */
	private PopupMenu menuHelper = new PopupMenuImpl();
	
	private DrawerLayout drawerLayout;
	private FrameLayout container;
	private WebView webView;
	private LinearLayout resultsLayout;
	private ImageView presentationImage;
	/**
	 * Unlike the other views this field has no private modifier, so classes in this package can
	 * reach it.
	 */
	ToggleImageButton favoriteButton;
	private ImageButton shareButton;
	private ImageButton menuButton;
	private ImageButton searchButton;
	/**
	 * Stays null until onCreate runs, so onClickBuscar and updateSuggestions depend on onCreate
	 * having finished.
	 */
	private ClearableAutoCompleteTextView searchBox = null;
	private TextView headerView;

	
	private LinearLayout navigationLayout;
	private TextView forwardTextView;
	private TextView backTextView;

	
	/**
	 * Built in onCreate from drawerLayout; onBackPressed asks it first so an open drawer closes
	 * before any history step.
	 */
	private DrawerToggler backPressHandler;
	/**
	 * 0 selects the day theme in onCreate; only 1 counts as night for the toggle and the page
	 * colour in showPage.
	 */
	private int themeMode = 0;
	/**
	 * Values 0, 1 and 2 match the small, medium and big buttons in updateFontButtons; the value is
	 * also passed to page scripts.
	 */
	private int fontSize = 0;
	/**
	 * Set by openWordWithHeader or openWordFromLink and sent as the third preparar argument when
	 * the next page finishes, then cleared so later pages do not reuse it.
	 */
	private String openedHeader = null;
	/**
	 * Told about each word whose page reports itself loaded through onPageLoaded.
	 */
	private WordSelectionListener wordSelectionListener = new WordSelectionListenerImpl(this);

	//menu izquierdo

	public void updateThemeToggle(int themeMode) {
		// The toggle is inside the left drawer view, so this only works after onCreate has
		// inflated that menu.
		ToggleImageButton modo_noche_CB = findViewById(R.id.modonoche_left_menuCB);
		// Any value other than 1, including 0, leaves the toggle unchecked.
		if (themeMode == 1) {
			modo_noche_CB.setChecked(true);
		} else {
			modo_noche_CB.setChecked(false);
		}
	}

	//actualizar tintado iconos fuente
	public void updateFontButtons(int iconToTint) {
		ImageButton smallBTN = findViewById(R.id.fuentepequena_left_menu);
		ImageButton midBTN = findViewById(R.id.fuentemediana_left_menu);
		ImageButton bigBTN = findViewById(R.id.fuentegrande_left_menu);

		int highlighted_bg = 0;
		int unhighlighted_bg = 0;

		// The highlight colours depend on the left-menu variant: with favourites and history the
		// chosen size gets azul30 on blanco, otherwise blanco30 on azul.
		if (getResources().getInteger(R.integer.mostrar_FAVeHIST_menu) == getResources().getInteger(R.integer.view_visible)) {

			highlighted_bg = R.color.azul30;
			unhighlighted_bg = R.color.blanco;

		} else {

			highlighted_bg = R.color.blanco30;
			unhighlighted_bg = R.color.azul;

		}
		// For example iconToTint 1 highlights only the medium button; a value outside 0 to 2
		// changes no background.
		switch (iconToTint) {
			case 0: {
				smallBTN.setBackgroundResource(highlighted_bg);
				midBTN.setBackgroundResource(unhighlighted_bg);
				bigBTN.setBackgroundResource(unhighlighted_bg);
				break;
			}
			case 1: {
				smallBTN.setBackgroundResource(unhighlighted_bg);
				midBTN.setBackgroundResource(highlighted_bg);
				bigBTN.setBackgroundResource(unhighlighted_bg);
				break;
			}
			case 2: {
				smallBTN.setBackgroundResource(unhighlighted_bg);
				midBTN.setBackgroundResource(unhighlighted_bg);
				bigBTN.setBackgroundResource(highlighted_bg);
				break;
			}
		}
	}

	//cerrar menu lateral
	public void closeDrawer(int menu) {

		// menu is a drawer gravity such as GravityCompat.START or END; it is closed only when
		// already open.
		if (drawerLayout.isDrawerOpen(menu)) {
			drawerLayout.closeDrawer(menu);

		}
	}

	public void showWordOfTheDay() {
		// Clears presenter state first so the word of the day loads as a fresh entry.
		presenter.reset();
		presenter.loadWordOfTheDay();
	}

	public void updateFormsSpinner() {
		// The spinner is rebuilt only while the presenter reports forms being updated; choosing a
		// form clears that flag, so later calls skip the rebuild until it is set again.
		if (presenter.isUpdatingForms()) {
			presenter.refreshForms();
			final Spinner spinnerFormas = findViewById(R.id.formasSpinner);

			final SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_row, presenter.getForms());
			spinnerFormas.setPopupBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.popup_menu_bg, null));
			spinnerFormas.setAdapter(adapter);

			// A single form gives a disabled spinner with no background; with more than one,
			// themeMode 0 uses the day background and any other value the night one.
			if (presenter.getForms().size() > 1) {
				spinnerFormas.setEnabled(true);
				spinnerFormas.setBackgroundResource(themeMode == 0 ? R.drawable.spinner_bg : R.drawable.spinner_bg_noche);
			} else {
				spinnerFormas.setEnabled(false);
				spinnerFormas.setBackground(null);
			}

			// The tag marks whether the first selection has been seen: setting an adapter fires an
			// initial onItemSelected, which only stores its position, so only later user choices
			// load a form.
			spinnerFormas.setTag(null);
			spinnerFormas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Ignorar seleccion inicial
					if (spinnerFormas.getTag() == null) {
						spinnerFormas.setTag(position);
						return;
					}

					presenter.setUpdatingForms(false);
					// Loads the id the adapter holds at the chosen position.
					presenter.loadWord(adapter.getIdAt(position));
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		// In conjugation mode the selected form is not added to history.
		if (!presenter.isConjugationMode()) {
			presenter.addSelectedFormToHistory();
		}

		// Visibilidad
		if (presenter.getHistorySize() > 1 || presenter.getForwardHistorySize() > 0) {
			// Navigation appears when history has more than one entry or any forward entry; when
			// word of the day is enabled its header is hidden while navigation shows and shown
			// again when it hides.
			showNavigation(navigationLayout, backTextView, forwardTextView);
			if (AppUtils.isWotdEnabled(this)) {
				hideHeader();
			}
		} else {
			hideLayout(navigationLayout);
			if (AppUtils.isWotdEnabled(this)) {
				showHeader();
			}
		}
	}

	/**
	 * This only seeds a one-entry list when none exists, with the id and, as headword, the
	 * display text. The favorite state is refreshed either way.
	 */
	public void initializeForm(final String id, final String text) {
		if (presenter.getForms() == null) {
			final ArrayList<Definition> formas = new ArrayList<Definition>();
			final Definition definicion = new Definition();
			definicion.setHeadword(text);
			definicion.setId(id);
			formas.add(definicion);
			presenter.setFormsList(formas);
		}
		updateFavoriteState(id);
	}

	public void setInitialForms(ArrayList<Definition> formas) {
		// Has an effect only when no forms are set yet; formas must then be non-empty, since its
		// first id sets the favourite state.
		if (presenter.getForms() == null) {
			presenter.setFormsList(formas);
			updateFavoriteState(formas.get(0).getId());
		}
	}

	public String getFirstForm() {
		final ArrayList<Definition> forms = presenter.getForms();
		if (forms == null) {
			return null;
		}
		// Assumes a non-empty list whenever forms is not null.
		return forms.get(0).getId();
	}

	public String getSelectedFormName() {
		final Spinner spinnerFormas = findViewById(R.id.formasSpinner);
		// Unlike getSelectedFormId this has no guard, so forms must be set and the spinner must
		// hold a valid selection.
		return presenter.getForms().get(spinnerFormas.getSelectedItemPosition()).getHeadword();
	}

	public String getSelectedFormId() {
		final ArrayList<Definition> forms = presenter.getForms();
		if (forms == null) {
			return null;
		}
		final int count = forms.size();
		final Spinner spinnerFormas = findViewById(R.id.formasSpinner);
		final int position = spinnerFormas.getSelectedItemPosition();
		// An invalid position falls back to the first form: with two forms and a spinner position
		// of -1 or 3, index 0 is used.
		return forms.get(position < 0 || position >= count ? 0 : position).getId();
	}

	public void onPageLoaded(String wordId) {
		// Called with the id of the word whose page has loaded, and passes it to the selection
		// listener.
		wordSelectionListener.onWordSelected(wordId);
	}
	
	// Presenter API =================================================================================================
	
	public void showNavigation(LinearLayout contenedor_navegacionLL, TextView backTV, TextView forwardTV) {
		final String emptyLabel = "";
		final String modeLabel;
		// The mode label is added only when there is no back word or when the type is
		// conjugation.
		if (presenter.getBackWordId() != null && presenter.getBackTypeOrdinal() != SearchType.CONJUGACION.ordinal()) {
			modeLabel = emptyLabel;
		} else {
			// For example, a null back word id or a conjugation back type adds the label AppUtils
			// builds for that type ordinal.
			modeLabel = AppUtils.getModeLabel(this, presenter.getBackTypeOrdinal());
		}
		final String header = presenter.getBackHeader();
		if (header == null) {
			backTV.setVisibility(View.GONE);
		} else {
			final String headerString = header + modeLabel;
			// The header may hold markup, so it is parsed as HTML after trimming; the back id goes
			// in the tag for later use.
			backTV.setText(Html.fromHtml(headerString.trim()));
			// The tag holds the back word id.
			backTV.setTag(presenter.getBackWordId());
			backTV.setVisibility(View.VISIBLE);
		}
		// The forward label follows the same rule as the back one, but the forward view gets no
		// tag.
		final String forwardHeader = presenter.getForwardHeader();
		if (forwardHeader == null) {
			forwardTV.setVisibility(View.GONE);
		} else {
			final String forwardModeLabel;
			if (presenter.getForwardWordId() == null || presenter.getForwardTypeOrdinal() == SearchType.CONJUGACION.ordinal()) {
				forwardModeLabel = AppUtils.getModeLabel(this, presenter.getForwardTypeOrdinal());
			} else {
				forwardModeLabel = emptyLabel;
			}
			final String forwardHeaderString = forwardHeader + forwardModeLabel;
			forwardTV.setText(Html.fromHtml(forwardHeaderString));
			forwardTV.setVisibility(View.VISIBLE);
		}
		// The container is made visible even when both labels end up hidden.
		contenedor_navegacionLL.setVisibility(View.VISIBLE);
	}
	
	public void showHeader() {
		headerView.setVisibility(View.VISIBLE);
	}
	
	public void hideLayout(LinearLayout layout) {
		layout.setVisibility(View.GONE);
	}
	
	public void hideHeader() {
		headerView.setVisibility(View.GONE);
	}
	
	/**
	 * This undoes configureViews; share and favorite stay hidden only while the presenter is in
	 * conjugation mode.
	 */
	public void restoreViews() {
		searchButton.setEnabled(true);
		menuButton.setEnabled(true);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		if (presenter.isConjugationMode()) {
			shareButton.setVisibility(View.GONE);
			favoriteButton.setVisibility(View.GONE);
		}
		// Callers such as onResume and showAlert show the container again when history is empty.
		container.setVisibility(View.GONE);
		
		// The header belongs to the start word of the day, so without it the header is hidden here.
		if (!AppUtils.isWotdEnabled(this)) {
			hideHeader();
		}
	}
	
	public void hideResults() {
		resultsLayout.setVisibility(View.GONE);
	}
	
	public void updateFavoriteState(String palabra_id) {
		if (DictionaryDatabase.getInstance(this).isFavorite(palabra_id)) {
			favoriteButton.setChecked(true);
		} else {
			favoriteButton.setChecked(false);
		}
	}
	
	public void configureViews() {
		// Hides the presentation image, disables search and menu and locks every drawer closed;
		// favourite appears only in the favourites-and-history variant.
		presentationImage.setVisibility(View.GONE);
		searchButton.setEnabled(false);
		menuButton.setEnabled(false);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		container.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		if (getResources().getInteger(R.integer.mostrar_FAVeHIST_menu) == getResources().getInteger(R.integer.view_visible)) {
			favoriteButton.setVisibility(View.VISIBLE);
		} else {
			favoriteButton.setVisibility(View.GONE);
		}
	}
	
	public void showPage(String html) {
		// A null page is reported through the error alert instead of being loaded.
		if (html == null) {
			showError();
		} else {
			final String color;
			if (themeMode == 1) {
				// Night mode uses the azul resource with its alpha masked off, formatted as six
				// hex digits: 0xFF123456 becomes "#123456".
				final int value = getResources().getColor(R.color.azul) & 0x00FFFFFF;
				color = String.format("#%06X", value);
			} else {
				color = "#ffffff";
			}
			// A figure dash followed by a combining acute accent becomes a span of class guiona
			// holding the private-use character U+E000, so its look depends on the page's own
			// styling.
			String guionSup = "\u2012" + "\u0301"; // unicode guion, unicode acento
			html = html.replace(guionSup, "<span class=\"guiona\">" + "\uE000" + "</span>");
			
			// The header string takes the background colour as its format argument and the footer
			// is appended; the asset base URL lets the page refer to files under android_asset.
			html = getString(R.string.cabecera, color) + html + getString(R.string.pie);
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
			
			// Each call installs a new client; returning false from shouldOverrideUrlLoading lets
			// the WebView load any link itself, and load errors raise the error alert.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					showError();
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					// With themeMode 1, fontSize 2 and header x the call is javascript:preparar(1,
					// 2, 'x'); without a header only the first two arguments are sent.
					if (openedHeader == null) {
						webView.loadUrl("javascript:preparar(" + themeMode + ", " + fontSize + ")");
					} else {
						webView.loadUrl("javascript:preparar(" + themeMode + ", " + fontSize + ", '" + openedHeader + "')");
					}
					openedHeader = null;
				}
			});
		}
	}
	
	public void showResults() {
		restoreViews();
		resultsLayout.setVisibility(View.VISIBLE);
	}
	
	public void showError() {
		// Shows the error through showAlert, which also restores the views.
		showAlert(getString(R.string.tag_leyenda_error), getString(R.string.tag_error));
	}
	
	public void scrollToWord(String wordId) {
		// The word id is placed inside single quotes in the script call.
		webView.loadUrl("javascript:posicionar('" + wordId + "')");
	}
	
	/**
	 * formas must be non-empty; the first form's id is loaded.
	 */
	public void openFormsList(ArrayList<Definition> formas) {
		// Enabling conjugation mode after reset makes restoreViews hide share and favourite and
		// stops updateFormsSpinner from adding forms to history.
		presenter.reset();
		presenter.setConjugationMode(true);
		presenter.setFormsList(formas);
		presenter.loadWord(formas.get(0).getId());
	}
	
	public void openWordWithHeader(String word, String header) {
		// The header is stored before the load and reaches the page only when that page finishes.
		openedHeader = header;
		presenter.reset();
		presenter.loadWord(word);
	}
	
	public void openWordFromLink(String[] parts) {
		presenter.reset();
		// parts[0] is the word id and an optional parts[1] is the header, so the array needs at
		// least one element.
		if (parts.length > 1) {
			openedHeader = parts[1];
		}
		presenter.loadWord(parts[0]);
	}
	
	public void showFormsList(String[] forms) {
		presenter.reset();
		presenter.setFormsFromArray(forms);
	}
	
	public void showSearch(String pattern) {
		presenter.reset();
		presenter.openWordform(pattern);
	}
	
	public void showAlert(String title, String message) {
		// The dialog's single button only cancels it; the views are restored right after showing
		// it, without waiting for the button.
		new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
			.setTitle(title)
			.setMessage(Html.fromHtml(message))
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).setIcon(android.R.drawable.ic_dialog_alert).show();
		
		restoreViews();
		
		// With empty history the presentation image and container reappear; otherwise the results
		// list returns only when the last search has an index of zero or more.
		if (presenter.getHistorySize() <= 0) {
			container.setVisibility(View.VISIBLE);
			presentationImage.setVisibility(View.VISIBLE);
		} else if (presenter.getLastSearch().getIndex() >= 0) {
			showResults();
		}
	}
	
	// Recuperar favoritos/historial ============================================================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Both request codes read the "hash" extra, so data must be non-null on RESULT_OK;
			// 2002 also reads "header" and checks the favourite toggle before opening the word.
			switch (requestCode) {
				case 2002:
					favoriteButton.setChecked(true);
					final String favoriteHash = data.getStringExtra("hash");
					final String header = data.getStringExtra("header");
					presenter.openWord(favoriteHash, header);
					break;
				case 2003:
					presenter.reset();
					final String historyHash = data.getStringExtra("hash");
					presenter.loadWord(historyHash);
					break;
			}
		} else {
			// Any result other than RESULT_OK reads the favourite state again from the database
			// for the selected form.
			updateFavoriteState(getSelectedFormId());
		}
	}
	
	// Menus ===========================================================================
	public void onClickCompartir(View view) {
		// Shares the selected form id, which is null when no forms are set.
		AppUtils.shareLink(this, getSelectedFormId());
	}
	
	public void onClickFavorito(View view) {
		presenter.toggleFavorite((ToggleImageButton) view);
	}
	
	public void onClickPublicidad(View view) {
		AppUtils.openAdvertisement(this);
	}
	
	public void onClickMenuIzquierda(View view) {
		settingsManager.onLeftMenuClick(view, this);
		// The start drawer closes after every left-menu click, whatever the click did.
		drawerLayout.closeDrawer(GravityCompat.START);
	}
	
	public void onClickElementosMenuBusquedas(View view) {
		SearchType searchType;
		// Any view id not listed falls back to the PALABRA search type.
		switch (view.getId()) {
			case R.id.exactaButton:
				searchType = SearchType.EXACTA;
				break;
			case R.id.terminadoButton:
				searchType = SearchType.TERMINADO;
				break;
			case R.id.comienzaButton:
				searchType = SearchType.COMIENZA;
				break;
			case R.id.contieneButton:
				searchType = SearchType.CONTIENE;
				break;
			case R.id.anagramasButton:
				searchType = SearchType.ANAGRAMA;
				break;
			case R.id.aleatoriaButton:
				searchType = SearchType.ALEATORIA;
				break;
			default:
				searchType = SearchType.PALABRA;
				break;
		}
		applySearchType(searchType);
		menuHelper.dismiss();
	}
	
	public void onClickMenuBusquedas(View view) {
		menuHelper.show(this, view);
	}
	
	public void onClickMenuFormas(View view) {
		// Toggles the end drawer that holds the forms.
		if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
			drawerLayout.closeDrawer(GravityCompat.END);
		} else {
			drawerLayout.openDrawer(GravityCompat.END);
		}
	}
	
	private void navigateBack() {
		// prepareNavigation is called before each history step, both back and forward.
		presenter.prepareNavigation();
		presenter.goBack();
	}
	
	public View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			navigateBack();
		}
	};
	
	private void navigateForward() {
		presenter.prepareNavigation();
		presenter.goForward();
	}
	
	public View.OnClickListener onForwardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			navigateForward();
		}
	};
	
	public void onClickBuscar(View view) {
		// An empty box is refused except for ALEATORIA, which searches with whatever text is
		// present; the error is wrapped in white font markup.
		if (searchBox.getText().length() == 0 && presenter.getSearchType() != SearchType.ALEATORIA) {
			searchBox.setError(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.tag_vacio_error) + "</font>"), null);
		} else {
			// The suggestion adapter is removed and the dropdown closed before the search so no
			// list stays over the results.
			searchBox.setAdapter(null);
			searchBox.dismissDropDown();
			presenter.reset();
			presenter.search(searchBox.getText().toString(), presenter.getSearchType());
		}
	}

	public void setFontSize (int fontSize){
		this.fontSize = fontSize;
		// The stored value is used by the next page's preparar call, and the script call applies
		// it to the page now shown.
		webView.loadUrl("javascript:font_size("+fontSize+")");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The night mode must be known before setTheme, which has to run before setContentView.
		themeMode = settingsManager.getNightMode(this);
		setTheme(themeMode == 0 ? R.style.AppTheme_azul : R.style.AppTheme_noche_NoActionBar);
		setContentView(R.layout.activity_main);

		// The mostrar_FAVeHIST_menu resource chooses which left-menu layout is inflated into the
		// navigation view.
		if (getResources().getInteger(R.integer.mostrar_FAVeHIST_menu) == getResources().getInteger(R.integer.view_visible)) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.view_menu_izquierda,
					findViewById(R.id.fragment_navigation_left_LL));
			NavigationView navigationView = findViewById(R.id.nav_view);
			navigationView.addView(view);
		} else {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.view_menu_izquierda_nofavshist,
					findViewById(R.id.fragment_navigation_left_LL));
			NavigationView navigationView = findViewById(R.id.nav_view);
			navigationView.addView(view);
		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// History is trimmed each time the activity is created.
		DictionaryDatabase.getInstance(this).trimHistory();

		themeMode = settingsManager.getNightMode(this);
		fontSize = settingsManager.getFontSize(this);
		// Font buttons and theme toggle live in the left menu, so they are updated only after it
		// is inflated.
		updateFontButtons(fontSize);
		updateThemeToggle(themeMode);
		
		searchButton = findViewById(R.id.search_ab_imagebutton);
		searchBox = findViewById(R.id.search_box);
		drawerLayout = findViewById(R.id.drawer_layout);
		navigationLayout = findViewById(R.id.contenedor_navegacion_main_LL);
		
		backTextView = findViewById(R.id.back_mainTV);
		backTextView.setOnClickListener(onBackClickListener);
		
		forwardTextView = findViewById(R.id.forward_mainTV);
		forwardTextView.setOnClickListener(onForwardClickListener);
		
		container = findViewById(R.id.container);
		shareButton = findViewById(R.id.compartir_palabra_button);
		menuButton = findViewById(R.id.menu_ab_imagebutton);
		headerView = findViewById(R.id.cabecera_main);
		resultsLayout = findViewById(R.id.fragment_listado_resultado_LL);
		
		presentationImage = findViewById(R.id.imagen_presentacion);
		
		
		favoriteButton = findViewById(R.id.favorito_palabra_button);

		// In the variant without favourites and history the favourite button starts hidden.
		if (getResources().getInteger(R.integer.mostrar_FAVeHIST_menu) == getResources().getInteger(R.integer.view_gone)) {
			favoriteButton.setVisibility(View.GONE);
		}

		// When the iniciar_WOTD resource equals view_gone, the presentation image starts visible.
		if (getResources().getInteger(R.integer.iniciar_WOTD) == getResources().getInteger(R.integer.view_gone)) {
			presentationImage.setVisibility(View.VISIBLE);
		}

		backPressHandler = new DrawerTogglerImpl(drawerLayout);
		
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key on the keyboard closes the dropdown and clicks the search button
				// as if tapped; other actions are left to the system.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchBox.dismissDropDown();
					searchButton.callOnClick();
					return true;
				}
				return false;
			}
		});
		
		searchBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change updates the clear button and suggestions.
				updateSuggestions(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchButton.callOnClick();
			}
		});
		
		webView = findViewById(R.id.webView);
		// JavaScript is needed for the preparar, posicionar and font_size calls, and page scripts
		// can reach WebAppBridge under the name MyHandler.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.addJavascriptInterface(new WebAppBridge(this), "MyHandler");

		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
				this, drawerLayout, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close
		);

		drawerLayout.setDrawerListener(drawerToggle);
		// syncState matches the toolbar icon to the drawer state.
		drawerToggle.syncState();
		
		if (AppUtils.isWotdEnabled(this)) {
			showWordOfTheDay();
		} else {
			// Without the start word of the day, the end (forms) drawer stays locked closed.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
		}
		
		final String action = getIntent().getAction();
		// A launch intent carrying the word-of-the-day action from WidgetUpdateService opens that
		// word.
		if (action != null && action.equals(WidgetUpdateService.ACTION_WOTD)) {
			showWordOfTheDay();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final String action = intent.getAction();
		// The same action also works when the activity is already running and receives a new
		// intent.
		if (action != null && action.equals(WidgetUpdateService.ACTION_WOTD)) {
			showWordOfTheDay();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Visibilidad views
		configureViews();
		// configureViews followed by restoreViews leaves the image hidden, buttons enabled and
		// container hidden, unless history is empty, when container and image are shown.
		OfflineManager.getInstance(this);
		restoreViews();
		
		if (presenter.getHistorySize() <= 0) {
			container.setVisibility(View.VISIBLE);
			presentationImage.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first, then steps back while history has more than one entry,
		// and only then leaves the screen.
		if (backPressHandler.closeOpenDrawer()) {
			// Manejado
		} else if (presenter.getHistorySize() > 1) {
			navigateBack();
		} else {
			super.onBackPressed();
		}
	}
	
	// Menu Búsquedas ==============================================================================
	
	private void applySearchType(SearchType type) {
		// The box is enabled again for every type; only ALEATORIA disables it and searches at once
		// with the current text.
		searchBox.setEnabled(true);
		presenter.setSearchType(type);
		int titleId = R.string.filtros_palabra;
		int backgroundId = R.color.amarillo;
		switch (type) {
			case PALABRA:
				titleId = R.string.filtros_palabra;
				backgroundId = R.color.amarillo;
				break;
			case EXACTA:
				titleId = R.string.filtros_exacta;
				backgroundId = R.color.naranja;
				break;
			case TERMINADO:
				titleId = R.string.filtros_terminado;
				backgroundId = R.color.morado;
				break;
			case COMIENZA:
				titleId = R.string.filtros_comienza;
				backgroundId = R.color.verde;
				break;
			case CONTIENE:
				titleId = R.string.filtros_contiene;
				backgroundId = R.color.rosa;
				break;
			case ANAGRAMA:
				titleId = R.string.filtros_anagrama;
				backgroundId = R.color.cian;
				break;
			case ALEATORIA:
				titleId = R.string.filtros_aleatoria;
				backgroundId = R.color.rojo;
				searchBox.setEnabled(false);
				presenter.reset();
				presenter.search(searchBox.getText().toString(), presenter.getSearchType());
				break;
		}
		// ALEATORIA gets its own refresh icon and every other type the magnifier; the hint and
		// button colour follow the type.
		searchButton.setImageResource(type == SearchType.ALEATORIA ? R.drawable.actualizaraleatoria : R.drawable.lupa);
		searchBox.setHint(titleId);
		searchButton.setBackgroundColor(getResources().getColor(backgroundId));
	}
	
	// Sugerencias ======================================================================================
	
	private void updateSuggestions(CharSequence inputText) {
		// Trailing whitespace is dropped first: "casa  " becomes "casa", length 4, so the clear
		// button shows and PALABRA mode offers suggestions; "c" shows only the clear button, since
		// suggestions need two characters.
		final String text = String.valueOf(inputText).replaceAll("\\s+$", ""); // Quitar espacio en blanco del final
		// Mostrar botón borrar
		if (text.length() > 0) {
			searchBox.showClearButton();
		} else {
			searchBox.hideClearButton();
		}
		// Mostrar sugerencias
		if (text.length() > 1 && presenter.getSearchType() == SearchType.PALABRA) {
			final SuggestionAdapter adapter = new SuggestionAdapter(this, android.R.layout.simple_dropdown_item_1line, text);
			searchBox.setAdapter(adapter);
		} else {
			searchBox.setAdapter(null);
			searchBox.dismissDropDown();
		}
	}
}
