/*
 * Opens on the school list and routes onward from saved settings. onCreate reads the settings row
 * with id "1" ("num"). If it is empty, onCreate seeds the settings table and, when online, fetches
 * a JSON array of schools with Volley. The fields of each school go into five parallel lists shown
 * through RecyclerAdapter, and the SearchView filters that adapter as the query changes. If a
 * school number is stored, onCreate forwards by the stored type and closes. The non-cancellable
 * dialog pd is dismissed on every path: after parsing, in the error listener, when offline, or
 * after forwarding.
 */
package com.mikepenz.materialdrawer.app;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.database.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsActivity extends ActionBarActivity {

    String GET_JSON_DATA_HTTP_URL = "http://www.school-catalog.example/script/mobile/v2/schools.php";
    String TYPE = "Type";
    String NUMBER = "Number";
    String SHORT="ShortName";
    /**
     * "ID" and "Id" are two distinct JSON keys. "ID" fills id, which goes to MessageActivity, and
     * "Id" fills id_sch, which names the picture and is saved as "id".
     */
    String ID="ID";
    String Id="Id";
    /**
     * These five lists are parallel by index and are handed by reference to RecyclerAdapter, which
     * reads them as they grow.
     */
    ArrayList<String> num;
    ArrayList<String> type;
    ArrayList<String> id;
    ArrayList<String> id_sch;
    ArrayList<String> shortname;
    DatabaseHandler db;
    TextView sch;
    ProgressDialog pd;
    RequestQueue requestQueue;
    JsonArrayRequest jsonArrayRequest ;
    private RecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    ArrayList<HashMap<String, String>> personList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        TextView title=(TextView) findViewById(R.id.main_toolbar_title);
        title.setText("Список школ");
        sch=(TextView)findViewById(R.id.type) ;
        db = new DatabaseHandler(this);
        System.out.println("dsfdsfsdf"+db.getUser("1"));
        num = new ArrayList<>();
        type = new ArrayList<>();
        id = new ArrayList<>();
        id_sch = new ArrayList<>();
        shortname = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that content changes never resize the view itself.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Shown before branching, so each branch below must dismiss it.
        progressDialog();
        // "1" is the id SQLite gives the "num" row, which addTable inserts first. sch ends up
        // holding the last returned info, and it stays empty when no rows exist.
        List<User> doc = db.getUser("1");

        for (User cn : doc) {
            String log = cn.getID() + ".Name: " + cn.getZn() + ".   UID: " + cn.getInfo();
            System.out.println(log);
            sch.setText(cn.getInfo());
        }

        // An empty value means no school number is stored, so the list is shown and fetched.
        if(sch.getText().toString().equals("")){
            addTable();
            personList = new ArrayList<HashMap<String,String>>();
            if (isOnline()) {
                // The request runs asynchronously; pd is dismissed in its callbacks.
                JSON_DATA_WEB_CALL();
            } else{
                // No request is made here, so pd, which cannot be cancelled, is dismissed at once.
                Toast.makeText(getApplicationContext(),
                        "Отсутствует подключение к интернету", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        }else{

            // A stored type other than "1" or "0" has no screen, so that pick is dropped and the
            // list is opened again. Either way this screen then closes with its dialog.
            String next=db.getUserInfo("type");
            // Type "1" leads to the class list and type "0" to the splash screen.
            if(next.equals("1")){
                Intent intent = new Intent(this, ClassesActivity.class);
                startActivity(intent);
            }else if(next.equals("0")){
                Intent intent = new Intent(this, SplashScreenActivity.class);
                startActivity(intent);
            }else{
                db.updateUserInfo(new User("num", ""));
                startActivity(new Intent(this, SchoolsActivity.class));
            }
            pd.dismiss();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and wires the SearchView. onQueryTextChange filters on every edit and
        // returns false, so the view keeps its default handling.
        getMenuInflater().inflate(R.menu.main, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // mAdapter is assigned only once the response is parsed, so until then there is
                // nothing to filter.
                if (mAdapter != null) {
                    mAdapter.filter(s);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("MENU", "Cliced MenuItem is " + item.getTitle());
        // menu_item opens the info page in a browser, and super is still called for every item.
        if (item.getItemId() == R.id.menu_item) {
            Uri uri = Uri.parse("http://www.school-catalog.example/info/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * network the null info yields false.
     */
    public  boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }
    /**
     * Seeds fourteen settings rows, all empty. Other screens read an empty value as not chosen,
     * for example ClassesActivity with "class".
     */
    private void addTable(){
        // "num" goes in first, so in an empty table it gets id 1, which the getUser("1") lookup
        // in onCreate depends on.
        db.addUserInfo(new User(1,"num",""));
        db.addUserInfo(new User("id",""));
        db.addUserInfo(new User("type",""));
        db.addUserInfo(new User("class",""));
        db.addUserInfo(new User("dir",""));
        db.addUserInfo(new User("dir_img",""));
        db.addUserInfo(new User("adr",""));
        db.addUserInfo(new User("phone",""));
        db.addUserInfo(new User("mail",""));
        db.addUserInfo(new User("name",""));
        db.addUserInfo(new User("site",""));
        db.addUserInfo(new User("info",""));
        db.addUserInfo(new User("form",""));
        db.addUserInfo(new User("rasp",""));
    }
    public void progressDialog() {
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setTitle("Подождите...");
        pd.setMessage("Идет загрузка");
        pd.show();
    }
    /**
     * Sends a request for the school array to a new Volley queue. Volley delivers the listeners on
     * the main thread, so they may touch views and pd.
     */
    public void JSON_DATA_WEB_CALL(){
        jsonArrayRequest = new JsonArrayRequest(GET_JSON_DATA_HTTP_URL,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSON_PARSE_DATA_AFTER_WEBCALL(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the dialog is closed; no adapter is set, so the list
                        // stays empty and search does nothing.
                        pd.dismiss();
                    }
                });
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Appends the fields of each element to the shared lists. For an empty array no adapter is
     * created and mAdapter stays null.
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array){
        for(int i = 0; i<array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                shortname.add(json.getString(SHORT));
                num.add(json.getString(NUMBER));
                type.add(json.getString(TYPE));
                id.add(json.getString(ID));
                id_sch.add(json.getString(Id));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new adapter is built and set once per element. Since all of them share the same
            // lists, the last one covers every row.
            mAdapter = new RecyclerAdapter(SchoolsActivity.this,shortname,id_sch,type,id,num);
            mRecyclerView.setAdapter(mAdapter);

        }
        // Reached only from onResponse. After a failed request onErrorResponse dismisses pd.
        pd.dismiss();
    }
}
