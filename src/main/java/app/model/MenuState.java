package app.model;

import java.util.ArrayList;

public class MenuState {

    int position;
    ArrayList<Definition> items;
    boolean flag;

    /**
     * Starts at position 0 with an empty list and flag false; setItems replaces the list outright.
     */
    public MenuState() {
        this.position = 0;
        this.items = new ArrayList<Definition>();
        this.flag = false;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<Definition> getItems() {
        return items;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItems(ArrayList<Definition> items) {
        this.items = items;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
