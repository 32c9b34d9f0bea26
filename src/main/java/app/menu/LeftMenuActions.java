/*
 * Routes left-menu clicks for the main activity and reads its stored display preferences.
 */
package app.menu;

import android.view.View;

import es.galvaren.dleoffline.main_activity.MainActivity;

public interface LeftMenuActions {

    void onLeftMenuClick(View view, MainActivity activity);
    int getNightMode(MainActivity activity);
    int getFontSize(MainActivity activity);

}
