/*
 * Contract for showing a parsed search result set on screen.
 */
package app.results;

import app.model.MenuState;

public interface ResultsRenderer {
    void render(MenuState resultados);
}
