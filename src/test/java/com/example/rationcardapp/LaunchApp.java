package com.example.rationcardapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part and no more. It asks the PackageManager for the package's
 * launch intent (the manifest's MAIN/LAUNCHER activity), launches that activity under Robolectric
 * against the server stand-in from stubs/, and prints the activity's name and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    static Activity launch() throws ClassNotFoundException {
        Context cntx = RuntimeEnvironment.getApplication();
        Intent intent = cntx.getPackageManager().getLaunchIntentForPackage(cntx.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void print_texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "[" + tv.getHint() + "]";
            System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print_texts(((ViewGroup) v).getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println(activity.getClass().getSimpleName());
        print_texts(activity.findViewById(android.R.id.content));
    }
}
