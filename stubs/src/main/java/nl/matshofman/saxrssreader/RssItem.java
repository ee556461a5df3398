// Stand-in for RssItem of the saxrssreader library, which no package registry serves: one item of
// an RSS feed.
package nl.matshofman.saxrssreader;

public class RssItem {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }
}
