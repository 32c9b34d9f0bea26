/*
 * Drawer list row: the keyword argument becomes the headword and the link is kept; the gloss and
 * headword arguments are not stored.
 */
package app.model;

public class ListRow {

    private String headword = null;
    private String link = null;

    public ListRow(String gloss, String keyword, String headword, String link) {
        this.headword = keyword;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getHeadword() {
        return headword;
    }

}
