/*
 * Empty checked exception, caught together with NoResultsException by the search tasks, which then
 * call goHome.
 */
package es.galvaren.dleoffline.main_activity.errors;

public class ServerErrorException extends Exception {}
