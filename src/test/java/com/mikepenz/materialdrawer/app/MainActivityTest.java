/*
 * Checks MainActivity's drawer, its start screen, its offline handling and its Back handling.
 * start builds the activity and idles the main looper. field reads private members by reflection,
 * and drawer and click use it to reach the Drawer. The type setting decides the start screen and
 * how many items the drawer has. Network-only items show a toast when offline. Back first closes
 * an open drawer, then steps back to ClassesActivity or SchoolsActivity.
 */
package com.mikepenz.materialdrawer.app;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.app.activities.MainActivity;
import com.mikepenz.materialdrawer.app.database.User;
import com.mikepenz.materialdrawer.app.fragments.Fragment1;
import com.mikepenz.materialdrawer.app.fragments.Fragment2;
import com.mikepenz.materialdrawer.app.fragments.Fragment3;
import com.mikepenz.materialdrawer.app.fragments.Fragment3_1;
import com.mikepenz.materialdrawer.app.fragments.Fragment4;
import com.mikepenz.materialdrawer.app.fragments.Fragment5;
import com.mikepenz.materialdrawer.app.fragments.Fragment6;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {
    MainActivity activity;

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads a private MainActivity field by name through reflection; tests use "result" for the
     * Drawer and "headerResult" for the account header.
     */
    static Object field(MainActivity activity, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    static Drawer drawer(MainActivity activity) throws Exception {
        return (Drawer) field(activity, "result");
    }

    /** Clicks the drawer item with this identifier and returns the fragment then shown. */
    static Fragment click(MainActivity activity, int identifier) throws Exception {
        Drawer drawer = drawer(activity);
        // getPosition maps an identifier to an adapter position; the view holder exists only once
        // the list is laid out, which the idle in start ensures.
        drawer.getRecyclerView().findViewHolderForAdapterPosition(drawer.getPosition(identifier)).itemView.performClick();
        idle();
        return shown(activity);
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.crossfade_content);
    }

    @Test
    public void schoolWithClassesStartsOnScheduleWithSixItems() throws Exception {
        settings("num", "12", "id", "12", "type", "1", "class", "5А", "site", "http://school12.example");
        start();
        assertTrue(shown(activity) instanceof Fragment6);
        // Six drawer items for a school with classes; the type "0" test expects four.
        assertEquals(6, drawer(activity).getDrawerItems().size());
        ProfileDrawerItem profile = (ProfileDrawerItem) ((AccountHeader) field(activity, "headerResult")).getActiveProfile();
        assertEquals("Школа № 12", profile.getName().getText());
        assertEquals("5А Класс", profile.getEmail().getText());
        // The class name of the drawer's image loader must contain "MainActivity", which shows
        // MainActivity installed it.
        assertTrue(DrawerImageLoader.getInstance().getImageLoader().getClass().getName().contains("MainActivity"));
        // The arrays pair up by index: identifier 0 opens Fragment1, 1 Fragment2, 2 Fragment3, 3
        // Fragment6 and 5 Fragment5.
        int[] ids = {0, 1, 2, 3, 5};
        Class<?>[] screens = {Fragment1.class, Fragment2.class, Fragment3.class, Fragment6.class, Fragment5.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i], click(activity, ids[i]).getClass());
        }
        // The news item is clicked last: its feed loads in the background.
        assertEquals(Fragment4.class, click(activity, 4).getClass());
    }

    @Test
    public void schoolWithoutClassesStartsOnDiaryWithFourItems() throws Exception {
        settings("num", "21", "id", "21", "type", "0", "site", "http://school21.example");
        start();
        assertTrue(shown(activity) instanceof Fragment1);
        assertEquals(4, drawer(activity).getDrawerItems().size());
        // For type "0", identifier 2 opens Fragment3_1 instead of Fragment3.
        assertEquals(Fragment3_1.class, click(activity, 2).getClass());
        assertEquals(Fragment2.class, click(activity, 1).getClass());
        // The news item is clicked last: its feed loads in the background.
        assertEquals(Fragment4.class, click(activity, 4).getClass());
    }

    @Test
    public void offlineStartsOnAboutAndOnlineOnlyItemsToast() throws Exception {
        settings("num", "21", "id", "21", "type", "0");
        offline();
        start();
        // Offline, a type "0" school starts on the about screen instead of the diary.
        assertTrue(shown(activity) instanceof Fragment2);
        activity.finish();
        // The type changes between two separate activity builds, so the second start reads type
        // "1".
        db.updateUserInfo(new User("type", "1"));
        start();
        assertTrue(shown(activity) instanceof Fragment6);
        // Diary, news and certificate order (0, 4 and 5) need the network; clicking one keeps the
        // schedule on screen and shows the offline toast.
        for (int id : new int[]{0, 4, 5}) {
            assertTrue(click(activity, id) instanceof Fragment6);
            assertEquals("Этот пункт недоступен, т.к. отсутствует подключение к интернету", toast());
        }
    }

    @Test
    public void backClosesTheDrawerThenClearsTheClass() throws Exception {
        settings("num", "12", "id", "12", "type", "1", "class", "5А");
        start();
        Drawer drawer = drawer(activity);
        // Opens the drawer without animation, so it is open at once.
        drawer.getDrawerLayout().openDrawer(drawer.getSlider(), false);
        assertTrue(drawer.isDrawerOpen());
        activity.onBackPressed();
        // The first Back only closes the drawer: nothing is started and the class is kept.
        assertNull(next(activity));
        assertEquals("5А", db.getUserInfo("class"));
        // The close animation never ends under Robolectric: close it at once.
        drawer.getDrawerLayout().closeDrawer(drawer.getSlider(), false);
        activity.onBackPressed();
        // The second Back blanks only the class and opens ClassesActivity.
        assertEquals("", db.getUserInfo("class"));
        assertEquals("12", db.getUserInfo("num"));
        assertEquals(ClassesActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void backFromSchoolWithoutClassesShowsTheSchoolList() throws Exception {
        SchoolsActivity schools = Robolectric.buildActivity(SchoolsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) schools.findViewById(R.id.my_recycler_view);
        // Waits until at least four school rows are laid out; row 3 is clicked, and the test name
        // treats it as a school without classes.
        waitFor(() -> list.getChildCount() > 3);
        list.getChildAt(3).performClick();
        // Stops SchoolsActivity's queue so it issues no further requests before MainActivity
        // starts.
        schools.requestQueue.stop();
        assertEquals(SplashScreenActivity.class.getName(), next(schools).getComponent().getClassName());
        start();
        activity.onBackPressed();
        // Back from a school without classes blanks "num" and opens SchoolsActivity.
        assertEquals("", db.getUserInfo("num"));
        schools = Robolectric.buildActivity(SchoolsActivity.class, next(activity)).setup().get();
        // The school list opened this way stays on screen and forwards nowhere.
        assertNull(next(schools));
        schools.requestQueue.stop();
    }
}
