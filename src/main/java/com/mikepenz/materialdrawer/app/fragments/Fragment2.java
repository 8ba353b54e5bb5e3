/*
 * Shows the stored school profile. onCreateView opens the settings database, loads two images with
 * Glide and fills six text views from settings keys read through getUserInfo. A button opens the
 * stored "site" value with ACTION_VIEW. Values are read only when the view is created, so a
 * setting changed later appears only after the view is rebuilt; a missing key shows as empty text.
 */
package com.mikepenz.materialdrawer.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikepenz.materialdrawer.app.R;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;

public class Fragment2 extends Fragment {
    ListView list;
    protected ImageView imageView1;
    protected ImageView dir_img;
    TextView one;
    TextView two;
    TextView three;
    TextView four;
    TextView five;
    TextView dir;
    DatabaseHandler db;
    private static Context context;

    public Fragment2() {

    }

    /**
     * Puts the title into the arguments bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static Fragment2 newInstance(String title) {
        Fragment2 f = new Fragment2();
        Bundle args = new Bundle();
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_2, container, false);
        db = new DatabaseHandler(getContext());

        Button button = (Button)v.findViewById(R.id.button2);
        list = (ListView) v.findViewById(R.id.listView);

        imageView1 = (ImageView)v.findViewById(R.id.ph_to);
        dir_img = (ImageView)v.findViewById(R.id.dir_img);

        // The image file name is the stored "id" value plus ".jpg"; for an id of "12", the request
        // ends in "/12.jpg".
        Glide.with(this)
                .load("http://www.appvendor.example/school_file/image/" + db.getUserInfo("id") + ".jpg")
                .into(imageView1);
        // Here the stored "dir_img" value itself is handed to Glide as the image source.
        Glide.with(this)
                .load(db.getUserInfo("dir_img"))
                .into(dir_img);
        one = (TextView) v.findViewById(R.id.fio);
        two = (TextView) v.findViewById(R.id.pos);
        three = (TextView) v.findViewById(R.id.three);
        four = (TextView) v.findViewById(R.id.four);
        five = (TextView) v.findViewById(R.id.five);
        dir = (TextView) v.findViewById(R.id.dir);

        // Each view takes one settings key, and getUserInfo returns an empty string for any key
        // that has no row.
        one.setText(db.getUserInfo("name"));
        two.setText(db.getUserInfo("phone"));
        three.setText(db.getUserInfo("mail"));
        four.setText(db.getUserInfo("adr"));
        five.setText(db.getUserInfo("info"));
        dir.setText(db.getUserInfo("dir"));
        getActivity().setTitle("О школе");

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No site is stored before the school's profile is loaded, and no app opens an
                // empty address.
                String site = db.getUserInfo("site");
                if (site.equals("")) {
                    return;
                }
                Uri uri = Uri.parse(site);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        return v;
    }
}
