/*
 * Leaves all widget work to WidgetUpdateService. onUpdate ignores the manager and widget ids it
 * receives and only starts the service.
 */
package es.galvaren.dleoffline.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import es.galvaren.dleoffline.services.WidgetUpdateService;

/**
 * The word-of-the-day widget: every update, the refresh button's too, starts WidgetUpdateService,
 * which fetches the word and fills the widgets.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context, WidgetUpdateService.class);
		// The service calls startForeground, so from Android O it is started as a foreground one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A service started this way must call startForeground soon after it starts, or the
			// system stops it.
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}
}
