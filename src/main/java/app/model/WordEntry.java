package app.model;

/**
 * Immutable entry: position, word, link and label are fixed at construction.
 */
public class WordEntry {

    private int position;
    private String word, link, label;

    public WordEntry(int position, String word, String link, String label) {
        this.position = position;
        this.word = word;
        this.link = link;
        this.label = label;
    }

    public String getLink() {
        return link;
    }

    public String getWord() {
        return word;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

}
