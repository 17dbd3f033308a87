/*
 * Gives every test the same starting state and a small set of helpers for driving screens. Before
 * each test the database file is removed, AsyncTasks are made to run inline, the session held in
 * user_info is cleared, and a location fix is installed. The helpers then pair each action with
 * idle, so results and dialogs have arrived before a test asserts.
 */
package com.example.rationcardapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * Drives the app's screens as a user would, against a new server stand-in database for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void new_server_and_session() throws Exception {
        Properties p = new Properties();
        try (InputStream in = AppTestBase.class.getResourceAsStream("/connectivity.properties")) {
            p.load(in);
        }
        // Reads the same properties file that Connectivity uses and deletes the file its URL names
        // after the driver prefix, so no rows carry over from an earlier test.
        new File(p.getProperty("url").substring("jdbc:serverstub:".length())).delete();
        // the screens' AsyncTasks run their background part at once; idle() delivers the result
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The user_info fields are static and outlive activities, so without this a previous
        // test's login would leak into the next test.
        user_info.user_id = user_info.dist_code = user_info.dist_nm = user_info.block_code = user_info.block_nm = null;
        // the phone knows where it is: latitude 25.6, longitude 85.1
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(25.6);
        loc.setLongitude(85.1);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and shows the activity that a started last, checking it is of the given class. */
    static <T extends Activity> T next(Activity a, Class<T> cls) {
        // Pops the oldest start not yet read, so each call consumes one. Building from that intent
        // passes its extras, such as entry_id, to the new activity.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        idle();
    }

    /**
     * Reads the latest dialog shown since the last ShadowAlertDialog.reset; if none was shown, it
     * fails rather than returning empty text.
     */
    static String dialog_text() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void dialog_ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String server(String qry) {
        // Returns every row and every column, joined the way Connectivity formats them.
        return Connectivity.get_records_sql(qry);
    }

    /** Logs in from the launcher as an active user of Patna (1), block Phulwari (101). */
    static after_login_page login() throws Exception {
        // Password pw1 and active 1; the tests that change or check the password depend on these
        // values.
        server("insert into login_table1(dist_code,dist_name,block_code,block_name,user_name,mobile,password,active) "
                + "values('1','Patna','101','Phulwari','Asha','9876543210','pw1',1)");
        Activity login = LaunchApp.launch();
        type(login, R.id.txt_login_page_user_id, "9876543210");
        type(login, R.id.txt_login_page_pwd, "pw1");
        click(login, R.id.btn_login_page_submit);
        return next(login, after_login_page.class);
    }
}
