package app.drawer;

/**
 * closeOpenDrawer reports true when it acted on a drawer, false when none qualified.
 */
public interface DrawerToggler {

    public boolean closeOpenDrawer();

}
