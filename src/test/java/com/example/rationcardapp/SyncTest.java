/*
 * Tests moving locally stored form rows to the server through the sync screen, the pending-data
 * screen and the force-sync list. Rows go straight into the app's SQLite tables with store(), the
 * screens are driven through AppTestBase's helpers, and results are read from the server with
 * server() and locally with count(). Expected server strings join columns with "__" and rows with
 * ":::", and a null column shows as nothing.
 */
package com.example.rationcardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Sync, pending data and force sync (jobs 10 to 12). */
public class SyncTest extends AppTestBase {

    /**
     * TABLES[i] pairs with BUTTONS[i], whose label reads "Pending Table(i+1) : count".
     */
    static final String[] TABLES = {"prapatra_k1", "prapatra_k2", "prapatra_k_images", "prapatra_k_member_details",
            "prapatra_kh1", "prapatra_kh2", "prapatra_kh_images", "prapatra_kh_member_details"};
    static final int[] BUTTONS = {R.id.btn_pending_data_tab1, R.id.btn_pending_data_tab2, R.id.btn_pending_data_tab3,
            R.id.btn_pending_data_tab4, R.id.btn_pending_data_tab5, R.id.btn_pending_data_tab6,
            R.id.btn_pending_data_tab7, R.id.btn_pending_data_tab8};

    static SQLiteDatabase db() {
        // Opens the app's own database through dbclass on every call instead of keeping a handle.
        return new dbclass(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static long count(String table) {
        return DatabaseUtils.queryNumEntries(db(), table);
    }

    /** Stores a local row as the forms do: entry_id = key, each text column "column-key", each blob column its name's bytes. */
    static void store(String table, String key) {
        SQLiteDatabase db = db();
        ContentValues cv = new ContentValues();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                String col = c.getString(1);
                // A blob gets the bytes of name plus key, for example "adhar_Carde1". ID is left
                // for the database to assign, so member rows reach the server as IDs 1 and 2.
                if (c.getString(2).equalsIgnoreCase("blob")) cv.put(col, (col + key).getBytes());
                else if (!col.equals("ID")) cv.put(col, col.equals("entry_id") ? key : col + "-" + key);
            }
        }
        db.insert(table, null, cv);
    }

    /** The Base64 text the server gets for a blob stored by store(). */
    static String b64(String col, String key) {
        // Base64.DEFAULT output ends with a line break, and the expected server values include it.
        return Base64.encodeToString((col + key).getBytes(), Base64.DEFAULT);
    }

    static pending_unsync_data pending() throws Exception {
        after_login_page home = login();
        home.findViewById(R.id.btn_after_login_page_avl_data_in_mobile).performLongClick();
        return next(home, pending_unsync_data.class);
    }

    /** Opens force sync from the pending button, checks that the list shows the ids, ticks some and syncs. */
    static pending_unsync_data force_sync(pending_unsync_data pending, int button, String shown, String... ticked) {
        click(pending, button);
        fource_sync force = next(pending, fource_sync.class);
        // Makes the ListView build its row views under Robolectric so getChildAt returns rows;
        // each row is a LinearLayout whose first child is the CheckBox showing the id.
        shadowOf(force.lst_view).populateItems();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < force.lst_view.getChildCount(); i++) {
            CheckBox chk = (CheckBox) ((LinearLayout) force.lst_view.getChildAt(i)).getChildAt(0);
            ids.append(ids.length() > 0 ? "," : "").append(chk.getText());
            // Every box is set, so any box not named in ticked ends up unchecked.
            chk.setChecked(Arrays.asList(ticked).contains(chk.getText().toString()));
        }
        assertEquals(shown, ids.toString());
        click(force, R.id.btn_fource_sync);
        return next(force, pending_unsync_data.class);
    }

    @Test
    public void sync_sends_every_table_and_then_has_nothing_to_send() throws Exception {
        // One e1 row in each of the eight tables plus an e2 member row makes the 9 in the dialog
        // text.
        for (String t : TABLES) store(t, "e1");
        store("prapatra_k_member_details", "e2");
        // With ifsc_code null, the prapatra_k1 row on the server has nothing between acc_number-e1
        // and Entry_By-e1.
        db().execSQL("update prapatra_k1 set ifsc_code=null");
        after_login_page home = login();
        click(home, R.id.btn_after_login_page_synch_data_to_server);
        sync_data_to_server sync = next(home, sync_data_to_server.class);

        assertEquals("आपके मोबाइल से 9 डाटा सर्वर पर भेजा गया ।", dialog_text());
        // The last column, sync_date>'', is 1 only when the server row got a non-empty sync date.
        assertEquals("e1__sub_division-e1__applicant_name-e1__acc_number-e1____Entry_By-e1__1",
                server("select entry_id,sub_div,name,acc_no,ifsc_code,entry_by,sync_date>'' from prapatra_k1"));
        assertEquals("e1__qn1-e1__qn11_monthly_income-e1", server("select entry_id,qn1,qn11_monthly_income from prapatra_k2"));
        assertEquals(b64("adhar_Card", "e1") + "__" + b64("rtps_photo", "e1"),
                server("select adhar_Card,rtps_photo from prapatra_k_images where entry_id='e1'"));
        assertEquals("1__e1__name-e1:::2__e2__name-e2", server("select ID,entry_id,name from prapatra_k_member_details"));
        assertEquals("e1__sub_division-e1__applicant_name-e1__reason_rectification-e1__1",
                server("select entry_id,sub_division,applicant_name,reason_rectification,sync_date>'' from prapatra_kh1"));
        assertEquals("e1__qn11_posting-e1", server("select entry_id,qn11_posting from prapatra_kh2"));
        assertEquals(b64("birth_death_certificate", "e1") + "__" + b64("any_id_proof", "e1"),
                server("select birth_death_certificate,any_id_proof from prapatra_kh_images where entry_id='e1'"));
        assertEquals("1__e1__monthly_income-e1", server("select ID,entry_id,monthly_income from prapatra_kh_member_details"));
        // A full sync leaves every local table empty, so the second sync finds nothing to send.
        for (String t : TABLES) assertEquals(t, 0, count(t));

        dialog_ok();
        home = next(sync, after_login_page.class);
        click(home, R.id.btn_after_login_page_synch_data_to_server);
        next(home, sync_data_to_server.class);
        assertEquals("आपके मोबाइल का कोई भी डाटा सर्वर पर भेजने के लिये नहीं है।", dialog_text());
    }

    @Test
    public void pending_data_counts_each_table_and_opens_force_sync_for_it() throws Exception {
        for (int i = 0; i < TABLES.length; i++) {
            // Table i gets i%3+1 rows keyed from e0; for example i=4, prapatra_kh1, gets e0 and
            // e1, and its button must read "Pending Table5 : 2".
            for (int n = 0; n <= i % 3; n++) store(TABLES[i], "e" + n);
        }
        pending_unsync_data pending = pending();
        for (int i = 0; i < TABLES.length; i++) {
            assertEquals("Pending Table" + (i + 1) + " : " + (i % 3 + 1), ((Button) pending.findViewById(BUTTONS[i])).getText().toString());
            click(pending, BUTTONS[i]);
            fource_sync force = next(pending, fource_sync.class);
            // The table name travels in the "tab_nm" extra, and the list holds one entry per local
            // row.
            assertEquals(TABLES[i], force.getIntent().getStringExtra("tab_nm"));
            assertEquals(i % 3 + 1, force.lst_view.getAdapter().getCount());
        }
    }

    @Test
    public void force_sync_sends_the_ticked_rows_of_a_k_and_a_kh_table() throws Exception {
        for (String key : new String[]{"e1", "e2", "e3"}) store("prapatra_k_images", key);
        server("insert into prapatra_k_images(entry_id,adhar_Card) values('e3','on server')");
        store("prapatra_kh_member_details", "e1");
        store("prapatra_kh_member_details", "e2");

        pending_unsync_data pending = force_sync(pending(), BUTTONS[2], "e1,e2,e3", "e1", "e3");
        // The server's e3 row keeps "on server" and an empty family_photo although e3 was ticked.
        assertEquals("e1__" + b64("adhar_Card", "e1") + "__" + b64("family_photo", "e1") + ":::e3__on server__",
                server("select entry_id,adhar_Card,family_photo from prapatra_k_images order by entry_id"));
        // A count of 1 means both ticked rows, e1 and e3, left the local table and only e2 stays.
        assertEquals("Pending Table3 : 1", ((Button) pending.findViewById(BUTTONS[2])).getText().toString());

        db().execSQL("update prapatra_kh_member_details set gender=null");
        // Member tables list row IDs, not entry ids, so ticking "2" sends e2 with its null gender
        // as empty, and e1 stays local.
        force_sync(pending, BUTTONS[7], "1,2", "2");
        assertEquals("e2__name-e2__", server("select entry_id,name,gender from prapatra_kh_member_details"));
        assertEquals("e1", DatabaseUtils.stringForQuery(db(), "select group_concat(entry_id) from prapatra_kh_member_details", null));
    }

    @Test
    public void force_sync_sends_each_ticked_member_of_an_entry_and_keeps_rows_when_the_server_fails() throws Exception {
        store("prapatra_k_member_details", "e1");
        store("prapatra_k_member_details", "e1");
        store("prapatra_k2", "e1");
        // Two members of entry e1 show as IDs 1 and 2; ticking both sends both and empties the
        // local table.
        pending_unsync_data pending = force_sync(pending(), BUTTONS[3], "1,2", "1", "2");
        assertEquals("1__e1:::2__e1", server("select ID,entry_id from prapatra_k_member_details order by ID"));
        assertEquals(0, count("prapatra_k_member_details"));

        // With the server table dropped the send fails, and the count staying at 1 shows the local
        // row is kept.
        server("drop table prapatra_k2");
        pending = force_sync(pending, BUTTONS[1], "e1", "e1");
        assertEquals("Pending Table2 : 1", ((Button) pending.findViewById(BUTTONS[1])).getText().toString());
    }

    @Test
    public void force_sync_sends_a_ticked_row_scrolled_out_of_view_and_no_other() throws Exception {
        // Forty rows, e10 to e49, so the list has to scroll and reuse its row views.
        for (int i = 10; i < 50; i++) store("prapatra_kh1", "e" + i);
        pending_unsync_data pending = pending();
        click(pending, BUTTONS[4]);
        fource_sync force = next(pending, fource_sync.class);
        idle();
        CheckBox first = (CheckBox) ((LinearLayout) force.lst_view.getChildAt(0)).getChildAt(0);
        assertEquals("e10", first.getText().toString());
        first.performClick();
        // Forty scrolls of one row height pass every row, so the view that showed e10 is reused
        // for another id.
        for (int i = 0; i < 40; i++) force.lst_view.scrollListBy(first.getHeight());
        idle();
        // e10's row is out of view and its view shows another id
        int last = force.lst_view.getChildCount() - 1;
        assertEquals("e49", ((CheckBox) ((LinearLayout) force.lst_view.getChildAt(last)).getChildAt(0)).getText().toString());
        assertNotEquals("e10", first.getText().toString());
        click(force, R.id.btn_fource_sync);
        next(force, pending_unsync_data.class);
        // Only e10 is sent and 39 rows stay, so the tick follows the row, not the reused view.
        assertEquals("e10", server("select entry_id from prapatra_kh1"));
        assertEquals(39, count("prapatra_kh1"));
    }
}
