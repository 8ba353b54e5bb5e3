/*
 * Shows the classes of the school saved in the local settings table and stores the tapped class
 * before opening the splash screen. onCreate reads "num", "class" and "id" through
 * DatabaseHandler. If a class is already stored it forwards at once; otherwise, when online, it
 * loads the school picture and calls getData. getData's background task posts the stored id and
 * reads the reply as text, and onPostExecute passes it through the myJSON field to showList, which
 * fills the list. The progress dialog pd is shown before any branch, and each branch of onCreate
 * ends with it dismissed, either directly or in showList.
 */
package com.mikepenz.materialdrawer.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.database.User;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassesActivity extends ActionBarActivity {
    final String LOG_TAG = "myLogs";
    /**
     * Holds the wrapped reply text, set in onPostExecute and read by showList.
     */
    String myJSON;
    /**
     * Used both as the key read from each JSON object and as the map key the SimpleAdapter binds
     * to R.id.num.
     */
    private static final String TAG_Num = "NumberKlass";
    JSONArray peoples = null;
    /**
     * One map per class row; showList only appends to it, so it must be created before the reply
     * arrives.
     */
    ArrayList<HashMap<String, String>> personList;
    ListView list;
    /**
     * Created by progressDialog; it cannot be cancelled, so the code itself must dismiss it.
     */
    ProgressDialog pd;
    ImageView School;
    DatabaseHandler db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes);
        // db must exist before the getUserInfo calls below.
        db = new DatabaseHandler(this);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        TextView sch=(TextView) findViewById(R.id.main_toolbar_title);
        // The toolbar title shows the school number stored under "num".
        sch.setText("Школа № " + db.getUserInfo("num"));
        // Shown before branching, so each branch below has to dismiss it.
        progressDialog();
        School=(ImageView)   findViewById(R.id.imageView1);
        list = (ListView) findViewById(R.id.listView);
        list.setDivider(getResources().getDrawable(android.R.color.transparent));
        personList = new ArrayList<HashMap<String,String>>();
        // A non-empty "class" means a class was already picked, so this forwards at once, loads
        // nothing and closes, dismissing the progress dialog shown above.
        if(!db.getUserInfo("class").equals("")){
            Intent intent = new Intent(this, SplashScreenActivity.class);
            startActivity(intent);
            pd.dismiss();
            finish();
        }else{
            if (isOnline()) {
                // The school picture is named by the stored "id", the same value getData posts.
                Glide.with(this)
                        .load("http://www.school-catalog.example/school_file/image/"+db.getUserInfo("id")+".jpg")
                        .into(School);
                // Returns at once; the list is filled later on the main thread by onPostExecute.
                getData();
            } else{
                // "num" is cleared as Back does, or SchoolsActivity would forward straight back here.
                db.updateUserInfo(new User("num", ""));
                Intent intent = new Intent(this, SchoolsActivity.class);
                startActivity(intent);
                Toast.makeText(getApplicationContext(),
                        "Отсутствует подключение к интернету", Toast.LENGTH_LONG).show();
                pd.dismiss();
                finish();
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View vie, int position, long id) {

                    // The text comes from the R.id.num view, which the SimpleAdapter filled from
                    // the TAG_Num value of that row.
                    String Class = ((TextView) vie.findViewById(R.id.num)).getText()
                            .toString();
                    User setting =new User();
                    setting.setZn("class");
                    setting.setInfo(Class);
                    // The setting named "class" now holds the tapped text, so the next start of
                    // this screen forwards at once.
                    db.updateUserInfo(setting);

                    Intent intent = new Intent(ClassesActivity.this, SplashScreenActivity.class);
                    // Unlike the other paths, finish is not called here, so this screen stays on
                    // the back stack.
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Creates and shows the dialog and keeps it in pd so later code can dismiss it.
     */
    public void progressDialog() {
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setTitle("Подождите...");
        pd.setMessage("Идет загрузка");
        pd.show();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network getActiveNetworkInfo gives null, which yields false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Parses myJSON, adds one row per element and sets the adapter. For example, a reply of
     * [{"NumberKlass":"5A"}] becomes {result:[{"NumberKlass":"5A"}]} and yields one row showing
     * 5A.
     */
    protected void showList() {
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            peoples = jsonObj.getJSONArray("result");

            for (int i = 0; i < peoples.length(); i++) {
                JSONObject c = peoples.getJSONObject(i);
                // getString throws when the key is missing. That aborts the loop into the catch,
                // so the rows added so far are kept but no adapter is set.
                String Num = c.getString(TAG_Num);

                HashMap<String, String> persons = new HashMap<String, String>();

                persons.put(TAG_Num, Num);

                personList.add(persons);
            }

            // Maps the TAG_Num value of each map to the R.id.num view in list_item_2.
            ListAdapter adapter = new SimpleAdapter(
                    ClassesActivity.this, personList, R.layout.list_item_2,
                    new String[]{TAG_Num},
                    new int[]{R.id.num}
            );
            list.setAdapter(adapter);
            pd.dismiss();
        } catch (JSONException e) {
            // A failed request or a malformed reply ends here, so the dialog is dismissed too.
            e.printStackTrace();
            pd.dismiss();
        }
    }

    /**
     * Runs a local AsyncTask. doInBackground runs off the main thread, and onPostExecute runs on
     * the main thread, so it may touch views and pd.
     */
    public void getData() {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httppost = new HttpPost("http://www.school-catalog.example/script/mobile/v2/klass.php");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // The single form field "id" carries the stored school id; this settings read
                // happens on the background thread.
                nameValuePairs.add(new BasicNameValuePair("id", db.getUserInfo("id")));
                // Execute HTTP Post Request
                InputStream inputStream = null;
                String result = null;
                try {
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    //json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    // result is assigned only after the whole body is read, so any exception
                    // before this point leaves it null.
                    result = sb.toString();
                } catch (Exception e) {
                } finally {
                    try {
                        // The stream is closed whether reading succeeded or not.
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception squish) {
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                myJSON = result;
                // The server replies with a bare JSON array, so it is wrapped as the value of
                // "result" for showList to read with getJSONArray. org.json accepts the unquoted
                // key. If the request failed, result is null and the text becomes "{result:null}".
                // getJSONArray then throws, and showList's catch dismisses pd.
                myJSON = "{result:" + result + "}";
                showList();
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }
    @Override
    public void onBackPressed() {
        // Clears num, id and type so SchoolsActivity shows the list instead of forwarding. "class"
        // is left as is. super.onBackPressed is not called; finish closes this activity instead.
        User setting =new User();
        // One User object is reused for three updates. Each updateUserInfo call must run before
        // its fields are changed for the next key.
        setting.setZn("num");
        setting.setInfo("");
        db.updateUserInfo(setting);

        setting.setZn("id");
        setting.setInfo("");
        db.updateUserInfo(setting);

        setting.setZn("type");
        setting.setInfo("");
        db.updateUserInfo(setting);

        Intent intent = new Intent(this, SchoolsActivity.class);
        startActivity(intent);
        finish();
    }
}
