/*
 * Immutable holder for a sublemma's display text and its element id, both set once by the
 * constructor and read back through the getters.
 */
package app.model;

/**
 * A sublemma of an entry: its text, shown in the right drawer, and its id, the element that the
 * page scrolls to.
 */
public class Phrase {

    private String text, headword;

    public Phrase(String text, String headword) {
        this.text = text;
        this.headword = headword;
    }

    public String getText() {
        return text;
    }

    public String getHeadword() {
        return headword;
    }

}
