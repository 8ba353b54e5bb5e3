/*
 * Settings screen for a school with no class row. It shows the small school image and the school
 * number from the settings table. Changing school clears the settings table, deletes the saved
 * schedule file under DIR_SD/FILENAME_SD on external storage, and opens SchoolsActivity. Further
 * handlers open a web page, start an email chooser and open a policy page.
 */
package com.mikepenz.materialdrawer.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikepenz.materialdrawer.app.R;
import com.mikepenz.materialdrawer.app.SchoolsActivity;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;

import java.io.File;

public class Fragment3_1 extends Fragment {

    /**
     * Directory under the external storage root, joined with FILENAME_SD to locate the schedule
     * file that the school-change handler deletes.
     */
    final String DIR_SD = "School App";
    final String FILENAME_SD = "School App Schedule";

    DatabaseHandler db;
    TextView sch, cng_sch, site_razb, call_razb, policy_kon;

    public Fragment3_1() {
    }

    public static Fragment3_1 newInstance(String title) {
        Fragment3_1 f = new Fragment3_1();
        Bundle args = new Bundle();
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_3_1, container, false);
        // A new helper is built for each created view; it opens the database on the first
        // getUserInfo call below.
        db = new DatabaseHandler(getContext());

        ImageView img_sch = (ImageView)v.findViewById(R.id.sch_img);
        sch = (TextView) v.findViewById(R.id.sch);
        cng_sch = (TextView) v.findViewById(R.id.cng_sch);
        site_razb = (TextView) v.findViewById(R.id.site_razb);
        call_razb = (TextView) v.findViewById(R.id.call_razb);
        policy_kon = (TextView) v.findViewById(R.id.policy);

        // This title is overwritten by the next setTitle call before onCreateView returns, so it
        // is not visible once the view is shown.
        getActivity().setTitle("Загрузка...");

        Glide.with(this)
                .load("http://www.appvendor.example/school_file/image/small/" + db.getUserInfo("id") + ".jpg")
                .into(img_sch);

        // A missing "num" key gives an empty string, so only the fixed label is shown.
        sch.setText("Школа №" + db.getUserInfo("num"));

        getActivity().setTitle("Настройки");
        cng_sch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removes every settings row, leaving the schedule table untouched.
                db.deleteAll();

                File sdPath = Environment.getExternalStorageDirectory();
                // добавляем свой каталог к пути
                sdPath = new File(sdPath.getAbsolutePath() + "/" + DIR_SD);
                // формируем объект File, который содержит путь к файлу
                File sdFile = new File(sdPath, FILENAME_SD);
                // delete returns false when the file does not exist; the result is not checked, so
                // the handler goes on to open SchoolsActivity.
                sdFile.delete();

                Intent intent = new Intent(getActivity(), SchoolsActivity.class);
                startActivity(intent);
            }
        });

        site_razb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.appvendor.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        call_razb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The body, subject and recipient array travel as ACTION_SEND extras, and the
                // chooser lets the user pick the sending app.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@appvendor.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Комментарий");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "2016 г. Мобильное проложение 'Школа в телефоне'");

                // The MIME type set here decides which apps the chooser lists.
                emailIntent.setType("application/octet-stream");

                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }});

        policy_kon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.appvendor.example/policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        return v;
    }
}
