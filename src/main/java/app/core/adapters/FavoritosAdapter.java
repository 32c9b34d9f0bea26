/*
 * Binds saved WordEntry items to rows that hold a headword, a share button and a favorite star.
 * Rows are recycled, with the child views cached in a holder kept in each row's tag. Tapping the
 * headword opens the entry in the hosting Favoritos activity, and share passes the link to
 * AppUtils.shareLink. The star adds or removes the entry in DictionaryDatabase, keyed by link.
 */
package app.core.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import app.core.AppUtils;
import app.database.DictionaryDatabase;
import app.model.WordEntry;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.custom_views.TextViewGuion;
import es.galvaren.dleoffline.custom_views.ToggleImageButton;
import es.galvaren.dleoffline.favoritos.Favoritos;

import java.util.ArrayList;

public class FavoritosAdapter extends ArrayAdapter<WordEntry> {
    private final Activity activity;
    private final ArrayList<WordEntry> items;
    /**
     * Caches the three child lookups so a recycled row skips findViewById.
     */
    static class FavoritoViewHolder {
        public TextViewGuion header;
        public ImageButton shareButton;
        public ToggleImageButton favoriteToggle;
    }

    /**
     * context must be a Favoritos activity, since headword taps cast it. items is the same list
     * the base adapter shows.
     */
    public FavoritosAdapter(Activity context, ArrayList<WordEntry> items) {
        super(context, R.layout.favoritos_row, items);
        this.activity = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.favoritos_row, null);
            // configure view holder
            FavoritoViewHolder viewHolder = new FavoritoViewHolder();
            viewHolder.header = rowView.findViewById(R.id.favorito_headerTV);
            viewHolder.shareButton = rowView.findViewById(R.id.favorito_compartirIB);
            viewHolder.favoriteToggle = rowView.findViewById(R.id.favorito_favoritoCB);
            rowView.setTag(viewHolder);
        }

        // fill data
        FavoritoViewHolder holder = (FavoritoViewHolder) rowView.getTag();
        final String title = items.get(position).getWord();
        final String link = items.get(position).getLink();

        // Single-digit <sup> tags become superscript characters before the markup is parsed.
        holder.header.setText(Html.fromHtml(AppUtils.formatSuperscripts(title)));
        holder.header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Favoritos) activity).openDefinition(link, title);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.shareLink(activity, link);
            }
        });

        // Listeners are replaced on every bind, so a recycled row acts on its current title and
        // link, not on the previous row's. The old one goes before the star takes this row's state.
        holder.favoriteToggle.setOnCheckedChangeListener(null);
        // The star's state is read from the database on each bind, not from the list, so it
        // reflects changes made elsewhere.
        holder.favoriteToggle.setChecked(DictionaryDatabase.getInstance(activity).isFavorite(link));
        holder.favoriteToggle.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
                DictionaryDatabase adb = DictionaryDatabase.getInstance(activity);
                if(isChecked) {
                    // Checking stores a new WordEntry stamped with the current second. Unchecking
                    // deletes by link from the database only, so the row stays in this list until
                    // the list is rebuilt.
                    WordEntry word = new WordEntry(1, title, link, AppUtils.currentTimestamp());
                    adb.addFavorite(word);
                }else{
                    adb.removeFavorite(link);
                }
            }
        });
        return rowView;
    }
}
