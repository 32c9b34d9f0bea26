/*
 * Shows the search-options menu as a popup anchored over a given view.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import es.galvaren.dle_offline.R;

public class PopupMenuImpl implements PopupMenu {

    /**
     * The field is static, so every instance shares one window, and a show on any instance
     * replaces the popup of another.
     */
    private static PopupWindow popupWindow;

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void show(Context context, View vista) {

        // Closing the previous window first means at most one popup from this class is on screen.
        dismiss();
        View popupView = View.inflate(context, R.layout.menu_busquedas, null);
        // The 200 dp width is converted to pixels for the current screen; for example, a density
        // of 2.0 gives 400 px.
        int anchuraMenuBusquedas = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
        popupWindow = new PopupWindow(popupView, anchuraMenuBusquedas, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A y offset of minus the anchor's height places the popup's top at the anchor's top, so
        // the menu covers the anchor instead of dropping below it.
        popupWindow.showAsDropDown(vista, 0, -vista.getHeight());

    }
}
