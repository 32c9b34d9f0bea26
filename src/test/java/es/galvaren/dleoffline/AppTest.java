/*
 * Base class for the Robolectric tests. Before each test it sends AsyncTasks to a paused executor
 * and drops the DictionaryDatabase singleton. run() drains both that executor and the main looper.
 * The helpers drive MainActivity as a user would, read back the WebView, alerts and list rows, and
 * start or stop a local web-service process on the port of the "servidor" string.
 */
package es.galvaren.dleoffline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DictionaryDatabase;
import app.webbridge.WebAppBridge;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.main_activity.MainActivity;

import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the tests share: AsyncTasks run when run() says, a fresh database for each test, and the
 * web-service stand-in of stubs/wotd, started on the port that the app's "servidor" names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static, so one process serves a whole test class. stopWebService ends it after each class,
	 * and webService(true) starts it again when needed.
	 */
	private static Process webService;
	/**
	 * Every AsyncTask is queued here, and none runs until run() drains the queue.
	 */
	private PausedExecutorService tasks;

	@Before
	public void setUpTasks() throws Exception {
		tasks = new PausedExecutorService();
		// Sends AsyncTasks to the paused executor, so each test decides when background work
		// happens.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// Setting the static instance to null by reflection gives each test a new database, not
		// the one the previous test filled.
		Field instance = DictionaryDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void tearDownTasks() {
		// Restores the default executor and throws away queued tasks, so none spills into the next
		// test.
		ShadowPausedAsyncTask.reset();
		tasks.shutdownNow();
	}

	/** Runs the queued tasks and the main looper until nothing is left. */
	protected void run() {
		// The looper may queue tasks and tasks may post to the looper, so the two alternate until
		// a pass runs no task. Example: a search queues one task, runAll runs it and returns 1,
		// its onPostExecute runs on the next idle, and the next runAll returns 0.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
		// A last idle handles anything the final tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected MainActivity start() {
		// setup takes the activity through create, start, resume and visible, and run then
		// finishes the work those steps queued.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		run();
		return activity;
	}

	/** Types the text and presses the search button. */
	protected void search(MainActivity activity, String text) {
		((TextView) activity.findViewById(R.id.search_box)).setText(text);
		activity.findViewById(R.id.search_ab_imagebutton).performClick();
		run();
	}

	/** Chooses a mode in the search-type popup. */
	protected void chooseMode(MainActivity activity, int buttonId) {
		activity.findViewById(R.id.menu_ab_imagebutton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
		run();
	}

	/** The page last loaded in the WebView, or null. */
	protected String page(MainActivity activity) {
		ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
		return load == null ? null : load.data;
	}

	/** The id on the root element of the page last loaded. */
	protected String pageId(MainActivity activity) {
		// String.valueOf turns a missing page into "null", which doesn't match, so the method
		// returns null.
		Matcher root = Pattern.compile("class=\"entrada\" id=\"([^\"]+)\"").matcher(String.valueOf(page(activity)));
		return root.find() ? root.group(1) : null;
	}

	/** What the page's script calls, MyHandler. */
	protected WebAppBridge handler(MainActivity activity) {
		return (WebAppBridge) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("MyHandler");
	}

	/** The page's script once the page is ready: enviar with the root element's id; then the page is seen. */
	protected void pageReady(MainActivity activity) {
		handler(activity).enviar(pageId(activity));
		run();
		assertTrue(activity.findViewById(R.id.webView).isShown());
		assertFalse(activity.findViewById(R.id.imagen_presentacion).isShown());
	}

	/** The message of the alert last shown, or null. */
	protected String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	protected ListView resultList(MainActivity activity) {
		return activity.findViewById(R.id.listado_resultados_listview);
	}

	/** The text of the i-th row of a list. */
	protected String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
	}

	@AfterClass
	public static void stopWebService() throws Exception {
		webService(false);
	}

	/** The port of the app's "servidor" address, where the web service is asked. */
	protected static int servicePort() {
		// URI.getPort returns -1 when the address has no port.
		return URI.create(RuntimeEnvironment.getApplication().getString(R.string.servidor)).getPort();
	}

	/** Starts the web-service stand-in once for the whole run, or stops it when up is false. */
	protected static void webService(boolean up) throws Exception {
		if (!up) {
			// Stopping twice is harmless: the field is null after the first stop.
			if (webService != null) {
				webService.destroy();
				webService.waitFor();
				webService = null;
			}
			return;
		}
		if (webService != null) return;
		int port = servicePort();
		webService = new ProcessBuilder("target/jni/servidor", "stubs/bridge/diccionario.txt", String.valueOf(port), "300")
				.inheritIO().start();
		// Tries to connect for up to 100 × 50 ms, about 5 s, and returns at the first success. If
		// none succeeds, it returns after the loop without an error.
		for (int i = 0; i < 100; i++) {
			// The socket only probes the port, and try-with-resources closes it at once.
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}
	}
}
