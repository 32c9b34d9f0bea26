/*
 * Carries one stored word record: a numeric id, the word, its link and a timestamp, all exposed
 * through getters.
 */
package app.model;

/**
 * Immutable entry: id, word, link and timestamp are fixed at construction.
 */
public class WordEntry {

    private int id;
    /**
     * The timestamp is held as a String and is never parsed here.
     */
    private String word, link, timestamp;

    public WordEntry(int id, String word, String link, String timestamp) {
        this.id = id;
        this.word = word;
        this.link = link;
        this.timestamp = timestamp;
    }

    public String getLink() {
        return link;
    }

    public String getWord() {
        return word;
    }

    public int getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

}
