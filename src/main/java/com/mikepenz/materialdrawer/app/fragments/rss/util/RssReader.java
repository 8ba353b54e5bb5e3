/*
 * Downloads an RSS document and pull-parses it into a list of RssItem. getItems blocks while it
 * reads the stream. It tracks whether the parser is inside an item, so the channel's own title and
 * link are ignored. Each closing item tag adds one RssItem with the title and link seen since that
 * item opened; either is null if the item has no such tag.
 */
package com.mikepenz.materialdrawer.app.fragments.rss.util;

import android.util.Xml;

import com.mikepenz.materialdrawer.app.fragments.rss.data.RssItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the RSS 2.0 document at a URL and reads each item's title and link, in feed order.
 */
public class RssReader {
    private String rssUrl;

    public RssReader(String rssUrl) {
        this.rssUrl = rssUrl;
    }

    public List<RssItem> getItems() throws Exception {
        List<RssItem> items = new ArrayList<>();
        InputStream in = new URL(rssUrl).openStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the document.
            parser.setInput(in, null);
            String title = null;
            String link = null;
            boolean inItem = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // getName is null for text events, so name is compared only after the event type
                // has been checked.
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if (name.equals("item")) {
                        inItem = true;
                        // Reset so that a field missing from this item is not carried over from
                        // the previous one.
                        title = null;
                        link = null;
                    } else if (inItem && name.equals("title")) {
                        // nextText reads the element's text and leaves the parser on its end tag.
                        title = parser.nextText().trim();
                    } else if (inItem && name.equals("link")) {
                        link = parser.nextText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG && name.equals("item")) {
                    items.add(new RssItem(title, link));
                    inItem = false;
                }
            }
        } finally {
            // Runs on parse errors too; the exception still propagates to the caller.
            in.close();
        }
        return items;
    }
}
