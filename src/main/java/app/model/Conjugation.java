/*
 * Immutable pair of display text and link for a related entry, both set only by the constructor.
 */
package app.model;

/**
 * A related entry: its text, shown in the right drawer, and its link, "id#header".
 */
public class Conjugation {

    private String text, link;

    public Conjugation(String text, String link) {
        this.text = text;
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

}
