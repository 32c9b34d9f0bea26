/*
 * Refreshes every home-screen widget of MyWidgetProvider. onStartCommand shows a progress bar in
 * them, then a background task fetches a header from the configured server and uses its id to
 * fetch the full entry. It writes the result into the widgets as HTML and stops the service. On
 * Android O and later the service first goes foreground with a notification on its own channel.
 */
package es.galvaren.dleoffline.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import app.core.AppUtils;
import app.model.Definition;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.main_activity.MainActivity;
import es.galvaren.dleoffline.widget.MyWidgetProvider;

public class WidgetUpdateService extends Service {

	/**
	 * Action set on the intent that opens MainActivity when the widget body is tapped.
	 */
	public static String ACTION_WOTD = "WOTD_ACTION";
	public static String CHANNEL_WIDGET_UPDATES = "widget.updates";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Channels and foreground notifications apply only from Android O; earlier versions go
		// straight to the widget update.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// crear canal para notificación
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The channel is created only when the system does not already have it, so repeated
			// starts reuse it.
			if (notificationManager.getNotificationChannel(CHANNEL_WIDGET_UPDATES) == null) {
				String name = getString(R.string.widget_canal_notificaciones);
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(CHANNEL_WIDGET_UPDATES, name, importance);

				notificationManager.createNotificationChannel(channel);
			}

			// Notificación para foreground service
			Notification notification = new Notification.Builder(this, CHANNEL_WIDGET_UPDATES)
					.setContentTitle(getString(R.string.widget_actualizando))
					.setAutoCancel(true).build();

			startForeground(1, notification);
		}


		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);

		// Cambiar UI a progress bar
		remoteViews.setViewVisibility(R.id.progressBar_widgetPB, View.VISIBLE);
		// Only visibility changes are sent, and partiallyUpdateAppWidget merges them into the
		// widgets' current views instead of replacing them.
		remoteViews.setViewVisibility(R.id.texto_widget, View.GONE);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, MyWidgetProvider.class));
		appWidgetManager.partiallyUpdateAppWidget(ids, remoteViews);
		String url_header = getString(R.string.servidor) + getString(R.string.servicio_wotd);
		new WidgetUpdateTask(appWidgetManager).execute(url_header);

		// The task keeps running after this returns and ends the service itself with stopSelf.
		return super.onStartCommand(intent, flags, startId);
	}

	// ===== Services

	class WidgetUpdateTask extends AsyncTask<String, String, String> {

		private AppWidgetManager appWidgetManager;

		WidgetUpdateTask(AppWidgetManager appWidgetManager) {
			this.appWidgetManager = appWidgetManager;
		}

		@Override
		protected String doInBackground(String... params) {

			// Spaces are the only characters escaped, each becoming %20.
			String url = params[0].replace(" ", "%20");

			String result = null;
			// Any URL containing "https" anywhere goes through fetchSecureUrl with the stream from
			// AppUtils.openCertificateStream; any other URL uses fetchUrl.
			if (url.contains("https"))
				result = AppUtils.fetchSecureUrl(url, AppUtils.openCertificateStream(getApplicationContext()));
			else
				result = AppUtils.fetchUrl(url);

			// A null first response skips the second request and falls through to the not-found
			// text below.
			if (result != null) {
				// A null header means no parenthesized JSON with both id and header was found, so
				// the widget shows the not-found text.
				Definition header = JsonParser.parseEntryHeader(result);
				if (header == null)
					return getString(R.string.widget_host_no_encontrado);
				// The second request fetches the entry named by the id from the first response.
				String entryUrl = getString(R.string.servidor) + getString(R.string.servicio_fetch) + header.getId();
				entryUrl = entryUrl.replace(" ", "%20");
				// the scheme check uses the first URL
				if (url.contains("https"))
					result = AppUtils.fetchSecureUrl(entryUrl, AppUtils.openCertificateStream(getApplicationContext()));
				else
					result = AppUtils.fetchUrl(entryUrl);
			}

			// devuelvo la palabra
			if (result == null) {
				// A failed second request also ends here, so onPostExecute always receives a
				// non-null string.
				return getString(R.string.widget_host_no_encontrado);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String word) {
			super.onPostExecute(word);

			ComponentName comp = new ComponentName(getPackageName(), MyWidgetProvider.class.getName());
			// The ids are looked up again instead of being reused from onStartCommand, so they
			// match the widgets present when the task finishes.
			int[] ids = appWidgetManager.getAppWidgetIds(comp);

			// updateAppWidget replaces each widget's views with this RemoteViews, so the text,
			// both visibilities and both click handlers must all be set here.
			RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.widget_layout);
			// method setTextViewText for formatted descriptions from HTML
			updateViews.setTextViewText(R.id.texto_widget, Html.fromHtml(word));
			// set visibility for text and progressbar
			updateViews.setViewVisibility( R.id.progressBar_widgetPB, View.GONE);
			updateViews.setViewVisibility( R.id.texto_widget, View.VISIBLE);

			Intent intent = new Intent(getApplicationContext(), MyWidgetProvider.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// The refresh button broadcasts APPWIDGET_UPDATE to MyWidgetProvider with the current
			// ids; FLAG_UPDATE_CURRENT makes later updates overwrite this intent's extras.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

			PendingIntent pendingUpdate = PendingIntent.getBroadcast(
					getApplicationContext(),
					0,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT
			);

			updateViews.setOnClickPendingIntent(R.id.actualizar_widgetIB, pendingUpdate);

			Intent wotd = new Intent(getApplicationContext(), MainActivity.class);
			wotd.setAction(ACTION_WOTD);
			// NEW_TASK is required to start an activity from a service context; CLEAR_TOP clears
			// activities above an existing MainActivity instead of stacking another.
			wotd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pendingWOTD = PendingIntent.getActivity(
					getApplicationContext(),
					2,
					wotd,
					PendingIntent.FLAG_UPDATE_CURRENT
			);

			updateViews.setOnClickPendingIntent(R.id.widgetLL, pendingWOTD);

			appWidgetManager.updateAppWidget(ids, updateViews);

			// Stopping the service after the update also removes the foreground notification on O
			// and later.
			stopSelf();
		}
	}
}
