/*
 * Exercises the school-list screen under Robolectric against the local server in AppTest. Each
 * test builds the activity with start; tests that need rows use startListed, which waits until the
 * list is filled. The tests then read rows, click them or use the toolbar menu, and check the
 * settings left in db and the Intent that next returns. Every test calls start, which sets the
 * activity field that the @After hook reads to stop the request queue.
 */
package com.mikepenz.materialdrawer.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.mikepenz.materialdrawer.app.database.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SchoolsActivityTest extends AppTest {
    SchoolsActivity activity;
    RecyclerView list;

    @After
    public void stopQueue() {
        // The queue can be null, so it is checked before stop is called.
        if (activity.requestQueue != null) {
            activity.requestQueue.stop();
        }
    }

    void start() {
        activity = Robolectric.buildActivity(SchoolsActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
    }

    void startListed() throws Exception {
        start();
        // All three conditions are needed: an adapter, all 7 schools, and at least one laid-out
        // child, because row and click need view holders that exist.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7 && list.getChildCount() > 0);
    }

    String row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // row and click work only on rows present in the RecyclerView.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.shortname)).getText().toString();
    }

    Intent click(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(activity);
    }

    Menu menu() {
        // Pending work runs first, so the toolbar menu is read only after that work.
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void firstRunCreatesSettingsAndListsSchools() throws Exception {
        startListed();
        // 14 setting rows and a "num" key for user "1" show that the first run created the
        // settings.
        assertEquals(14, db.getAllInfo().size());
        assertEquals("num", db.getUser("1").get(0).getZn());
        assertEquals("Школа № 12", row(0));
        assertFalse(activity.pd.isShowing());
    }

    @Test
    public void offlineShowsToastAndNoList() {
        offline();
        start();
        assertEquals("Отсутствует подключение к интернету", toast());
        assertNull(list.getAdapter());
        assertFalse(activity.pd.isShowing());
    }

    @Test
    public void failedRequestDismissesTheDialog() throws Exception {
        // With the server stopped, the list request fails; the dialog must still close and no
        // adapter may be set.
        server.stop();
        start();
        waitFor(() -> !activity.pd.isShowing());
        assertNull(list.getAdapter());
    }

    @Test
    public void searchFiltersByShortNameIgnoringCaseAndKeepsRowsAligned() throws Exception {
        startListed();
        SearchView search = (SearchView) menu().findItem(R.id.search).getActionView();
        // An upper-case query still matches "Лицей № 7", so the filter ignores case.
        search.setQuery("ЛИЦЕЙ", false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Лицей № 7", row(0));
        // Clicking filtered position 0 stores 7, not the unfiltered first school's 12, so clicks
        // map to the filtered rows.
        assertEquals(ClassesActivity.class.getName(), click(0).getComponent().getClassName());
        assertEquals("7", db.getUserInfo("num"));
        assertEquals("7", db.getUserInfo("id"));
        // No idle follows, so clearing the query must bring back all 7 rows at once.
        search.setQuery("", false);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void aboutOpensCatalogInfoInBrowser() throws Exception {
        startListed();
        activity.onOptionsItemSelected(menu().findItem(R.id.menu_item));
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.school-catalog.example/info/", intent.getDataString());
    }

    @Test
    public void pickingASchoolStoresItAndRoutesByType() throws Exception {
        startListed();
        // Position 0 stores type "1" and opens ClassesActivity.
        assertEquals(ClassesActivity.class.getName(), click(0).getComponent().getClassName());
        assertEquals("12", db.getUserInfo("num"));
        assertEquals("1", db.getUserInfo("type"));
        assertEquals("12", db.getUserInfo("id"));

        // Position 3 stores type "0" and opens SplashScreenActivity instead.
        Intent splash = click(3);
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("0", db.getUserInfo("type"));
        assertEquals("21", db.getUserInfo("id"));

        // Position 5 opens MessageActivity and passes the school's name and id as extras rather
        // than storing them.
        Intent message = click(5);
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("Школа № 30", message.getStringExtra("text"));
        assertEquals("130", message.getStringExtra("id"));
    }

    @Test
    public void storedSchoolForwardsByType() {
        // With a school already stored, the list is skipped: the activity forwards at once and
        // finishes.
        settings("num", "12", "type", "1", "id", "12");
        start();
        assertEquals(ClassesActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(activity.pd.isShowing());
        assertTrue(activity.isFinishing());
        db.updateUserInfo(new User("type", "0"));
        start();
        assertEquals(SplashScreenActivity.class.getName(), next(activity).getComponent().getClassName());
        // A school that is not in the app yet has no screen: the list is opened again.
        db.updateUserInfo(new User("type", "2"));
        start();
        assertEquals(SchoolsActivity.class.getName(), next(activity).getComponent().getClassName());
        // After the fall-back to the list, the stored school number is cleared to "".
        assertEquals("", db.getUserInfo("num"));
        assertFalse(activity.pd.isShowing());
    }
}
