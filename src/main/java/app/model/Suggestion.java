/*
 * Holds one text value, null until setText is called.
 */
package app.model;

public class Suggestion {

    private String text = null;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void onSelect(String text) {

    }

}
