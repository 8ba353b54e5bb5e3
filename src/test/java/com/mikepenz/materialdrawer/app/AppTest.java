/*
 * Base class for the Robolectric app tests. Before each test, a fresh CatalogServer serves the
 * stub data and a DatabaseHandler is opened on the application context. After each test, the
 * server is stopped. The helpers seed settings rows, force the device offline, read the next
 * started intent or the latest toast, and drive the main looper until an asynchronous result
 * arrives.
 */
package com.mikepenz.materialdrawer.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.database.User;

import catalog.CatalogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the stubs/ server, with helpers shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The full set of settings keys. settings() gives each one an empty row.
     */
    static final String[] KEYS = {"num", "id", "type", "class", "dir", "dir_img", "adr", "phone", "mail",
            "name", "site", "info", "form", "rasp"};
    CatalogServer server;
    DatabaseHandler db;

    @Before
    public void startServer() throws Exception {
        server = CatalogServer.start();
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The settings rows as SchoolsActivity.addTable makes them, then the given key/value pairs. */
    void settings(String... pairs) {
        for (String key : KEYS) {
            // Rows must exist before the updates, because updating a missing key changes nothing.
            db.addUserInfo(new User(key, ""));
        }
        // Arguments alternate key and value. For example, ("num", "12", "type", "1") makes two
        // updates; an odd count runs past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            db.updateUserInfo(new User(pairs[i], pairs[i + 1]));
        }
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // With a null active network, the app's connectivity checks take their offline branches;
        // call this before starting the activity under test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Intent next(Activity activity) {
        // Takes the next started intent, or null when nothing was started; tests use the null to
        // assert that no screen opened.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: Volley and AsyncTask results arrive there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A deadline 15 seconds away; fail throws, which ends the loop.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            idle();
            // The short sleep gives Volley and AsyncTask threads time to deliver before the next
            // idle.
            Thread.sleep(10);
        }
    }
}
