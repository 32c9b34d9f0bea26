/*
 * Handles taps in the main activity's left menu by mapping each view id to one action. The action
 * is a URL opened after the switch, a new screen started with a slide animation, a preference
 * write, or a restart. Night mode and font size are ints kept in the default SharedPreferences
 * under "modonoche" and "tamanoletra", and both getters return 0 when nothing is stored. Saving
 * night mode restarts the activity so it is rebuilt with the new value. Saving font size updates
 * the running activity in place.
 */
package app.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.core.AppUtils;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.AvisoImportante.AvisoImportante;
import es.galvaren.dleoffline.custom_views.ToggleImageButton;
import es.galvaren.dleoffline.favoritos.Favoritos;
import es.galvaren.dleoffline.historial.Historial;
import es.galvaren.dleoffline.main_activity.MainActivity;
import es.galvaren.dleoffline.textos_legales.TextosLegales;

public class LeftMenuActionsImpl implements LeftMenuActions {

    /**
     * Devuelve el modo noche guardado en las preferencias.
     * @return un int que corresponde al modo noche (1) o día (0).
     */
    @Override
    public int getNightMode(MainActivity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return sharedPreferences.getInt("modonoche", 0);
    }

    @Override
    public int getFontSize(MainActivity activity) {
        //Devuelve el tamaño de la letra guardado en SharedPreferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Values stored here are 0, 1 or 2, written by the small, medium and large font buttons in
        // onLeftMenuClick.
        return sharedPreferences.getInt("tamanoletra", 0);
    }

    @Override
    public void onLeftMenuClick(View view, MainActivity activity) {

        // Only the first three cases assign url, so only they reach openUrl after the switch;
        // every other case acts directly and leaves url null.
        String url = null;
        // An id not listed here matches no case and produces no action.
        switch (view.getId()) {
            case R.id.rae_left_menu:
                url = activity.getString(R.string.rae_url_menu_izq);
                break;
            case R.id.asale_left_menu:
                url = activity.getString(R.string.asale_url_menu_izq);
                break;
            case R.id.promo_left_menu:
                url = activity.getString(R.string.promo_url_menu_izq);
                break;
            case R.id.home_left_menu: {
                // Home does not navigate; it rebuilds MainActivity through restartActivity.
                restartActivity(activity);
                break;
            }
            case R.id.wotd_left_menu: {
                activity.showWordOfTheDay();
                break;
            }
            case R.id.aviso_left_menu: {
                Intent intent3 = new Intent(activity, AvisoImportante.class);
                activity.startActivity(intent3);
                // The slide animation applies to the transition just started, so it must follow
                // startActivity.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }
            case R.id.ayuda_left_menu: {
                Intent intent2 = new Intent(activity, TextosLegales.class);
                // The "texttype" extra tells TextosLegales which text to show; the help,
                // conditions and presentation items all open the same screen with different
                // values.
                intent2.putExtra("texttype", "textayuda");
                activity.startActivity(intent2);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }
            case R.id.copyright_left_menu: {
                Intent intent2 = new Intent(activity, TextosLegales.class);
                intent2.putExtra("texttype", "textcondiciones");
                activity.startActivity(intent2);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }
            case R.id.favoritos_left_menu: {
                Intent intent2 = new Intent(activity, Favoritos.class);
                // The result comes back to the activity with request code 2002, which tells it
                // apart from the history screen's 2003.
                activity.startActivityForResult(intent2, 2002);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }
            case R.id.historial_left_menu: {
                Intent intent2 = new Intent(activity, Historial.class);
                activity.startActivityForResult(intent2, 2003);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }
            case R.id.presentacion_left_menu: {
                Intent intent4 = new Intent(activity, TextosLegales.class);
                intent4.putExtra("texttype", "textpresentacion");
                activity.startActivity(intent4);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            }
            case R.id.cintillo_mainIV: {
                // The banner image shares this click handler, so its id is routed here alongside
                // the menu items.
                AppUtils.openAdvertisement(activity);
                break;
            }
            case R.id.fuentepequena_left_menu:
                saveFontSize(0, activity);
                break;
            case R.id.fuentemediana_left_menu:
                saveFontSize(1, activity);
                break;
            case R.id.fuentegrande_left_menu:
                saveFontSize(2, activity);
                break;
            case R.id.modonoche_left_menuCB:
                // The view is cast to ToggleImageButton, and its checked state when the click
                // arrives picks the stored value: checked writes 1, unchecked writes 0.
                if (((ToggleImageButton) view).isChecked()) {
                    saveNightMode(1, activity);
                } else {
                    saveNightMode(0, activity);
                }
                break;
        }
        // The null check keeps every non-URL action from reaching openUrl.
        if (url != null)
            AppUtils.openUrl(url, activity);
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so the
     * restarted activity already reads the new value through getNightMode.
     */
    private void saveNightMode(int nightMode, MainActivity activity) {
        //Guarda la preferencia de modo noche
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("modonoche",nightMode);
        editor.apply();
        restartActivity(activity);
    }

    private void saveFontSize(int fontSize, MainActivity activity) {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("tamanoletra",fontSize);
        editor.apply();
        // The button state is refreshed before the text size, and no restart happens, unlike
        // saveNightMode.
        activity.updateFontButtons(fontSize);
        activity.setFontSize(fontSize);
    }

    /**
     * Reinicia la actividad.
     */
    public void restartActivity(MainActivity activity) {
        // The current instance finishes and a fresh MainActivity starts; passing 0, 0 below
        // suppresses both animations so the swap looks like an in-place refresh.
        activity.finish();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.overridePendingTransition(0, 0);
    }


}
