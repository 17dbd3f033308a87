/*
 * Tests the account screens end to end. Each test drives the login, sign-up, home or
 * change-password activity through AppTestBase's click, type and select helpers. It then checks
 * the dialog or toast the screen showed and, where the screen writes, the row it left on the
 * server, read through server(). Tests that need a logged-in user start from login(), which seeds
 * an active user with password pw1; the sign-up tests read the district and block lists already
 * held by the server.
 */
package com.example.rationcardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in, home and change password (jobs 2 to 5). */
public class AccountTest extends AppTestBase {

    /**
     * Selecting the district loads its blocks, and select idles before it returns, so the block
     * list is filled by the time position 1 is chosen. Here position 3 of the district list is
     * Patna and position 1 of its blocks is Danapur.
     */
    static signup_page open_signup() throws Exception {
        Activity login = LaunchApp.launch();
        click(login, R.id.btn_login_page_signup);
        signup_page signup = next(login, signup_page.class);
        select(signup, R.id.cmb_user_regs_dist, 3);
        select(signup, R.id.cmb_user_regs_block, 1);
        return signup;
    }

    @Test
    public void sign_up_creates_an_inactive_user() throws Exception {
        signup_page signup = open_signup();
        Spinner dist = signup.findViewById(R.id.cmb_user_regs_dist);
        assertEquals("Patna", dist.getSelectedItem());
        Spinner block = signup.findViewById(R.id.cmb_user_regs_block);
        assertEquals(3, block.getCount());
        assertEquals("Danapur", block.getSelectedItem());
        type(signup, R.id.txt_user_regs_nm, "Asha");
        type(signup, R.id.txt_user_regs_uid, "9876543210");
        type(signup, R.id.txt_user_regs_pass1, "pw1");
        type(signup, R.id.txt_user_regs_pass2, "pw1");
        click(signup, R.id.btn_user_regs_regs);

        assertEquals("Successfully user created.", dialog_text());
        // Columns come back joined by "__". The last one, active, is 0, so a new account is
        // refused at login until it is activated.
        assertEquals("1__Patna__102__Danapur__Asha__pw1__0",
                server("select dist_code,dist_name,block_code,block_name,user_name,password,active from login_table1 where mobile='9876543210'"));
        dialog_ok();
        // Pressing OK on the success dialog must start the login screen, or next fails.
        next(signup, login_page.class);
    }

    @Test
    public void sign_up_rejects_an_incomplete_form() throws Exception {
        signup_page signup = open_signup();
        // Each press stops at the first failing check, so the fields are filled one stage at a
        // time to reach each message in turn: empty name, then a five-digit mobile number, then
        // passwords that differ.
        click(signup, R.id.btn_user_regs_regs);
        assertEquals("Please type user name.", dialog_text());
        type(signup, R.id.txt_user_regs_nm, "Asha");
        type(signup, R.id.txt_user_regs_uid, "98765");
        click(signup, R.id.btn_user_regs_regs);
        assertEquals("Please Input Your 10 digits Correct Mobile Number.", dialog_text());
        type(signup, R.id.txt_user_regs_uid, "9876543210");
        type(signup, R.id.txt_user_regs_pass1, "pw1");
        type(signup, R.id.txt_user_regs_pass2, "pw2");
        click(signup, R.id.btn_user_regs_regs);
        assertEquals("Password and confirm password does not matched", dialog_text());
        // None of the refused presses may have written a row.
        assertEquals("0", server("select count(*) from login_table1"));
    }

    @Test
    public void sign_up_shows_the_servers_reply_when_no_district_or_block_comes() throws Exception {
        // With district 1's blocks deleted, the block query returns no rows. The screen shows that
        // empty reply as a dialog and leaves the block list empty.
        server("delete from m_block where district_id='1'");
        Activity login = LaunchApp.launch();
        click(login, R.id.btn_login_page_signup);
        signup_page signup = next(login, signup_page.class);
        // Clears dialogs shown while the page opened, so dialog_text below reads the one raised by
        // choosing the district; if no dialog came, it fails instead of returning text.
        ShadowAlertDialog.reset();
        select(signup, R.id.cmb_user_regs_dist, 3);
        assertEquals("", dialog_text());
        assertEquals(0, ((Spinner) signup.findViewById(R.id.cmb_user_regs_block)).getCount());

        // Dropping the district table makes the query fail. Connectivity returns the exception
        // text, which names the table, and the district list keeps a single entry.
        server("drop table m_district");
        click(login, R.id.btn_login_page_signup);
        signup = next(login, signup_page.class);
        assertTrue(dialog_text().contains("m_district"));
        assertEquals(1, ((Spinner) signup.findViewById(R.id.cmb_user_regs_dist)).getCount());
    }

    @Test
    public void log_in_reaches_home_with_the_users_district_and_block() throws Exception {
        after_login_page home = login();
        assertEquals("9876543210", ((TextView) home.findViewById(R.id.lbl_after_login_page_user_id)).getText().toString());
        assertEquals("Patna", ((TextView) home.findViewById(R.id.lbl_after_login_page_dist_nm)).getText().toString());
        assertEquals("Phulwari", ((TextView) home.findViewById(R.id.lbl_after_login_page_block_nm)).getText().toString());
        // Login stores the block code in the static user_info, where later screens read it.
        assertEquals("101", user_info.block_code);
    }

    @Test
    public void log_in_refuses_inactive_users_wrong_passwords_and_empty_fields() throws Exception {
        server("insert into login_table1(dist_code,dist_name,block_code,block_name,mobile,password,active) values('1','Patna','101','Phulwari','9000000000','pw',0)");
        Activity login = LaunchApp.launch();
        // With both fields empty, the screen answers with a toast, not a dialog.
        click(login, R.id.btn_login_page_submit);
        assertEquals("Invalid user id or password.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txt_login_page_user_id, "9000000000");
        type(login, R.id.txt_login_page_pwd, "pw");
        click(login, R.id.btn_login_page_submit);
        assertEquals("User is not active, Please contact super admin. ", dialog_text());
        type(login, R.id.txt_login_page_pwd, "wrong");
        click(login, R.id.btn_login_page_submit);
        assertEquals("Invalid User ID or Password. ", dialog_text());
        // None of these presses started another screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void home_counts_local_rows_and_opens_every_screen() throws Exception {
        // Writes straight into the phone's SQLite before login, so the home screen finds these
        // rows when it opens. The count of 3 in the label matches the three rows spread over three
        // tables: two for entry e1 and one for e2.
        SQLiteDatabase db = new dbclass(org.robolectric.RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("insert into prapatra_k1(entry_id) values('e1')");
        db.execSQL("insert into prapatra_k_member_details(entry_id) values('e1')");
        db.execSQL("insert into prapatra_kh_images(entry_id) values('e2')");
        after_login_page home = login();
        Button total = home.findViewById(R.id.btn_after_login_page_avl_data_in_mobile);
        assertTrue(total.getText().toString().endsWith(": 3"));

        // Each button starts one screen, and next consumes that start, so the following check sees
        // only the next button's target.
        click(home, R.id.btn_after_login_page_anex1_entry);
        next(home, anex1_data_entry.class);
        click(home, R.id.btn_after_login_page_anex1_download_excel);
        next(home, downloat_in_excel.class);
        click(home, R.id.btn_after_login_page_data_entry);
        next(home, menu_selection_page.class);
        click(home, R.id.btn_after_login_page_synch_data_to_server);
        next(home, sync_data_to_server.class);
        click(home, R.id.btn_after_login_page_change_password);
        next(home, change_password.class);
        total.performLongClick();
        next(home, pending_unsync_data.class);

        // Back asks for confirmation; accepting it returns to login and finishes home.
        home.onBackPressed();
        assertEquals("Are you sure? Want to close Application", dialog_text());
        dialog_ok();
        next(home, login_page.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void change_password_updates_the_server() throws Exception {
        after_login_page home = login();
        click(home, R.id.btn_after_login_page_change_password);
        change_password cp = next(home, change_password.class);
        type(cp, R.id.txt_change_password_old_pass, "pw1");
        type(cp, R.id.txt_change_password_pass1, "pw2");
        type(cp, R.id.txt_change_password_pass2, "pw2");
        click(cp, R.id.btn_change_password_login);
        assertEquals("Successfully Changed Password.", dialog_text());
        assertEquals("pw2", server("select password from login_table1 where mobile='9876543210'"));
        dialog_ok();
        // Logging in again with pw2 proves that the stored value is the one login checks.
        Activity login = next(cp, login_page.class);
        type(login, R.id.txt_login_page_user_id, "9876543210");
        type(login, R.id.txt_login_page_pwd, "pw2");
        click(login, R.id.btn_login_page_submit);
        next(login, after_login_page.class);
    }

    @Test
    public void change_password_refuses_a_wrong_old_password_and_incomplete_fields() throws Exception {
        after_login_page home = login();
        click(home, R.id.btn_after_login_page_change_password);
        change_password cp = next(home, change_password.class);
        // Checks run in order: the old password must be present, then the new password, then the
        // new and confirm fields must be equal, and only then is the old password compared with
        // the server.
        click(cp, R.id.btn_change_password_login);
        assertEquals("Must input old password.", dialog_text());
        type(cp, R.id.txt_change_password_old_pass, "wrong");
        click(cp, R.id.btn_change_password_login);
        assertEquals("Must input New password.", dialog_text());
        type(cp, R.id.txt_change_password_pass1, "pw2");
        type(cp, R.id.txt_change_password_pass2, "pw3");
        click(cp, R.id.btn_change_password_login);
        assertEquals("Password and Confirm Password does not matched", dialog_text());
        // A confirmation that differs only in case is still refused, so the comparison is
        // case-sensitive.
        type(cp, R.id.txt_change_password_pass2, "PW2");
        // The expected message is the same as the previous one. Resetting first makes the
        // assertion see a dialog raised by this press rather than the old one.
        ShadowAlertDialog.reset();
        click(cp, R.id.btn_change_password_login);
        assertEquals("Password and Confirm Password does not matched", dialog_text());
        type(cp, R.id.txt_change_password_pass2, "pw2");
        click(cp, R.id.btn_change_password_login);
        assertEquals("Old Password is Wrong.", dialog_text());
        // The refused change left the stored password untouched.
        assertEquals("pw1", server("select password from login_table1 where mobile='9876543210'"));
    }
}
