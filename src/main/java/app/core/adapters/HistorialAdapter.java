/*
 * Shows history entries as rows with a headword, a share button and a favorite star. A fresh row
 * is inflated on every call and convertView is ignored, so no listener or state carries over
 * between positions. Headword taps open the link in the hosting Historial activity, and the star
 * adds or removes a favorite in DictionaryDatabase, keyed by link.
 */
package app.core.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.core.AppUtils;
import app.database.DictionaryDatabase;
import app.model.HistoryEntry;
import app.model.WordEntry;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.ToggleImageButton;
import es.galvaren.dleoffline.historial.Historial;

import java.util.ArrayList;

public class HistorialAdapter extends ArrayAdapter<HistoryEntry> {
		private final Activity activity;
		private final ArrayList<HistoryEntry> items;

		/**
		 * context must be a Historial activity, since headword taps cast it.
		 */
		public HistorialAdapter(Activity context, ArrayList<HistoryEntry> items) {
			super(context, R.layout.historial_row, items);
			this.activity = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DictionaryDatabase adb = DictionaryDatabase.getInstance(activity);
			LayoutInflater inflater = this.activity.getLayoutInflater();
			View rowView = inflater.inflate(R.layout.historial_row, null);
			TextView header = rowView.findViewById(R.id.historial_headerTV);
			ImageButton shareBtn = rowView.findViewById(R.id.historial_compartirIB);
			ToggleImageButton favBtn = rowView.findViewById(R.id.historial_favoritoCB);

			final String title = items.get(position).getWord();
			final String link = items.get(position).getLink();

			// Unlike the favorites list, the title goes to Html.fromHtml without
			// formatSuperscripts.
			header.setText(Html.fromHtml(title));
			header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((Historial) activity).openDefinition(link);
					}
				});

			shareBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AppUtils.shareLink(activity, link);
					}
				});

			// The state is set before the listener is attached, so showing a row never adds or
			// removes a favorite.
			favBtn.setChecked(adb.isFavorite(link));
			favBtn.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Checking stores a new WordEntry stamped with the current second.
						WordEntry word = new WordEntry(1, title, link, AppUtils.currentTimestamp());
						adb.addFavorite(word);
					} else {
						adb.removeFavorite(link);
					}
				}
			});

			return rowView;
		}
	}
