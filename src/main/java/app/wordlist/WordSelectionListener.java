/*
 * Callback that receives a selected word as a plain string.
 */
package app.wordlist;

public interface WordSelectionListener {

    public void onWordSelected(String word);

}
