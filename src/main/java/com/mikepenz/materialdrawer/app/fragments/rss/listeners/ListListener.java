package com.mikepenz.materialdrawer.app.fragments.rss.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.mikepenz.materialdrawer.app.fragments.rss.data.RssItem;

import java.util.List;

/**
 * Opens a clicked feed item's link. The list has a header row, so item i arrives at position
 * i + 1.
 */
public class ListListener implements AdapterView.OnItemClickListener {
    List<RssItem> listItems;
    Activity activity;

    public ListListener(List<RssItem> listItems, Activity activity) {
        this.listItems = listItems;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listItems.get(position - 1).getLink()));
        activity.startActivity(intent);
    }
}
