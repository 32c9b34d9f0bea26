/*
 * Empty checked exception; the search tasks catch it from the listener's open calls and send the
 * listener home.
 */
package es.galvaren.dleoffline.main_activity.errors;

public class NoResultsException extends Exception {}
