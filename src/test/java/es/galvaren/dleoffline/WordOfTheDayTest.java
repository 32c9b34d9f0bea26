/*
 * Checks the word of the day in the app and in the home-screen widget. wordOfTheDay() asks the
 * configured server for wotd through the same fetch and parser the app uses, so the expected id
 * matches what the service answers at that moment. updatedWidget() adds a widget, takes the
 * service start that adding it caused and runs that service by hand, because Robolectric records
 * service starts without running them. The last test covers an unreachable service and one that
 * answers with a page holding no word.
 */
package es.galvaren.dleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import app.core.AppUtils;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.main_activity.MainActivity;
import es.galvaren.dleoffline.services.JsonParser;
import es.galvaren.dleoffline.services.WidgetUpdateService;
import es.galvaren.dleoffline.widget.MyWidgetProvider;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Jobs 16 and 17: the word of the day in the app and in the widget. */
public class WordOfTheDayTest extends AppTest {

	/** The id of today's word, asked of the web service as the app does. */
	private String wordOfTheDay() {
		String server = RuntimeEnvironment.getApplication().getString(R.string.servidor);
		// A reply without parentheses or a header would make parseEntryHeader give null, and this
		// call would throw and fail the test.
		return JsonParser.parseEntryHeader(AppUtils.fetchUrl(server + "wotd")).getId();
	}

	/** Adds a widget and runs the update that it starts; gives the widget's view. */
	private View updatedWidget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Creating the widget must make its provider start WidgetUpdateService; that recorded
		// start is consumed and checked next.
		int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WidgetUpdateService.class.getName(), update.getComponent().getClassName());
		// startCommand gets no flags and start id 1.
		Robolectric.buildService(WidgetUpdateService.class, update).create().startCommand(0, 1);
		run();
		return widgets.getViewFor(id);
	}

	@Test
	public void theLeftMenuItemAndTheWidgetTapOpenTheWordOfTheDay() throws Exception {
		webService(true);
		MainActivity activity = start();
		activity.findViewById(R.id.wotd_left_menu).performClick();
		run();
		assertEquals(wordOfTheDay(), pageId(activity));

		// The same tap is checked twice: once as the intent that creates the activity, and once
		// delivered with newIntent to an activity that is already running.
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(WidgetUpdateService.ACTION_WOTD);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
		run();
		assertEquals(wordOfTheDay(), pageId(controller.get()));

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		run();
		controller.newIntent(tap);
		run();
		assertEquals(wordOfTheDay(), pageId(controller.get()));
	}

	@Test
	public void theWidgetShowsTheWordOfTheDayAndOpensTheApp() throws Exception {
		webService(true);
		View widget = updatedWidget();
		String header = JsonParser.parseEntryHeader(AppUtils.fetchUrl(
				RuntimeEnvironment.getApplication().getString(R.string.servidor) + "wotd")).getHeadword();
		// Markup is stripped from the expected header because the widget text is plain, and only
		// the start of the text is compared.
		assertTrue(((TextView) widget.findViewById(R.id.texto_widget)).getText().toString().startsWith(header.replaceAll("<[^>]+>", "")));

		widget.findViewById(R.id.widgetLL).performClick();
		assertEquals(WidgetUpdateService.ACTION_WOTD, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// The refresh button must start the update service again.
		widget.findViewById(R.id.actualizar_widgetIB).performClick();
		run();
		assertEquals(WidgetUpdateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void anUnreachableServiceOrAReplyWithoutAWordShowsTheNotFoundText() throws Exception {
		// With the service off, the fetch fails and the widget shows the not-found text.
		webService(false);
		String notFound = RuntimeEnvironment.getApplication().getString(R.string.widget_host_no_encontrado);
		assertEquals(notFound, ((TextView) updatedWidget().findViewById(R.id.texto_widget)).getText().toString());

		// A local server on the service's port answers every path with an HTML page that has no
		// parentheses to parse, so the widget must show the same not-found text.
		HttpServer page = HttpServer.create(new InetSocketAddress("localhost", servicePort()), 0);
		page.createContext("/", exchange -> {
			byte[] body = "<html>Sin servicio</html>".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		try {
			assertEquals(notFound, ((TextView) updatedWidget().findViewById(R.id.texto_widget)).getText().toString());
		} finally {
			// Stopped with no delay in finally, so the port is freed even when the check fails.
			page.stop(0);
		}
	}
}
