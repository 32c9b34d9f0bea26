package app.model;

import java.util.ArrayList;

/**
 * Clase que almacena la lista de definiciones, sublemas y relacionadas para una búsqueda.
 */
public class SearchResults {

    /**
     * headword and label stay null until set.
     */
    private String headword = null;
    private String label = null;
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

    public String getHeadword() {
        return headword;
    }

    public String getLabel() {
        return label;
    }

    public void setHeadword(String headword) {
        this.headword = headword;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
