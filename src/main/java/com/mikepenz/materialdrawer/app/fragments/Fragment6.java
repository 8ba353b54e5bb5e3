/*
 * Shows a five-day timetable as five tabs, each holding its own ListView, filled from a JSON
 * string read through DatabaseHandler under the key "rasp". onCreateView builds the tabs in a
 * fixed order (indices 0 to 4) and styles them. It attaches swipe listeners that move to the
 * neighbouring tab, installs a restyling tab-change listener and then calls showList. showList
 * turns each day's JSON array ("Pn", "Vt", "Sr", "Ch", "Pt") into a list of string maps, one map
 * per lesson. It then binds all five lists to SimpleAdapters in one step at the end. The activity
 * title shows a loading text until that parse succeeds.
 */
package com.mikepenz.materialdrawer.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.mikepenz.materialdrawer.app.R;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.items.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment6 extends Fragment {
    /**
     * list through list4 hold tabs 0 to 4 in that order, and each is paired with personList
     * through personList4.
     */
    ListView list,list1,list2,list3,list4;
    String myJSON;
    JSONArray peoples = null;
    JSONArray peoples1 = null;

    private static final String TAG_AR = "result";
    private static final String TAG_Num = "Number";
    private static final String TAG_Date = "Date";
    private static final String TAG_Kb = "Kb";
    private static final String TAG_Time = "Time";
    private static final String TAG_Yrok = "Yrok";

    public static Fragment6 newInstance(String text){
        Fragment6 f = new Fragment6();
        Bundle b = new Bundle();
        b.putString("title", text);
        f.setArguments(b);
        return f;
    }
    DatabaseHandler db;
    /**
     * One row list per day, keyed by the TAG_ constants, so the SimpleAdapter from-array can read
     * them directly.
     */
    ArrayList<HashMap<String, String>> personList;
    ArrayList<HashMap<String, String>> personList1;
    ArrayList<HashMap<String, String>> personList2;
    ArrayList<HashMap<String, String>> personList3;
    ArrayList<HashMap<String, String>> personList4;
    TabHost tabs;
    final String DIR_SD = "School App";
    final String FILENAME_SD = "School App Schedule";
    JSONArray peoples2 = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_6, container, false);
        list = (ListView) v.findViewById(R.id.list);
        list1 = (ListView) v.findViewById(R.id.list2);
        list2 = (ListView) v.findViewById(R.id.list3);
        list3 = (ListView) v.findViewById(R.id.list4);
        list4 = (ListView) v.findViewById(R.id.list5);
        // This loading title stays in place if showList fails, because only a fully successful
        // parse replaces it.
        getActivity().setTitle("Загрузка...");
        db = new DatabaseHandler(getContext());
        tabs = (TabHost) v.findViewById(android.R.id.tabhost);
        // A TabHost obtained through findViewById must have setup() called before any tab is
        // added.
        tabs.setup();

        // The order of the addTab calls fixes the tab indices 0 to 4 that the swipe listeners and
        // setCurrentTab use.
        TabHost.TabSpec spec = tabs.newTabSpec("tag1");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Пн");
        tabs.addTab(spec);
        spec = tabs.newTabSpec("tag2");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Вт");
        tabs.addTab(spec);

        spec = tabs.newTabSpec("tag3");
        spec.setContent(R.id.tab3);
        spec.setIndicator("Ср");
        tabs.addTab(spec);
        spec = tabs.newTabSpec("tag4");
        spec.setContent(R.id.tab4);
        spec.setIndicator("Чт");
        tabs.addTab(spec);

        spec = tabs.newTabSpec("tag5");
        spec.setContent(R.id.tab5);
        spec.setIndicator("Пт");
        tabs.addTab(spec);
        // The first pass gives every tab the unselected colour and a 12sp title. The current tab
        // is then recoloured and enlarged to 15sp. The tab-change listener repeats the same two
        // steps for later switches.
        for(int i=0;i<tabs.getTabWidget().getChildCount();i++)
        {
            tabs.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#4ED08D")); //unselected

            TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setTextSize(12);
        }

        // The first addTab makes tab 0 current, so this highlight lands on tab 0. The following
        // setCurrentTab(0) changes nothing, and the change listener is not set yet anyway.
        tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).setBackgroundColor(Color.parseColor("#FF9F49")); // selected
        TextView tv = (TextView) tabs.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setTextSize(15);
        tabs.setCurrentTab(0);
        // Swiping left on tab i selects i+1, and swiping right selects i-1. The empty handlers on
        // the first and last lists stop the tabs from wrapping around.
        list.setOnTouchListener(new OnSwipeTouchListener(getContext()){
            public void onSwipeRight() {

            }
            public void onSwipeLeft() {
                tabs.setCurrentTab(1);
            }
        });

        list1.setOnTouchListener(new OnSwipeTouchListener(getContext()){
            public void onSwipeRight() {
                tabs.setCurrentTab(0);
            }
            public void onSwipeLeft() {
                tabs.setCurrentTab(2);
            }
        });
        list2.setOnTouchListener(new OnSwipeTouchListener(getContext()){
            public void onSwipeRight() {
                tabs.setCurrentTab(1);
            }
            public void onSwipeLeft() {
                tabs.setCurrentTab(3);
            }
        });
        list3.setOnTouchListener(new OnSwipeTouchListener(getContext()){
            public void onSwipeRight() {
                tabs.setCurrentTab(2);
            }
            public void onSwipeLeft() {
                tabs.setCurrentTab(4);
            }
        });
        // On the last tab, only a right swipe has an effect.
        list4.setOnTouchListener(new OnSwipeTouchListener(getContext()){
            public void onSwipeRight() {
                tabs.setCurrentTab(3);
            }
            public void onSwipeLeft() {

            }
        });
        // By the time onTabChanged runs, getCurrentTab already returns the new tab. Resetting
        // every tab first clears the highlight from the previous tab without tracking which one it
        // was.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                    for(int i=0;i<tabs.getTabWidget().getChildCount();i++) {
                        tabs.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#4ED08D")); //unselected

                        TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        tv.setTextSize(12);
                    }

                    tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).setBackgroundColor(Color.parseColor("#FF9F49")); // selected
                    TextView tv = (TextView) tabs.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    tv.setTextSize(15);
                }
        });

        // The lists are created fresh on each onCreateView, so a recreated view does not show rows
        // twice.
        personList = new ArrayList<HashMap<String, String>>();
        personList1 = new ArrayList<HashMap<String, String>>();
        personList2 = new ArrayList<HashMap<String, String>>();
        personList3 = new ArrayList<HashMap<String, String>>();
        personList4 = new ArrayList<HashMap<String, String>>();

        showList();
        return v;
    }

    /**
     * All five day keys must exist and every lesson needs Number, Time and Yrok, with Kb and Name
     * in each Yrok entry. Any missing key throws JSONException before the adapters are set. In
     * that case every list stays empty, even days that parsed fine.
     */
    protected void showList(){
        try {
            JSONObject jsonObj = new JSONObject(db.getUserInfo("rasp"));
            System.out.println("sdfdsfsdfsdfsdf "+db.getUserInfo("rasp"));
            JSONArray pn = jsonObj.getJSONArray("Pn");

            for(int i = 0; i < pn.length(); i++){

                JSONObject c = pn.getJSONObject(i);

                HashMap<String,String> persons = new HashMap<String,String>();

                persons.put(TAG_Num, c.getString(TAG_Num));
                String Time = c.getString(TAG_Time);
                // replaceAll treats " - " as a regex that matches only that literal text. For
                // example, "8:30 - 9:15" becomes "8:30" and "9:15" on two lines.
                Time = Time.replaceAll(" - ","\n");
                persons.put(TAG_Time, Time);
                JSONArray yrok = c.getJSONArray(TAG_Yrok);
                String yrk = "";
                String kb = "";
                // Names and room values are appended in the same order, so they line up word for
                // word. For [{Name:"Math",Kb:"12"},{Name:"Art",Kb:"7"}], yrk is "Math Art " and kb
                // is "12 7 ", each with a trailing space. An empty Yrok array leaves both strings
                // empty.
                for(int l = 0; l < yrok.length(); l++){
                    JSONObject yr = yrok.getJSONObject(l);
                    kb += yr.getString(TAG_Kb)+" ";
                    String yrokName = yr.getString("Name");
                    yrk += yrokName+" ";
                }
                persons.put(TAG_Yrok, yrk);
                persons.put(TAG_Kb, kb);

                personList.add(persons);
            }

            // Same per-lesson conversion as for "Pn", feeding tab 1.
            JSONArray vt = jsonObj.getJSONArray("Vt");

            for(int i = 0; i < vt.length(); i++){

                JSONObject c = vt.getJSONObject(i);

                HashMap<String,String> persons1 = new HashMap<String,String>();

                persons1.put(TAG_Num, c.getString(TAG_Num));
                String Time = c.getString(TAG_Time);
                Time = Time.replaceAll(" - ","\n");
                persons1.put(TAG_Time, Time);
                JSONArray yrok = c.getJSONArray(TAG_Yrok);
                String yrk = "";
                String kb = "";
                for(int l = 0; l < yrok.length(); l++){
                    JSONObject yr = yrok.getJSONObject(l);
                    kb += yr.getString(TAG_Kb)+" ";
                    String yrokName = yr.getString("Name");
                    yrk += yrokName+" ";
                }
                persons1.put(TAG_Yrok, yrk);
                persons1.put(TAG_Kb, kb);

                personList1.add(persons1);
            }

            // Same conversion, feeding tab 2.
            JSONArray sr = jsonObj.getJSONArray("Sr");

            for(int i = 0; i < sr.length(); i++){

                JSONObject c = sr.getJSONObject(i);

                HashMap<String,String> persons2 = new HashMap<String,String>();

                persons2.put(TAG_Num, c.getString(TAG_Num));
                String Time = c.getString(TAG_Time);
                Time = Time.replaceAll(" - ","\n");
                persons2.put(TAG_Time, Time);
                JSONArray yrok = c.getJSONArray(TAG_Yrok);
                String yrk = "";
                String kb = "";
                for(int l = 0; l < yrok.length(); l++){
                    JSONObject yr = yrok.getJSONObject(l);
                    kb += yr.getString(TAG_Kb)+" ";
                    String yrokName = yr.getString("Name");
                    yrk += yrokName+" ";
                }
                persons2.put(TAG_Yrok, yrk);
                persons2.put(TAG_Kb, kb);

                personList2.add(persons2);
            }

            // Same conversion, feeding tab 3.
            JSONArray ch = jsonObj.getJSONArray("Ch");

            for(int i = 0; i < ch.length(); i++){

                JSONObject c = ch.getJSONObject(i);

                HashMap<String,String> persons3 = new HashMap<String,String>();

                persons3.put(TAG_Num, c.getString(TAG_Num));
                String Time = c.getString(TAG_Time);
                Time = Time.replaceAll(" - ","\n");
                persons3.put(TAG_Time, Time);
                JSONArray yrok = c.getJSONArray(TAG_Yrok);
                String yrk = "";
                String kb = "";
                for(int l = 0; l < yrok.length(); l++){
                    JSONObject yr = yrok.getJSONObject(l);
                    kb += yr.getString(TAG_Kb)+" ";
                    String yrokName = yr.getString("Name");
                    yrk += yrokName+" ";
                }
                persons3.put(TAG_Yrok, yrk);
                persons3.put(TAG_Kb, kb);

                personList3.add(persons3);
            }

            // Same conversion, feeding tab 4.
            JSONArray pt = jsonObj.getJSONArray("Pt");

            for(int i = 0; i < pt.length(); i++){

                JSONObject c = pt.getJSONObject(i);

                HashMap<String,String> persons4 = new HashMap<String,String>();

                persons4.put(TAG_Num, c.getString(TAG_Num));
                String Time = c.getString(TAG_Time);
                Time = Time.replaceAll(" - ","\n");
                persons4.put(TAG_Time, Time);
                JSONArray yrok = c.getJSONArray(TAG_Yrok);
                String yrk = "";
                String kb = "";
                for(int l = 0; l < yrok.length(); l++){
                    JSONObject yr = yrok.getJSONObject(l);
                    kb += yr.getString(TAG_Kb)+" ";
                    String yrokName = yr.getString("Name");
                    yrk += yrokName+" ";
                }
                persons4.put(TAG_Yrok, yrk);
                persons4.put(TAG_Kb, kb);

                personList4.add(persons4);
            }

            // SimpleAdapter pairs the from and to arrays by index: Number goes to one, Time to
            // two, Yrok to three and Kb to five. Both arrays must keep the same length and order.
            ListAdapter adapter = new SimpleAdapter(
                    getActivity(), personList, R.layout.list_item_4,
                    new String[]{TAG_Num,TAG_Time,TAG_Yrok,TAG_Kb},new int[]{R.id.one,R.id.two,R.id.three,R.id.five}
            );
            ListAdapter adapter1 = new SimpleAdapter(
                    getActivity(), personList1, R.layout.list_item_4,
                    new String[]{TAG_Num,TAG_Time,TAG_Yrok,TAG_Kb},new int[]{R.id.one,R.id.two,R.id.three,R.id.five}
            );
            ListAdapter adapter2 = new SimpleAdapter(
                    getActivity(), personList2, R.layout.list_item_4,
                    new String[]{TAG_Num,TAG_Time,TAG_Yrok,TAG_Kb},new int[]{R.id.one,R.id.two,R.id.three,R.id.five}
            );
            ListAdapter adapter3 = new SimpleAdapter(
                    getActivity(), personList3, R.layout.list_item_4,
                    new String[]{TAG_Num,TAG_Time,TAG_Yrok,TAG_Kb},new int[]{R.id.one,R.id.two,R.id.three,R.id.five}
            );
            ListAdapter adapter4 = new SimpleAdapter(
                    getActivity(), personList4, R.layout.list_item_4,
                    new String[]{TAG_Num,TAG_Time,TAG_Yrok,TAG_Kb},new int[]{R.id.one,R.id.two,R.id.three,R.id.five}
            );
            // Adapters are attached only after all five days parse, so the tabs never show a
            // partial timetable.
            list.setAdapter(adapter);
            list1.setAdapter(adapter1);
            list2.setAdapter(adapter2);
            list3.setAdapter(adapter3);
            list4.setAdapter(adapter4);
            getActivity().setTitle("Расписание");
        } catch (JSONException e) {
            // On a parse failure, only the stack trace is printed, and the user sees the loading
            // title and empty tabs.
            e.printStackTrace();
        }
    }
}
