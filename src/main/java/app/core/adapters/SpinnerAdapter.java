/*
 * Spinner adapter over Definitions that shows each headword, with superscripts converted, in two
 * styles. The closed view is bold Roboto, with a color picked by the night-mode preference, and
 * the dropdown rows are 18 sp blue. Neither method reuses convertView, so each call inflates
 * spinner_row anew.
 */
package app.core.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.core.AppUtils;
import app.model.Definition;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.TextViewGuion;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<Definition>{
	private Context context;
	private ArrayList<Definition> items;

	public SpinnerAdapter(Context context, int layoutResourceId, ArrayList<Definition> items) {
		super(context, layoutResourceId, items);
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Reads this adapter's own list, so an index outside it throws IndexOutOfBoundsException.
	 */
	public Definition getItem(int i)
	{
		return items.get(i);
	}
	
	/**
	 * Returns the id, while both views show the headword.
	 */
	public String getIdAt(int i){
		return items.get(i).getId();
	}
	
	public int getCount() {
	   return items.size();
	}


	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // The cast assumes that the root of spinner_row is a TextViewGuion.
	        TextViewGuion item = (TextViewGuion) inflater.inflate(R.layout.spinner_row, parent, false);
	        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	        item.setTextColor(context.getResources().getColor(R.color.azul));
	        item.setText(Html.fromHtml(AppUtils.formatSuperscripts(items.get(position).getHeadword())));
	        return item;
	    }

	    /**
	     * The position doubles as the row id. The Definition id is read through getIdAt.
	     */
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
	        TextView item = (TextView) inflater.inflate(R.layout.spinner_row, parent, false);
			Resources res = context.getResources();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The font is loaded from assets on every call, and createFromAsset throws if
			// fonts/roboto.ttf is absent.
			Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
			// setPadding takes pixels, so the 10 is not scaled by screen density.
			item.setPadding(10, 10, 10, 10);
			item.setTypeface(type);
	        item.setText(Html.fromHtml("<b>" + AppUtils.formatSuperscripts(items.get(position).getHeadword()) + "</b>"));
	        // A "modonoche" value of 1 selects white text. Any other value, or 0 when the
	        // preference is unset, selects the header blue.
	        if(prefs.getInt("modonoche", 0) == 1) {
				item.setTextColor(res.getColor(R.color.blanco));
			}else{
				item.setTextColor(res.getColor(R.color.azulEncabezamiento));
			}
	        return item;
	    }
}
