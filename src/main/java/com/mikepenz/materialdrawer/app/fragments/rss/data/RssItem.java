package com.mikepenz.materialdrawer.app.fragments.rss.data;

/**
 * One item of an RSS feed. toString gives the title, which is what an ArrayAdapter shows.
 */
public class RssItem {
    private String title;
    private String link;

    public RssItem(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return title;
    }
}
