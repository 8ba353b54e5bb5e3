/*
 * Downloads an RSS feed in the background and shows its items in a list under a fixed header. The
 * feed URL is built from the "site" value that DatabaseHandler returns, with a fixed feed path
 * appended. onCreateView binds the views and starts a GetRSSDataTask, which fetches items through
 * RssReader off the UI thread. Its onPostExecute then fills itcItems with an adapter and a click
 * listener that share the same result list.
 */
package com.mikepenz.materialdrawer.app.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.app.R;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.fragments.rss.data.RssItem;
import com.mikepenz.materialdrawer.app.fragments.rss.listeners.ListListener;
import com.mikepenz.materialdrawer.app.fragments.rss.util.RssReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Fragment4 extends Fragment {
    ProgressDialog pd;
    ListView itcItems ;
    private Fragment4 local;
    JSONArray peoples = null;
    String myJSON;
    private static final String TAG_AR = "result";

    DatabaseHandler db;
    TextView tv;
    String tx;
    private static final String TAG_Site = "site";
    /**
     * Stores the text under the "title" argument key, and onPostExecute later passes these
     * arguments to getLayoutInflater.
     */
    public static Fragment4 newInstance(String text){
        Fragment4 f = new Fragment4();
        Bundle b = new Bundle();
        b.putString("title", text);
        f.setArguments(b);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_4, container, false);
        getActivity().setTitle("Новости");
        db = new DatabaseHandler(getContext());
        tv = (TextView) v.findViewById(R.id.textView1);
        // If no site value is stored, Java string concatenation turns the null into the literal
        // text "null" at the front of the URL.
        String u = db.getUserInfo(TAG_Site)+"/data/rss/77/?format=xml";
        System.out.println("SSSSSIIITTTEEEE"+u);

        itcItems = (ListView)v.findViewById(R.id.rssChannelListView);
        local = this;

        // A new task starts each time the view is created. doInBackground runs off the UI thread,
        // and onPostExecute runs back on it.
        GetRSSDataTask rssDataTask = new GetRSSDataTask();
        // Start download RSS task
        rssDataTask.execute(u);



        return v;
    }

    private class GetRSSDataTask extends AsyncTask<String, Void, List<RssItem>> {


        @Override
        protected List<RssItem> doInBackground(String... urls){
            // Stays empty if the reader or the parse throws, so only the header is shown. The
            // exception is only logged.
            List<RssItem> items = new ArrayList<>();
            try {
                //Create RSS reader
                RssReader rssReader = new RssReader(urls[0]);

                //Parse RSS, get items
                items = rssReader.getItems();

            } catch (Exception e) {
                Log.e("RssChannelActivity", e.toString());


            }

            // Returns either the parsed list or the empty list, never null, so the adapter and
            // listener in onPostExecute always get a list.
            return items;
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {
            // The user may have left the news screen before the download finished.
            if (!isAdded()) {
                return;
            }

            // This ArrayAdapter constructor fills each row with the item's toString() text.
            ArrayAdapter<RssItem> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_3, result);

            LayoutInflater inflater = getLayoutInflater(getArguments());
            // Passing itcItems as parent with attach false gives the header list-view layout
            // params without adding it to the list directly.
            ViewGroup header = (ViewGroup)inflater.inflate(R.layout.list_header, itcItems, false);
            // The header is not selectable and carries no data. ListView counts it in item
            // positions, so the first RssItem reaches the click listener at position 1.
            itcItems.addHeaderView(header, null, false);

            itcItems.setAdapter(adapter);
            // The listener receives the same list instance the adapter shows, so rows and click
            // data stay in step.
            itcItems.setOnItemClickListener(new ListListener(result,  getActivity()));
        }
    }
}
