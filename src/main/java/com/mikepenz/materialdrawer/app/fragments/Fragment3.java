/*
 * Settings screen for the chosen school and class. It shows the small school image, the school
 * number and the class from the settings table, then wires the click handlers. Changing school
 * clears the whole settings table and deletes the saved schedule file on external storage, then
 * opens SchoolsActivity. Changing class blanks only the "class" setting, deletes the same file and
 * opens ClassesActivity. The remaining handlers open a web page, an email chooser and a policy
 * page.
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
import com.mikepenz.materialdrawer.app.ClassesActivity;
import com.mikepenz.materialdrawer.app.R;
import com.mikepenz.materialdrawer.app.SchoolsActivity;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.database.User;

import java.io.File;

public class Fragment3 extends Fragment {

    /**
     * Directory under the external storage root, joined with FILENAME_SD to locate the saved
     * schedule file. Only a file under exactly this directory and name gets deleted.
     */
    final String DIR_SD = "School App";
    final String FILENAME_SD = "School App Schedule";

    DatabaseHandler db;
    TextView sch, klass, cng_sch, cng_kls, site_razb, call_razb, policy_kon;

    public Fragment3() {
    }

    public static Fragment3 newInstance(String title) {
        Fragment3 f = new Fragment3();
        Bundle args = new Bundle();
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_3, container, false);
        db = new DatabaseHandler(getContext());

        ImageView img_sch = (ImageView)v.findViewById(R.id.sch_img);
        sch = (TextView) v.findViewById(R.id.sch);
        klass = (TextView) v.findViewById(R.id.klass);
        cng_sch = (TextView) v.findViewById(R.id.cng_sch);
        cng_kls = (TextView) v.findViewById(R.id.cng_kls);
        site_razb = (TextView) v.findViewById(R.id.site_razb);
        call_razb = (TextView) v.findViewById(R.id.call_razb);
        policy_kon = (TextView) v.findViewById(R.id.policy);

        // Both setTitle calls run synchronously inside onCreateView, so this title is replaced
        // before the view is returned.
        getActivity().setTitle("Загрузка...");

        Glide.with(this)
                .load("http://www.appvendor.example/school_file/image/small/" + db.getUserInfo("id") + ".jpg")
                .into(img_sch);

        // A missing "num" or "class" key yields an empty string, so only the fixed label text is
        // shown.
        sch.setText("Школа №" + db.getUserInfo("num"));
        klass.setText(db.getUserInfo("class") + " Класс");

        getActivity().setTitle("Настройки");
        cng_sch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every settings row is removed, including id, num and class, but schedule rows
                // stay in their table.
                db.deleteAll();

                File sdPath = Environment.getExternalStorageDirectory();
                // добавляем свой каталог к пути
                sdPath = new File(sdPath.getAbsolutePath() + "/" + DIR_SD);
                // формируем объект File, который содержит путь к файлу
                File sdFile = new File(sdPath, FILENAME_SD);
                // File.delete returns false when the file is absent; the result is ignored, so a
                // missing file does not stop the handler.
                sdFile.delete();

                Intent intent = new Intent(getActivity(), SchoolsActivity.class);
                startActivity(intent);
            }
        });

        cng_kls.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only zn and info are set, because updateUserInfo matches on zn and writes only
                // info. The class row stays, with an empty value.
                User setting = new User();
                setting.setZn("class");
                setting.setInfo("");

                File sdPath = Environment.getExternalStorageDirectory();
                // добавляем свой каталог к пути
                sdPath = new File(sdPath.getAbsolutePath() + "/" + DIR_SD);
                // формируем объект File, который содержит путь к файлу
                File sdFile = new File(sdPath, FILENAME_SD);
                sdFile.delete();

                // If no "class" row exists, the update changes nothing (returns 0) and no row is
                // added before ClassesActivity opens.
                db.updateUserInfo(setting);
                Intent intent = new Intent(getActivity(), ClassesActivity.class);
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
                // ACTION_SEND carries the recipient array, subject and body as extras;
                // createChooser makes the user pick an app each time.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@appvendor.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Комментарий");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "2016 г. Мобильное проложение 'Школа в телефоне'");

                // The MIME type decides which apps the chooser offers for this send.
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
