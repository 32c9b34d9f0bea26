/*
 * Connects the host MainPresenter to the background tasks that search for and fetch dictionary
 * entries. Each search or load method starts one task and passes this presenter to it. The open*
 * methods and loadEntry take response text: a null response throws NoResultsException, and an
 * unparseable one throws ServerErrorException. A single match is shown by fetching the page of its
 * first item while all items become the activity's initial forms; a list of matches goes to
 * ResultsRendererImpl instead.
 */
package app.search;

import android.content.Context;
import android.os.AsyncTask;

import app.core.AppUtils;
import app.core.SearchType;
import app.model.Definition;
import app.model.MenuState;
import app.results.ResultsRendererImpl;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.main_activity.MainPresenter;
import es.galvaren.dleoffline.main_activity.errors.NoResultsException;
import es.galvaren.dleoffline.main_activity.errors.ServerErrorException;
import es.galvaren.dleoffline.services.AnagramSearchTask;
import es.galvaren.dleoffline.services.FetchEntryTask;
import es.galvaren.dleoffline.services.FetchHeadersTask;
import es.galvaren.dleoffline.services.JsonParser;
import es.galvaren.dleoffline.services.LemmaSearchTask;
import es.galvaren.dleoffline.services.RandomEntryTask;
import es.galvaren.dleoffline.services.SearchWordformTask;
import es.galvaren.dleoffline.services.WordformSearchTask;

import java.util.ArrayList;

public class SearchPresenter implements SearchView {

    private MainPresenter activity;

    public SearchPresenter(MainPresenter activity) {
        this.activity = activity;
    }

    // --- SearchView interface ---

    @Override
    public void loadDefaultEntry() {
        // The word of the day comes from the web service, read off the main thread.
        final Context context = getContext();
        final String url = context.getString(R.string.servidor) + context.getString(R.string.servicio_wotd);
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // A URL containing "https" is fetched with the certificate stream opened from the
                // context; any other URL goes through the plain fetch.
                if (url.contains("https"))
                    return AppUtils.fetchSecureUrl(url, AppUtils.openCertificateStream(context));
                return AppUtils.fetchUrl(url);
            }

            @Override
            protected void onPostExecute(String resp) {
                try {
                    // Either failure, including a null response, ends in goHome, which shows the
                    // host's error view.
                    loadEntry(resp);
                } catch (NoResultsException | ServerErrorException e) {
                    goHome();
                }
            }
        }.execute();
    }

    @Override
    public void openDefinition(String resp) throws ServerErrorException, NoResultsException {
        if (resp == null) {
            throw new NoResultsException();
        } else {
            MenuState definitionObject = JsonParser.parseSearchResult(resp);
            if (definitionObject == null) {
                throw new ServerErrorException();
            }
            // A response that parses but holds no items counts as no results, not as a server
            // error.
            if (definitionObject.getItems().isEmpty()) {
                throw new NoResultsException();
            }
            // Only the first id is fetched, while all items become the initial forms.
            String md5 = definitionObject.getItems().get(0).getId();
            fetchWordPage(md5);
            activity.getActivity().setInitialForms(definitionObject.getItems());
        }
    }

    @Override
    public void showEntry(String entry) {
        activity.showPage(entry);
    }

    /**
     * Each call starts a new FetchEntryTask for the given id, passing this presenter to it.
     */
    @Override
    public void fetchWordPage(String id) {
        new FetchEntryTask(this).execute(id);
    }

    @Override
    public Context getContext() {
        return activity.getActivity();
    }

    @Override
    public void searchByMode(String texto, SearchType type) {
        // Each lemma-based mode hands LemmaSearchTask its own number, while DESAMB, APROX and
        // PALABRA share the wordform task. Any type without a case, such as CONJUGACION, starts no
        // task.
        switch (type) {
            case DESAMB:
            case APROX:
            case PALABRA:
                new SearchWordformTask(this).execute(texto);
                break;
            case EXACTA:
                new LemmaSearchTask(this, 30).execute(texto);
                break;
            case COMIENZA:
                new LemmaSearchTask(this, 31).execute(texto);
                break;
            case TERMINADO:
                new LemmaSearchTask(this, 32).execute(texto);
                break;
            case CONTIENE:
                new LemmaSearchTask(this, 33).execute(texto);
                break;
            case ANAGRAMA:
                new AnagramSearchTask(this).execute(texto);
                break;
        }
    }

    @Override
    public void showRandomEntry(String entry) {
        activity.showPage(entry);
    }

    @Override
    public void openWordform(String texto) {
        new WordformSearchTask(this).execute(texto);
    }

    @Override
    public void loadRandomEntry() {
        new RandomEntryTask(this).execute();
    }

    @Override
    public void goHome() {
        activity.showError();
    }

    @Override
    public void loadWords(String[] arrays) {
        new FetchHeadersTask(this, arrays).execute();
    }

    @Override
    public void openMatch(String resp) throws ServerErrorException, NoResultsException {
        if (resp == null) {
            throw new NoResultsException();
        } else {
            MenuState results = JsonParser.parseSearchResult(resp);
            if (results == null) {
                throw new ServerErrorException();
            }
            // A result list is rendered for the user to pick from. A non-list with items goes
            // straight to the first item's page, and a non-list without items shows the no-results
            // view instead of throwing.
            if (results.isResultList()) {
                new ResultsRendererImpl(activity).render(results);
            } else if (results.getItems().size() > 0) {
                String md5 = results.getItems().get(0).getId();
                fetchWordPage(md5);
                activity.getActivity().setInitialForms(results.getItems());
            } else {
                activity.showNoResults();
            }
        }
    }

    @Override
    public void openForms(ArrayList<Definition> definiciones) throws NoResultsException {
        // Only null is rejected; an empty list fails at get(0) with IndexOutOfBoundsException, so
        // callers must pass at least one definition.
        if (definiciones == null) {
            throw new NoResultsException();
        } else {
            String md5 = definiciones.get(0).getId();
            activity.getActivity().setInitialForms(definiciones);
            fetchWordPage(md5);
        }
    }

    // --- Public helpers ---

    public void loadEntry(String md5hash) throws ServerErrorException, NoResultsException {
        if (md5hash == null) {
            throw new NoResultsException();
        } else {
            // The parameter holds response text, which is parsed as an entry header; the header's
            // id is then fetched as a word page.
            Definition res = JsonParser.parseEntryHeader(md5hash);
            if (res == null) {
                throw new ServerErrorException();
            }
            String md5 = res.getId();
            fetchWordPage(md5);
        }
    }

}
