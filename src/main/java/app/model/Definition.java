package app.model;

/**
 * Un ítem del diccionario compuesto por la cabecera y acepción a la que
 * hace referencia
 */
public class Definition {

    private String headword, id, example;
    private int sense;

    /**
     * Constructor predeterminado
     */
    public Definition() {
        // With a null headword, this object never matches when passed to another entry's
        // sameEntry.
        this.headword = null;
        this.id = null;
        this.sense = 0;
        this.example = null;
    }

    /**
     * Crea un objeto con la cabecera, identificador y lema asociados a la acepción
     * @param headword La palabra referenciada mediante una cabecera
     * @param id Identificador de la entrada
     * @param sense Entero con el número de acepción
     * @param example Ejemplo asociado a la acepción
     */

    public Definition(String headword, String id, int sense, String example) {
        this.headword = headword;
        this.id = id;
        this.sense = sense;
        this.example = example;
    }

    /**
     * Este método compara si dos entradas del diccionario son idénticas si su cabecera e identificador coinciden
     * @return true si coinciden la cabecera e identificador
     */
    public boolean sameEntry(Definition otherWordEntry) {

        // Precondition: otherWordEntry is non-null and, once headwords match, its id is
        // non-null. sense and example are ignored, so two senses with equal headword and id
        // count as one entry. If this id is null and the other's is not, the result is false.
        // This is not equals(), so collections still compare by identity.
        return otherWordEntry.getHeadword() != null &&
                otherWordEntry.getHeadword().equals(this.getHeadword()) &&
                otherWordEntry.getId().equals(this.getId());
    }

    /**
     * Devuelve el número de acepción
     * @return Valor del nivel con la acepción
     */
    public int getSense() {
        return sense;
    }

    /**
     * Devuelve el identificador de la entrada
     * @return Identificador del entry
     */
    public String getId() {
        return id;
    }

    /**
     * Devuelve la cabecera con la que se identifica la entrada
     * @return Cabecera del entry
     */
    public String getHeadword() {
        return headword;
    }

    /**
     * Devuelve el ejemplo de la palabra del entry
     * @return Ejemplo de la palabra del entry
     */
    public String getExample() {
        return example;
    }

    /**
     * Asigna la acepción de a la entrada
     * @param sense Valor de la acepción a asignar
     */
    public void setSense(int sense) {
        this.sense = sense;
    }

    /**
     * Asigna el identificador al ítem
     * @param id Identificador a asignar
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Asigna la cabecera al ítem
     * @param headword Cabecera a asignar
     */
    public void setHeadword(String headword) {
        this.headword = headword;
    }

    /**
     * Asigna el ejemplo al ítem
     * @param example Ejemplo a asignar
     */
    public void setExample(String example) {
        this.example = example;
    }


}
