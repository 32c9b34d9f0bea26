package app.drawer;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerTogglerImpl implements DrawerToggler {

    DrawerLayout drawerLayout;

    public DrawerTogglerImpl(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public boolean closeOpenDrawer() {
        // START is tested before END, so START wins if both pass; if neither passes it returns
        // false without calling closeDrawer.
        int direction = Gravity.START;
        if (drawerLayout.isDrawerOpen(Gravity.START))
            direction = Gravity.START;
        else if (drawerLayout.isDrawerOpen(Gravity.END))
            direction = Gravity.END;
        else
            return false;

        drawerLayout.closeDrawer(direction);
        return true;
    }

}
