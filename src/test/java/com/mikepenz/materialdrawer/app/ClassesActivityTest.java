package com.mikepenz.materialdrawer.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ClassesActivityTest extends AppTest {
    ClassesActivity start() {
        return Robolectric.buildActivity(ClassesActivity.class).setup().get();
    }

    @Test
    public void listsTheSchoolsClassesAndStoresThePick() throws Exception {
        settings("num", "12", "id", "12", "type", "1");
        ClassesActivity activity = start();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Школа № 12", ((TextView) activity.findViewById(R.id.main_toolbar_title)).getText().toString());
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
        assertNull(((ListView) activity.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void offlineGoesBackToSchoolsWithToast() {
        settings("num", "12", "id", "12", "type", "1");
        offline();
        ClassesActivity activity = start();
        assertEquals(SchoolsActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("Отсутствует подключение к интернету", toast());
    }

    @Test
    public void backClearsTheSchoolAndSchoolsShowsTheList() throws Exception {
        settings("num", "12", "id", "12", "type", "1");
        ClassesActivity activity = start();
        activity.onBackPressed();
        assertEquals("", db.getUserInfo("num"));
        assertEquals("", db.getUserInfo("id"));
        assertEquals("", db.getUserInfo("type"));
        Intent intent = next(activity);
        SchoolsActivity schools = Robolectric.buildActivity(SchoolsActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) schools.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        schools.requestQueue.stop();
    }
}
