package app.model;

import java.util.ArrayList;

/**
 * Clase que almacena la lista de definiciones, sublemas y relacionadas para una búsqueda.
 */
public class SearchResults {

    /**
     * id and header stay null until set.
     */
    private String id = null;
    private String header = null;
    /**
     * The lists start empty and have no setters, so they are never null; callers fill them through
     * the getters.
     */
    private ArrayList<Definition> words = new ArrayList<Definition>();
    private ArrayList<Phrase> lemmas = new ArrayList<Phrase>();
    private ArrayList<Conjugation> related = new ArrayList<Conjugation>();

    public ArrayList<Definition> getWords() {
        return words;
    }

    public ArrayList<Conjugation> getRelated() {
        return related;
    }

    public ArrayList<Phrase> getLemmas() {
        return lemmas;
    }

    public String getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
