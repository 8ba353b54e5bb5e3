/*
 * Main screen that reads the stored user's type from DatabaseHandler and builds the whole UI
 * around it. It first swaps a starting fragment into crossfade_content, then builds a
 * MaterialDrawer account header and a drawer whose items depend on that type. Drawer clicks route
 * to fragments, and some of them are gated on isOnline. The shared fields db, result, headerResult
 * and fm are all set in onCreate, so onSaveInstanceState and onBackPressed rely on onCreate having
 * run first. Back either closes the open drawer or clears one stored value and hands over to a
 * chooser activity.
 */
package com.mikepenz.materialdrawer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.itemanimators.AlphaCrossFadeAnimator;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.app.ClassesActivity;
import com.mikepenz.materialdrawer.app.R;
import com.mikepenz.materialdrawer.app.SchoolsActivity;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.database.User;
import com.mikepenz.materialdrawer.app.fragments.Fragment1;
import com.mikepenz.materialdrawer.app.fragments.Fragment2;
import com.mikepenz.materialdrawer.app.fragments.Fragment3;
import com.mikepenz.materialdrawer.app.fragments.Fragment3_1;
import com.mikepenz.materialdrawer.app.fragments.Fragment4;
import com.mikepenz.materialdrawer.app.fragments.Fragment5;
import com.mikepenz.materialdrawer.app.fragments.Fragment6;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    /**
     * Header listener compares each clicked profile's identifier with this value; the profiles
     * added in onCreate carry 100 and 100001.
     */
    private static final int PROFILE_SETTING = 100000;
    //save our header or result
    private Drawer result = null;
    /**
     * Assigned from build() in onCreate and read back inside the header listener, which can only
     * fire after build() has returned.
     */
    private AccountHeader headerResult = null;
    /**
     * Stored settings looked up by key; onCreate reads "type", "num", "class" and "id". A type of
     * "1" or "0" picks the start fragment, profile layout and drawer items.
     */
    DatabaseHandler db;
    /**
     * Receives MATCH_PARENT by 500 layout params before every fragment switch in this class.
     */
    FrameLayout fm;
    /**
     * DIR_SD and FILENAME_SD combine into <external storage root>/School App/School App Schedule,
     * the file onBackPressed deletes for type "1".
     */
    final String DIR_SD = "School App";
    final String FILENAME_SD = "School App Schedule";

    /**
     * Order matters: the toolbar must be the support action bar before the drawer binds to it, and
     * the header must be built before the drawer because each builder takes headerResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById, and before any fragment is placed into
        // R.id.crossfade_content.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_dark_toolbar);
        fm = new FrameLayout(this);

        // Opened before the first getUserInfo call below; every later branch depends on it.
        db = new DatabaseHandler(this);
        // Handle Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Start screen table: type "1" opens Fragment6 whether online or not; any other type opens
        // Fragment1 when online and Fragment2 when offline.
        if (isOnline()) {
            if (db.getUserInfo("type").equals("1")) {
                fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                Fragment fragment = Fragment6.newInstance("");
                // replace() drops whatever fragment sits in crossfade_content; commit() schedules
                // the transaction rather than running it at once.
                getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
            } else {
                fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                Fragment fragment = Fragment1.newInstance("");
                getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
            }
        } else {
            if (db.getUserInfo("type").equals("1")) {
                fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                Fragment fragment = Fragment6.newInstance("");
                getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
            } else {
                fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                Fragment fragment = Fragment2.newInstance("");
                getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
            }
        }


        // Both variants show the stored school number and an icon URL built from the stored id,
        // and both use identifier 100; only type "1" adds a second line with the stored class.
        IProfile profile;
        if (db.getUserInfo("type").equals("1")) {
            profile = new ProfileDrawerItem().withName("Школа № " + db.getUserInfo("num")).withEmail(db.getUserInfo("class") + " Класс").withIcon("http://www.edu-portal.example/school_file/image/small/" + db.getUserInfo("id") + ".jpg").withIdentifier(100);
        } else {
            profile = new ProfileDrawerItem().withName("Школа № " + db.getUserInfo("num")).withIcon("http://www.edu-portal.example/school_file/image/small/" + db.getUserInfo("id") + ".jpg").withIdentifier(100);
        }
        // MaterialDrawer loads the profile's URL icon only through a registered loader.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // Picasso shows the drawer's placeholder until the image at uri has loaded into
                // the view.
                Picasso.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
            }
        });
        //Create the AccountHeader
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withHeaderBackground(R.drawable.header)
                .addProfiles(
                        profile,
                        new ProfileSettingDrawerItem().withName("Выход").withIcon(GoogleMaterial.Icon.gmd_settings).withIdentifier(100001)
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    // The profile passed here is the clicked one, not the header's active profile;
                    // the add-profile branch runs only when its identifier equals PROFILE_SETTING.
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        //sample usage of the onProfileChanged listener
                        //if the clicked item has the identifier PROFILE_SETTING add a new profile
                        if (profile instanceof IDrawerItem && profile.getIdentifier() == PROFILE_SETTING) {
                            // The identifier and name suffix grow with the list size: with the two
                            // profiles from onCreate, count = 100 + 2 + 1 = 103.
                            int count = 100 + headerResult.getProfiles().size() + 1;
                            // The new profile uses a local drawable rather than a URL, so it does
                            // not depend on the image loader registered above.
                            IProfile newProfile = new ProfileDrawerItem().withNameShown(true).withName("Batman" + count).withEmail("batman" + count + "@gmail.com").withIcon(R.drawable.profile5).withIdentifier(count);
                            // size() - 2 keeps the last two entries below the insert; with two
                            // profiles the new one goes to index 0.
                            if (headerResult.getProfiles() != null) {
                                //insert the new profile above the last two entries
                                headerResult.addProfile(newProfile, headerResult.getProfiles().size() - 2);
                            } else {
                                // Used only when getProfiles() returns null, appending instead of
                                // inserting at a position.
                                headerResult.addProfiles(newProfile);
                            }
                        }

                        //false if you have not consumed the event and it should close the drawer
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        // Exact match on "0" selects the four-item drawer; any other stored value, including "1",
        // falls to the six-item drawer below.
        if (db.getUserInfo("type").equals("0")) {
            //Create the drawer
            result = new DrawerBuilder(this)
                    .withActivity(this)
                    .withToolbar(toolbar)
                    .withHasStableIds(true)
                    .withActionBarDrawerToggleAnimated(true)
                    .withItemAnimator(new AlphaCrossFadeAnimator())
                    .withAccountHeader(headerResult)
                    .addDrawerItems(
                            new PrimaryDrawerItem().withName(R.string.info_fr1).withIcon(R.drawable.nav_elect).withIdentifier(0),
                            new PrimaryDrawerItem().withName(R.string.info_fr5).withIcon(R.drawable.nav_news).withIdentifier(4),
                            new PrimaryDrawerItem().withName(R.string.info_fr3).withIcon(R.drawable.nav_info).withIdentifier(1),
                            new PrimaryDrawerItem().withName(R.string.info_fr0).withIcon(R.drawable.nav_setting).withIdentifier(2))
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        // Four items for this type, keyed by identifier: 0 opens Fragment1 and 4
                        // opens Fragment4, both only when online, while 1 opens Fragment2 and 2
                        // opens Fragment3_1 regardless of the network.
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            Fragment fragment;
                            // A null item, or any identifier not listed, leaves the current
                            // fragment in place.
                            if (drawerItem != null) {
                                if (drawerItem.getIdentifier() == 0) {
                                    // Connectivity is checked at click time, not at drawer build
                                    // time, so the same item can work or show the toast depending
                                    // on the moment.
                                    if (isOnline()) {
                                        fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                        fragment = Fragment1.newInstance("");
                                        getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                    } else {
                                        // The toast says the item is unavailable because there is
                                        // no internet connection; nothing else changes.
                                        Toast.makeText(getApplicationContext(), "Этот пункт недоступен, т.к. отсутствует подключение к интернету", Toast.LENGTH_LONG).show();
                                    }
                                } else if (drawerItem.getIdentifier() == 1) {
                                    fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                    fragment = Fragment2.newInstance("");
                                    getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                } else if (drawerItem.getIdentifier() == 2) {
                                    fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                    fragment = Fragment3_1.newInstance("");
                                    getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                } else if (drawerItem.getIdentifier() == 4) {
                                    if (isOnline()) {
                                        fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                        fragment = Fragment4.newInstance("");
                                        getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Этот пункт недоступен, т.к. отсутствует подключение к интернету", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            // Same convention as the header listener: the click is not consumed,
                            // so the drawer closes.
                            return false;
                        }
                    })
                    .withSavedInstance(savedInstanceState)
                    .build();
        } else {
            //Create the drawer
            result = new DrawerBuilder(this)
                    .withActivity(this)
                    .withToolbar(toolbar)
                    .withHasStableIds(true)
                    .withActionBarDrawerToggleAnimated(true)
                    .withItemAnimator(new AlphaCrossFadeAnimator())
                    .withAccountHeader(headerResult)
                    .addDrawerItems(
                            new PrimaryDrawerItem().withName(R.string.info_fr6).withIcon(R.drawable.nav_rasp).withIdentifier(3),
                            new PrimaryDrawerItem().withName(R.string.info_fr1).withIcon(R.drawable.nav_elect).withIdentifier(0),
                            new PrimaryDrawerItem().withName(R.string.info_fr5).withIcon(R.drawable.nav_news).withIdentifier(4),
                            new PrimaryDrawerItem().withName(R.string.info_fr4).withIcon(R.drawable.nav_form).withIdentifier(5),
                            new PrimaryDrawerItem().withName(R.string.info_fr3).withIcon(R.drawable.nav_info).withIdentifier(1),
                            new PrimaryDrawerItem().withName(R.string.info_fr0).withIcon(R.drawable.nav_setting).withIdentifier(2))
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        // Same routing as the four-item drawer, plus 3 opening Fragment6 and 5
                        // opening Fragment5 when online; identifier 2 opens Fragment3 here rather
                        // than Fragment3_1.
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            Fragment fragment;
                            if (drawerItem != null) {
                                // Identifiers, not positions, decide the target, so the item order
                                // in addDrawerItems (3 first) can change without touching this
                                // chain.
                                if (drawerItem.getIdentifier() == 0) {
                                    if (isOnline()) {
                                        fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                        fragment = Fragment1.newInstance("");
                                        getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Этот пункт недоступен, т.к. отсутствует подключение к интернету", Toast.LENGTH_LONG).show();
                                    }
                                } else if (drawerItem.getIdentifier() == 1) {
                                    fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                    fragment = Fragment2.newInstance("");
                                    getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                } else if (drawerItem.getIdentifier() == 2) {
                                    fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                    fragment = Fragment3.newInstance("");
                                    getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                } else if (drawerItem.getIdentifier() == 3) {
                                    // Fragment6 needs no connectivity check, matching the type "1"
                                    // start screen, which opens it offline too.
                                    fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                    fragment = Fragment6.newInstance("");
                                    getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                } else if (drawerItem.getIdentifier() == 4) {
                                    if (isOnline()) {
                                        fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                        fragment = Fragment4.newInstance("");
                                        getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Этот пункт недоступен, т.к. отсутствует подключение к интернету", Toast.LENGTH_LONG).show();
                                    }

                                } else if (drawerItem.getIdentifier() == 5) {
                                    // Like identifiers 0 and 4, Fragment5 is only opened online;
                                    // offline, the current fragment stays and the toast shows.
                                    if (isOnline()) {
                                        fm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
                                        fragment = Fragment5.newInstance("");
                                        getSupportFragmentManager().beginTransaction().replace(R.id.crossfade_content, fragment).commit();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Этот пункт недоступен, т.к. отсутствует подключение к интернету", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            // Not consumed, so the drawer closes after each click, including
                            // ignored or blocked ones.
                            return false;
                        }
                    })
                    .withSavedInstance(savedInstanceState)
                    .build();
        }
    }

    /**
     * Used both at start-up and on each gated drawer click.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when no network is active, which the next line
        // treats as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The drawer writes its state into outState before the activity saves; both builders read it
     * back through withSavedInstance. result is set only in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        super.onSaveInstanceState(result.saveInstanceState(outState));
    }

    @Override
    public void onBackPressed() {
        //close the drawer first; if it is already closed, reset the selection and go back to the chooser screen
        if (result != null && result.isDrawerOpen()) {
            // Only closes; no selection is changed and the activity stays.
            result.closeDrawer();
        } else {
            // The else branch never calls super.onBackPressed(). It always clears a stored
            // selection, opens the matching chooser screen and finishes this activity, so no copy
            // with the cleared selection is left behind it.
            Intent intent;
            User setting = new User();
            // Type "1" also removes the schedule file and returns to ClassesActivity; any other
            // type returns to SchoolsActivity.
            if (db.getUserInfo("type").equals("1")) {
                File sdPath = Environment.getExternalStorageDirectory();
                // Builds <root>/School App by string concatenation; sdFile then adds FILENAME_SD
                // as the child name.
                sdPath = new File(sdPath.getAbsolutePath() + "/" + DIR_SD);
                File sdFile = new File(sdPath, FILENAME_SD);
                // The boolean result is ignored, so a missing file or a failed delete passes
                // silently.
                sdFile.delete();
                // The record names the stored key "class" with an empty value, the same key the
                // header reads for the type "1" profile line.
                setting.setZn("class");
                setting.setInfo("");
                intent = new Intent(this, ClassesActivity.class);

            } else {
                // Here the key is "num", the value the header shows as the school number.
                setting.setZn("num");
                setting.setInfo("");
                intent = new Intent(this, SchoolsActivity.class);
            }
            // Written before the chooser starts, so the stored value is already empty by the time
            // the next activity runs.
            db.updateUserInfo(setting);
            startActivity(intent);
            finish();
        }
    }
}
