/*
 * Shows a popup anchored to a view and dismisses it again.
 */
package app.popup;

import android.content.Context;
import android.view.View;

public interface PopupMenu {

    public void show(Context context, View vista);
    public void dismiss();

}
