/*
 * Adapts WordEntry's argument order for history rows. getHash and getHeader read back the link and
 * the word that the constructor passed up in swapped order.
 */
package app.model;

/**
 * A history row: a WordEntry whose constructor takes the hash before the header, as the
 * historial table stores them.
 */
public class HistoryEntry extends WordEntry {

    public HistoryEntry(int id, String hash, String header, String timestamp) {
        super(id, header, hash, timestamp);
    }

    public String getHash() {
        return getLink();
    }

    public String getHeader() {
        return getWord();
    }

}
