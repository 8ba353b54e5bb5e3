/*
 * Tests DatabaseHandler through IDatabaseHandler. It covers the key/value settings rows and the
 * lessons table, and checks after each test that no cursor was left open. The test does not extend
 * AppTest, so no server runs.
 */
package com.mikepenz.materialdrawer.app;

import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.database.IDatabaseHandler;
import com.mikepenz.materialdrawer.app.database.Lessons;
import com.mikepenz.materialdrawer.app.database.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own handler.
     */
    IDatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    /** Each read closes its cursor: an open one is still listed by the cursor's CloseGuard. */
    static void assertCursorsClosed() {
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            // String.valueOf turns a null message into "null", so an error with no message does
            // not throw here.
            assertFalse(open.getMessage(), String.valueOf(open.getMessage()).contains("Cursor"));
        }
    }

    @Test
    public void settingsAreReadAndUpdatedByKey() {
        db.addUserInfo(new User("num", ""));
        db.addUserInfo(new User("site", "http://school12.example"));
        // A second pass of SchoolsActivity.addTable leaves a key with two rows: both are updated.
        db.addUserInfo(new User("num", ""));
        // The return value is the number of rows changed: both duplicate "num" rows.
        assertEquals(2, db.updateUserInfo(new User("num", "12")));
        assertEquals("12", db.getUserInfo("num"));
        // An unknown key reads as "", not null.
        assertEquals("", db.getUserInfo("missing"));
        assertEquals(2, db.getInfo("num").size());
        // getUser takes a row id as a string; row 1 is the first row inserted, "num".
        assertEquals("num", db.getUser("1").get(0).getZn());
        // Three rows: the two "num" duplicates and "site".
        assertEquals(3, db.getAllInfo().size());
        db.deleteAll();
        assertTrue(db.getAllInfo().isEmpty());
        // After deleteAll, an update changes 0 rows, so updateUserInfo never inserts.
        assertEquals(0, db.updateUserInfo(new User("num", "12")));
        assertCursorsClosed();
    }

    @Test
    public void lessonsAreKeptByNumberAndFilteredByDate() {
        db.addLesson(new Lessons(1, "8:30", "Математика", "201", "Pn"));
        db.addLesson(new Lessons(2, "9:25", "История", "202", "Vt"));
        // The second number-2 lesson on "Vt" neither adds a row (the total stays 2) nor replaces
        // the first ("История" is still read back).
        db.addLesson(new Lessons(2, "9:25", "Физика", "203", "Vt"));
        List<Lessons> monday = db.getLessonInfo("Pn");
        assertEquals(1, monday.size());
        assertEquals("Математика", monday.get(0).getYrok());
        assertEquals("201", monday.get(0).getKb());
        assertEquals("История", db.getLessonInfo("Vt").get(0).getYrok());
        assertEquals(2, db.getAllLessons().size());
        assertCursorsClosed();
    }
}
