/*
 * Fetches the chosen school's profile and, for a school with classes, its class schedule into the
 * settings, then hands over to MainActivity. onCreate checks connectivity and either opens
 * MainActivity at once or sends the profile request. The profile response writes each PROFILE key,
 * then either chains loadSchedule or opens MainActivity. Every failure goes through onError to
 * openMain, so MainActivity opens in every case. requestQueue is created only on the online
 * branch, so loadSchedule works only after a profile response has arrived.
 */
package com.mikepenz.materialdrawer.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mikepenz.materialdrawer.app.activities.MainActivity;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.database.User;

import org.json.JSONObject;

/**
 * Loads the chosen school's profile and, for a school with classes ("type" "1"), the chosen
 * class's week schedule into the settings, then opens MainActivity. Offline, or when a request
 * fails, MainActivity opens with what is already stored.
 */
public class SplashScreenActivity extends ActionBarActivity {

    /**
     * onCreate and loadSchedule append the URL-encoded school id after "id=", and loadSchedule
     * also adds "&class=".
     */
    String SCHOOL_URL = "http://www.school-catalog.example/script/mobile/v2/school.php?id=";
    String RASP_URL = "http://www.school-catalog.example/script/mobile/v2/rasp.php?id=";
    /**
     * Each key is written with updateUserInfo, which only changes existing rows
     * (DatabaseHandlerTest sees 0 rows updated after deleteAll), so these keys must already have
     * rows.
     */
    String[] PROFILE = {"dir", "dir_img", "adr", "phone", "mail", "name", "site", "info", "form"};
    DatabaseHandler db;
    /**
     * Null while offline; only the online branch of onCreate sets it, and loadSchedule reuses it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        db = new DatabaseHandler(this);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // The active network is null when there is none, which is how AppTest.offline drives this
        // branch.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            requestQueue = Volley.newRequestQueue(this);
            // A null body makes this a GET; its error path is the same onError listener
            // loadSchedule uses.
            requestQueue.add(new JsonObjectRequest(SCHOOL_URL + Uri.encode(db.getUserInfo("id")), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // optString yields "" for a missing field, so a field absent from the
                            // response overwrites the stored value with "" instead of keeping it.
                            for (String key : PROFILE) {
                                db.updateUserInfo(new User(key, response.optString(key)));
                            }
                            // Only type "1" schools have classes and a schedule; any other value,
                            // including the "" of an unset type, opens MainActivity straight away.
                            if (db.getUserInfo("type").equals("1")) {
                                loadSchedule();
                            } else {
                                openMain();
                            }
                        }
                    }, onError()));
        } else {
            openMain();
        }
    }

    /** Stores the class's week as the JSON text that Fragment6 parses. */
    void loadSchedule() {
        // Both values are percent-encoded; for example, id "12" and class "5А" give
        // ...rasp.php?id=12&class=5%D0%90.
        String url = RASP_URL + Uri.encode(db.getUserInfo("id")) + "&class=" + Uri.encode(db.getUserInfo("class"));
        requestQueue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is stored as raw text, unparsed, under the "rasp" key.
                db.updateUserInfo(new User("rasp", response));
                // The schedule is stored before MainActivity opens, so it is there when
                // MainActivity reads the settings.
                openMain();
            }
        }, onError()));
    }

    /**
     * A single listener shared by both requests: any network, HTTP or parse failure falls back to
     * MainActivity with the stored data.
     */
    Response.ErrorListener onError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                openMain();
            }
        };
    }

    void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash screen, so Back from MainActivity does not return to it.
        finish();
    }
}
