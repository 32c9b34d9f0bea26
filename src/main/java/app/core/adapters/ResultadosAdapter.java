/*
 * Turns each group of Definition results into one text row, recycling rows through a holder kept
 * in the view tag.
 */
package app.core.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.core.AppUtils;
import app.model.Definition;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.TextViewGuion;

import java.util.ArrayList;

public class ResultadosAdapter extends ArrayAdapter<ArrayList<Definition>> {
		private final Activity activity;
		private final ArrayList<ArrayList<Definition>> results;
		static class ResultadoViewHolder {
			public TextViewGuion text;
		}

		public ResultadosAdapter(Activity activity, ArrayList<ArrayList<Definition>> results) {
			super(activity, R.layout.listado_resultados_row, results);
			this.activity = activity;
			this.results = results;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.listado_resultados_row, null);
				ResultadoViewHolder viewHolder = new ResultadoViewHolder();
				viewHolder.text = rowView.findViewById(R.id.listado_resultados_row_textview);
				rowView.setTag(viewHolder);
			}
			ResultadoViewHolder holder = (ResultadoViewHolder) rowView.getTag();
			String title = "";
			// Each group must hold at least one definition, since get(0) is read. If the first
			// definition has an example, the row reads "example (headword)". Otherwise every
			// headword is joined: "casa" and "caso" build "casa; caso; ", and cutting the last two
			// characters leaves "casa; caso".
			if (results.get(position).get(0).getExample() != null) {
				title += results.get(position).get(0).getExample();
				title += " (" + results.get(position).get(0).getHeadword() +")";
			} else {
				for(Definition def : results.get(position)){
					title += def.getHeadword() + "; ";
				}
				title = title.substring(0, title.length() - 2);
			}

			// Superscript tags are converted first, so HTML in the title is rendered rather than
			// shown as text.
			holder.text.setText(Html.fromHtml(AppUtils.formatSuperscripts(title)));
			return rowView;
		}
	}
