package app.model;

import app.core.SearchType;

import java.util.ArrayList;

/**
 * Clase que representa un conjunto de resultados. Este es catalogado
 * con el tipo de búsqueda realizada ({@link SearchType}), y contiene
 * el índice del último resultado leído.
 */
public class ResultSet {

    private ArrayList<Definition> items;
    private SearchType provider;
    /**
     * This 0 is always overwritten: one constructor sets -1, the other the given index.
     */
    private int index = 0;

    /**
     * Constructor de la clase {@code ResultSet}. El índice queda en -1.
     * @param items Lista de resultados.
     * @param provider Tipo de búsqueda ({@link SearchType}) con el que
     *                 se han obtenido los resultados.
     */
    public ResultSet(ArrayList<Definition> items, SearchType provider) {
        this.items = items;
        this.provider = provider;
        // -1 marks that no item has been read yet.
        this.index = -1;
    }

    /**
     * Constructor de la clase {@code ResultSet}.
     * @param items Lista de resultados.
     * @param provider Tipo de búsqueda ({@link SearchType}) con el que
     *                 se han obtenido los resultados.
     * @param index Entero que representa el último resultado leído
     */
    public ResultSet(ArrayList<Definition> items, SearchType provider, int index) {
        // items is stored as given, not copied, so later changes to the caller's list show here.
        this.items = items;
        this.provider = provider;
        this.index = index;
    }

    /**
     * Devuelve la lista con los items del conjunto de resultados
     * @return Una lista {@code ArrayList} de objetos del tipo {@link Definition}
     * que representan los ítems del conjunto de resultados actual
     */
    public ArrayList<Definition> getItems() {
        // Returns the stored list itself; modifying it changes this result set.
        return items;
    }

    /**
     * Devuelve el último índice del ítem leído
     * @return Entero con el último valor de índice del ítem leído
     */
    public int getIndex() {
        return index;
    }

    /**
     * Devuelve el tipo de búsqueda utilizado en la obtención de
     * los datos de este conjunto de resultados
     * @return El {@link SearchType} utilizado
     */
    public SearchType getProvider() {
        return provider;
    }

    /**
     * Asigna el último índice del ítem leído
     * @param index Entero con el último valor de índice del ítem leído
     */
    public void setIndex(int index) {
        // No range check: any value, including -1 or one past the end, is stored.
        this.index = index;
    }

}
