/*
 * Holds menu state: an int called approx, a list of definitions and a flag for whether a result
 * list is shown.
 */
package app.model;

import java.util.ArrayList;

public class MenuState {

    int approx;
    ArrayList<Definition> items;
    boolean resultList;

    /**
     * Starts with approx 0, an empty list and resultList false; setItems replaces the list
     * outright.
     */
    public MenuState() {
        this.approx = 0;
        this.items = new ArrayList<Definition>();
        this.resultList = false;
    }

    public int getApprox() {
        return approx;
    }

    /**
     * Returns the live list itself, so a caller's changes are visible to every later reader.
     */
    public ArrayList<Definition> getItems() {
        return items;
    }

    public boolean isResultList() {
        return resultList;
    }

    public void setApprox(int approx) {
        this.approx = approx;
    }

    /**
     * Stores the given reference without copying, so the caller and this object then share one
     * list.
     */
    public void setItems(ArrayList<Definition> items) {
        this.items = items;
    }

    public void setResultList(boolean resultList) {
        this.resultList = resultList;
    }
}
