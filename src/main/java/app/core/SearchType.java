/*
 * Search modes. getModeLabel reads them by ordinal, so constant order matters.
 */
package app.core;

public enum SearchType {
    PALABRA,
    EXACTA,
    TERMINADO,
    COMIENZA,
    CONTIENE,
    ANAGRAMA,
    ALEATORIA,
    WOTD,
    TAG,
    BACK,
    ENLACE,
    DESAMB,
    APROX,
    CONJUGACION
}
