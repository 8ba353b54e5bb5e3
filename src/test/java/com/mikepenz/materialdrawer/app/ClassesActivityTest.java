/*
 * Checks ClassesActivity against the stub server. It lists a school's classes, stores the picked
 * class and moves on to the splash screen. It also covers forwarding at once when a class is
 * already stored, falling back to the school list with a toast when offline, dismissing the
 * progress dialog when a request fails, and Back clearing the school.
 */
package com.mikepenz.materialdrawer.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.app.database.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassesActivityTest extends AppTest {
    ClassesActivity start() {
        return Robolectric.buildActivity(ClassesActivity.class).setup().get();
    }

    @Test
    public void listsTheSchoolsClassesAndStoresThePick() throws Exception {
        // Type "1" marks a school with classes; id "12" is the school the stub serves classes for.
        settings("num", "12", "id", "12", "type", "1");
        ClassesActivity activity = start();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // The adapter appears only once the class list response has been delivered on the main
        // looper.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Школа № 12", ((TextView) activity.findViewById(R.id.main_toolbar_title)).getText().toString());
        // The stub gives school 12 two classes; the one at position 1 is "5Б", which the click
        // must store.
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(activity.pd.isShowing());
        shadowOf(list).performItemClick(1);
        assertEquals("5Б", db.getUserInfo("class"));
        assertEquals(SplashScreenActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void storedClassForwardsAtOnce() {
        settings("num", "12", "id", "12", "type", "1", "class", "5А");
        ClassesActivity activity = start();
        assertEquals(SplashScreenActivity.class.getName(), next(activity).getComponent().getClassName());
        // With a class already stored, no list is fetched, so the adapter stays null.
        assertNull(((ListView) activity.findViewById(R.id.listView)).getAdapter());
        assertFalse(activity.pd.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineGoesBackToSchoolsWithToast() {
        settings("num", "12", "id", "12", "type", "1");
        // Must come before start, because the connectivity check runs while the activity is being
        // created.
        offline();
        ClassesActivity activity = start();
        Intent intent = next(activity);
        assertEquals(SchoolsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Отсутствует подключение к интернету", toast());
        assertFalse(activity.pd.isShowing());
        assertTrue(activity.isFinishing());
        // SchoolsActivity shows the list rather than forwarding straight back here.
        assertNull(next(Robolectric.buildActivity(SchoolsActivity.class, intent).setup().get()));
    }

    @Test
    public void failedClassListDismissesTheDialog() throws Exception {
        // The server holds no classes for school 99, then it is not reachable at all.
        settings("num", "99", "id", "99", "type", "1");
        final ClassesActivity missing = start();
        waitFor(() -> !missing.pd.isShowing());
        // Stopping the server makes the second request fail at connection level, so both kinds of
        // failure have to dismiss the dialog.
        server.stop();
        // The id is set back to a school that has classes, so this second failure can only come
        // from the server being down.
        db.updateUserInfo(new User("id", "12"));
        final ClassesActivity down = start();
        waitFor(() -> !down.pd.isShowing());
        assertNull(((ListView) down.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void backClearsTheSchoolAndSchoolsShowsTheList() throws Exception {
        settings("num", "12", "id", "12", "type", "1");
        ClassesActivity activity = start();
        activity.onBackPressed();
        // Back blanks num, id and type rather than deleting their rows.
        assertEquals("", db.getUserInfo("num"));
        assertEquals("", db.getUserInfo("id"));
        assertEquals("", db.getUserInfo("type"));
        Intent intent = next(activity);
        SchoolsActivity schools = Robolectric.buildActivity(SchoolsActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) schools.findViewById(R.id.my_recycler_view);
        // Waits for the stub's seven schools, which shows SchoolsActivity loaded the list instead
        // of forwarding.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        // Stops Volley so no request is still running when @After stops the server.
        schools.requestQueue.stop();
    }
}
