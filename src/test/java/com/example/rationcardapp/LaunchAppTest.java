/*
 * Launches the app's launcher activity under Robolectric, the way LaunchApp does, and checks that
 * the first screen shown is login_page.
 */
package com.example.rationcardapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {
    @Test
    public void start_opens_the_login_page() throws Exception {
        Activity activity = LaunchApp.launch();
        assertEquals(login_page.class, activity.getClass());
    }
}
