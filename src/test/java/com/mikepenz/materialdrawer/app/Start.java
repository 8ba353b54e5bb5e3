package com.mikepenz.materialdrawer.app;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import catalog.CatalogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would: the stubs/ server, then the launcher activity in its host
 * (Robolectric). Prints the screen's title and each school row shown. Not a test; run it with
 * mvn -B test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        CatalogServer server = CatalogServer.start();
        SchoolsActivity activity = Robolectric.buildActivity(SchoolsActivity.class).setup().get();
        try {
            final RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
            AppTest.waitFor(() -> list.getChildCount() > 0);
            System.out.println(((TextView) activity.findViewById(R.id.main_toolbar_title)).getText());
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = (TextView) list.getChildAt(i).findViewById(R.id.shortname);
                System.out.println("  " + row.getText());
            }
        } finally {
            activity.requestQueue.stop();
            server.stop();
        }
    }
}
