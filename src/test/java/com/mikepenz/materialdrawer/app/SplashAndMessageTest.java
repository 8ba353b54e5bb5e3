/*
 * Tests the splash screen, which loads the stored school's data into db and then opens
 * MainActivity, and the message screen. load builds SplashScreenActivity and polls until it starts
 * another activity. It then stops the request queue and asserts that the splash finished and
 * targeted MainActivity. Each splash test seeds settings first and checks db afterwards, so the
 * result shows what the splash fetched or kept.
 */
package com.mikepenz.materialdrawer.app;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.app.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashAndMessageTest extends AppTest {
    /** Starts SplashScreenActivity and returns once it has opened MainActivity. */
    Intent load() throws Exception {
        final SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The queue may be null, as in the offline case.
        if (activity.requestQueue != null) {
            activity.requestQueue.stop();
        }
        assertTrue(activity.isFinishing());
        Intent intent = next(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void schoolWithClassesLoadsProfileAndWeekThenShowsTheSchedule() throws Exception {
        // Type "1" with a class fetches both the profile and the class's week.
        settings("num", "12", "id", "12", "type", "1", "class", "5А");
        Intent main = load();
        assertEquals("Школа № 12", db.getUserInfo("name"));
        assertEquals("http://school12.example", db.getUserInfo("site"));
        assertEquals("Иванова Мария Петровна", db.getUserInfo("dir"));
        // The 3 entries under "Pn" match the 3 rows that MainActivity's list shows.
        assertEquals(3, new JSONObject(db.getUserInfo("rasp")).getJSONArray("Pn").length());
        // The Intent from load is passed on, so MainActivity starts as the splash launched it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        assertEquals(3, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Расписание", activity.getTitle().toString());
    }

    @Test
    public void schoolWithoutClassesLoadsProfileOnly() throws Exception {
        // Type "0" loads only the profile, so "rasp" stays "".
        settings("num", "21", "id", "21", "type", "0");
        load();
        assertEquals("ул. Садовая, 21", db.getUserInfo("adr"));
        assertEquals("", db.getUserInfo("rasp"));
    }

    @Test
    public void offlineOpensMainWithWhatIsStored() throws Exception {
        settings("num", "21", "id", "21", "type", "0", "name", "stored");
        offline();
        load();
        assertEquals("stored", db.getUserInfo("name"));
    }

    @Test
    public void failedRequestStillOpensMain() throws Exception {
        // For id 99 the request fails, yet the stored name is kept and MainActivity still opens.
        settings("num", "99", "id", "99", "type", "0", "name", "stored");
        load();
        assertEquals("stored", db.getUserInfo("name"));
    }

    @Test
    public void messageShowsTheSchoolWithoutData() {
        Intent intent = new Intent().putExtra("text", "Школа № 30").putExtra("id", "130");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals("Школа № 30", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // Back press finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
