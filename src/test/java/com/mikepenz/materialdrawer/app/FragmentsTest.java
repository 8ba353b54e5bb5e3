/*
 * Checks each drawer screen of MainActivity, with the school profile in SCHOOL stored beforehand.
 * open seeds the settings, applies per-test overrides, starts MainActivity and returns the screen
 * for a drawer identifier. text and tap read a view's text or click a view and return the intent
 * it started. swipe feeds a synthetic gesture. News tests wait on, or take control of, the
 * background feed download.
 */
package com.mikepenz.materialdrawer.app;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mikepenz.materialdrawer.app.activities.MainActivity;
import com.mikepenz.materialdrawer.app.database.User;
import com.mikepenz.materialdrawer.app.fragments.Fragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.mikepenz.materialdrawer.app.MainActivityTest.click;
import static com.mikepenz.materialdrawer.app.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentsTest extends AppTest {
    /**
     * Profile of a school with classes that has class "5А" picked; open applies its extra pairs on
     * top of this.
     */
    static final String[] SCHOOL = {"num", "12", "id", "12", "type", "1", "class", "5А", "site", "http://school12.example",
            "name", "Школа № 12", "phone", "+7 (800) 555-0012", "mail", "info@school12.example", "adr", "ул. Ленина, 12",
            "info", "Обучение с 1 по 11 класс", "dir", "Иванова Мария Петровна"};
    MainActivity activity;

    /**
     * A negative identifier clicks nothing and returns the start screen, which is the schedule for
     * this type "1" profile.
     */
    Fragment open(int identifier, String... pairs) throws Exception {
        settings(SCHOOL);
        for (int i = 0; i < pairs.length; i += 2) {
            db.updateUserInfo(new User(pairs[i], pairs[i + 1]));
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the initial fragment transaction commit before the screen is looked up.
        idle();
        return identifier < 0 ? shown(activity) : click(activity, identifier);
    }

    String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    Intent tap(Fragment fragment, int id) {
        // Clicks the view, then takes the next started intent, which is null if the click started
        // nothing.
        fragment.getView().findViewById(id).performClick();
        return next(activity);
    }

    /**
     * Down at (400, 400), five moves 10 ms apart, and up at 60 ms. A dx of -300 is 300 px in 60
     * ms, well past OnSwipeTouchListener's 100-px and 100-px/s thresholds.
     */
    static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 + dx * i / 5, 400 + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
    }

    @Test
    public void diaryShowsThePortalPage() throws Exception {
        // Identifier 0 is the diary item.
        Fragment diary = open(0);
        WebView web = (WebView) diary.getView().findViewById(R.id.webView);
        assertEquals("http://www.edu-portal.example/diary/", shadowOf(web).getLastLoadedUrl());
        assertEquals("Электронный дневник", activity.getTitle().toString());
    }

    @Test
    public void aboutShowsTheProfileAndOpensTheSite() throws Exception {
        Fragment about = open(1);
        assertEquals("Школа № 12", text(about, R.id.fio));
        assertEquals("+7 (800) 555-0012", text(about, R.id.pos));
        assertEquals("info@school12.example", text(about, R.id.three));
        assertEquals("ул. Ленина, 12", text(about, R.id.four));
        assertEquals("Обучение с 1 по 11 класс", text(about, R.id.five));
        assertEquals("Иванова Мария Петровна", text(about, R.id.dir));
        // The site button's ACTION_VIEW intent carries the stored "site" as its data.
        assertEquals("http://school12.example", tap(about, R.id.button2).getDataString());
    }

    @Test
    public void aboutWithNoSiteStoredOpensNothing() throws Exception {
        Fragment about = open(1, "site", "");
        // With checkActivities on, starting an intent that no activity handles throws, so a null
        // here means an empty site started nothing and did not crash.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(tap(about, R.id.button2));
    }

    @Test
    public void settingsChangeClassClearsItAndChangeSchoolWipesAll() throws Exception {
        Fragment settings = open(2);
        // The expected label has no space after "№", unlike the stored "name", so it is not that
        // field.
        assertEquals("Школа №12", text(settings, R.id.sch));
        assertEquals("5А Класс", text(settings, R.id.klass));
        assertEquals("http://www.appvendor.example/", tap(settings, R.id.site_razb).getDataString());
        assertEquals("http://www.appvendor.example/policy/", tap(settings, R.id.policy).getDataString());
        // The button starts a chooser; EXTRA_INTENT holds the ACTION_SEND intent inside it.
        Intent mail = tap(settings, R.id.call_razb).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@appvendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Change class blanks only "class" and keeps the school.
        assertEquals(ClassesActivity.class.getName(), tap(settings, R.id.cng_kls).getComponent().getClassName());
        assertEquals("", db.getUserInfo("class"));
        assertEquals("12", db.getUserInfo("num"));
        // Change school deletes every settings row.
        assertEquals(SchoolsActivity.class.getName(), tap(settings, R.id.cng_sch).getComponent().getClassName());
        assertTrue(db.getAllInfo().isEmpty());
    }

    @Test
    public void settingsOfSchoolWithoutClassesChangeSchool() throws Exception {
        Fragment settings = open(2, "type", "0");
        // For a type "0" school, the screen has no change-class button at all.
        assertNull(settings.getView().findViewById(R.id.cng_kls));
        assertEquals(SchoolsActivity.class.getName(), tap(settings, R.id.cng_sch).getComponent().getClassName());
        assertTrue(db.getAllInfo().isEmpty());
    }

    @Test
    public void scheduleSplitsTimesJoinsLessonsAndSwipesBetweenDays() throws Exception {
        // One lesson with two names and rooms on each of two days; the other days are empty
        // arrays.
        String day = "[{\"Number\":\"1\",\"Time\":\"8:30 - 9:15\",\"Yrok\":[{\"Kb\":\"12\",\"Name\":\"A\"},{\"Kb\":\"14\",\"Name\":\"B\"}]}]";
        Fragment schedule = open(-1, "rasp", "{\"Pn\":" + day + ",\"Vt\":" + day + ",\"Sr\":[],\"Ch\":[],\"Pt\":[]}");
        ListView monday = (ListView) schedule.getView().findViewById(R.id.list);
        Map<?, ?> lesson = (Map<?, ?>) monday.getAdapter().getItem(0);
        // The time range is split at " - " onto two lines, and names and rooms are each joined
        // with a trailing space per entry, giving "A B " and "12 14 ".
        assertEquals("8:30\n9:15", lesson.get("Time"));
        assertEquals("A B ", lesson.get("Yrok"));
        assertEquals("12 14 ", lesson.get("Kb"));
        assertEquals("Расписание", activity.getTitle().toString());

        TabHost tabs = (TabHost) schedule.getView().findViewById(android.R.id.tabhost);
        // A left swipe moves to the next day's tab (index 1).
        swipe(monday, -300, 0);
        assertEquals(1, tabs.getCurrentTab());
        View tuesday = schedule.getView().findViewById(R.id.list2);
        // A mostly vertical swipe leaves the tab unchanged; a right swipe then goes back to tab 0.
        swipe(tuesday, 0, -300);
        assertEquals(1, tabs.getCurrentTab());
        swipe(tuesday, 300, 0);
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void scheduleWithAMissingDayStaysEmpty() throws Exception {
        // With only one day key, even that day's list gets no adapter, and the title stays at its
        // loading text.
        Fragment schedule = open(-1, "rasp", "{\"Pn\":[]}");
        assertNull(((ListView) schedule.getView().findViewById(R.id.list)).getAdapter());
        assertEquals("Загрузка...", activity.getTitle().toString());
    }

    @Test
    public void newsListsTheFeedUnderItsHeaderAndOpensALink() throws Exception {
        Fragment news = open(4);
        final ListView list = (ListView) news.getView().findViewById(R.id.rssChannelListView);
        // The feed arrives through a background task, so the test waits for the adapter.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getHeaderViewsCount());
        // The header row counts in the adapter: one header plus three feed items; position 1 is
        // the first item.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Школа № 12: Начало учебного года", list.getAdapter().getItem(1).toString());
        // Position 2 maps to list index 1 through ListListener's minus one, which is the feed's
        // second link.
        list.performItemClick(null, 2, 2);
        Intent link = next(activity);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://school12.example/news/2/", link.getDataString());
    }

    @Test
    public void newsWithoutAFeedShowsTheHeaderAndLeavingEarlyIsSafe() throws Exception {
        List<Runnable> downloads = new ArrayList<>();
        // Download tasks are collected instead of run, so the test decides when each one finishes.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        // Points at a site whose feed the stub does not serve, so only the header row remains.
        Fragment news = open(4, "site", "http://www.appvendor.example");
        downloads.remove(0).run();
        idle();
        ListView list = (ListView) news.getView().findViewById(R.id.rssChannelListView);
        assertEquals(1, list.getAdapter().getCount());
        // Opens news again, then leaves for the about screen while that second download is still
        // pending.
        click(activity, 4);
        click(activity, 1);
        // Finishing the download after the news screen has been replaced must not disturb the
        // about screen.
        downloads.remove(0).run();
        idle();
        assertTrue(shown(activity) instanceof Fragment2);
    }

    @Test
    public void certificateOrderChecksTheMailThenTheFieldsThenSends() throws Exception {
        Fragment order = open(5);
        int[] fields = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven};
        ((EditText) order.getView().findViewById(R.id.six)).setText("not a mail");
        // An invalid address is rejected before the empty fields are checked, and nothing is
        // started.
        assertNull(tap(order, R.id.button));
        assertEquals("Введен неверный E-mail", toast());
        ((EditText) order.getView().findViewById(R.id.six)).setText("parent@mail.example");
        assertNull(tap(order, R.id.button));
        assertEquals("Вы не заполнили все поля", toast());
        for (int field : fields) {
            // Fills every field except the mail field, which already holds a valid address.
            if (field != R.id.six) {
                ((EditText) order.getView().findViewById(field)).setText("x");
            }
        }
        Intent mail = tap(order, R.id.button).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("requests@school.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body includes the class read from the settings.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Класс: 5А"));
    }
}
