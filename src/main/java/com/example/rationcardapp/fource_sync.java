/*
 * Lists the ids of one local SQLite table, named by the "tab_nm" intent extra, as checkbox rows,
 * and on a button press pushes each ticked entry's rows to a remote database through Connectivity,
 * then opens pending_unsync_data and finishes. onCreate opens the writable database held in db,
 * fills al through disp_all and wires the button. The click handler walks al, keeps the ids found
 * in checked, and picks one save method by the table name. Each save method reads the local rows,
 * builds an INSERT text for the server, sends it with Connectivity.save_record_sql, and deletes
 * the local rows once the reply parses as a positive integer. The four k-table methods first ask
 * the server for a count and skip sending when it is positive, while the four kh-table methods
 * send without asking; the adapter keeps ticks in checked so they outlast row recycling.
 */
package com.example.rationcardapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class fource_sync extends AppCompatActivity {
    /**
     * Opened in onCreate and closed in onDestroy; disp_all and every save method read or delete
     * through it, so they can only run between those two calls.
     */
    SQLiteDatabase db;

    Button btn_fource_sync;
    ListView lst_view;
    /**
     * Table name from the intent extra; it picks both the id column queried in disp_all and the
     * save method run on click. All comparisons use equalsIgnoreCase, so "PRAPATRA_K1" takes the
     * same branch as "prapatra_k1". The extra must be present, since disp_all passes it to
     * sql_name before anything else.
     */
    String tab_nm;
    /**
     * Filled by disp_all in cursor order; the click handler walks this list, so ids are synced in
     * the order the query returned them.
     */
    ArrayList<String> al = new ArrayList<>();
    /**
     * The ids the user has ticked. Row views are recycled while scrolling, so the ticks are kept
     * here and not in the checkboxes.
     */
    HashSet<String> checked = new HashSet<>();

    // Doubles single quotes so a value can sit inside a quoted SQL literal; null becomes "".
    static String sql_text(String value) {
        // Example: O'Brien becomes O''Brien, so the literal 'O''Brien' reads back on the server as
        // O'Brien.
        return value == null ? "" : value.replace("'", "''");
    }

    // Quotes a table name as an SQLite identifier.
    private static String sql_name(String name) {
        // Example: my"tab becomes "my""tab", which lets a name taken from the intent sit after
        // FROM as one identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fource_sync);

        dbclass dbc = new dbclass(this);
        // The database is opened before disp_all runs, since disp_all queries it at once.
        db = dbc.getWritableDatabase();

        tab_nm = getIntent().getStringExtra("tab_nm");

        btn_fource_sync = findViewById(R.id.btn_fource_sync);
        lst_view = findViewById(R.id.lv_fource_sync_lstview1);

        // The list is filled once per activity creation, before the button listener exists, so a
        // click always sees the complete al.
        disp_all(tab_nm);

        btn_fource_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listed id is visited, also those whose rows are scrolled out of view.
                for (int i = 0; i < al.size(); i++) {
                    // Membership in checked, not the state of any checkbox view, decides which ids
                    // are synced; an id ticked and then unticked has been removed from the set and
                    // is skipped.
                    if (checked.contains(al.get(i))) {
                        String entry_id = al.get(i);
                        // For the two member_details tables the value is the member ID read by
                        // disp_all, not an entry_id. A table name matching no branch syncs
                        // nothing, yet the screen still moves on below. Each save method uses the
                        // String the Connectivity methods return, so the loop moves to the next id
                        // only after the previous one's replies are back.
                        if (tab_nm.equalsIgnoreCase("prapatra_k1")) save_data_prapatra_k1(entry_id);
                        else if (tab_nm.equalsIgnoreCase("prapatra_k2")) save_data_prapatra_k2(entry_id);
                        else if (tab_nm.equalsIgnoreCase("prapatra_k_images")) save_prapatra_k_images(entry_id);
                        else if (tab_nm.equalsIgnoreCase("prapatra_k_member_details")) save_data_family_details_k(entry_id);
                        else if (tab_nm.equalsIgnoreCase("prapatra_kh1")) save_data_prapatra_kh1(entry_id);
                        else if (tab_nm.equalsIgnoreCase("prapatra_kh2")) save_data_prapatra_kh2(entry_id);
                        else if (tab_nm.equalsIgnoreCase("prapatra_kh_images")) save_prapatra_kh_images(entry_id);
                        else if (tab_nm.equalsIgnoreCase("prapatra_kh_member_details")) save_data_family_details_Kh(entry_id);
                    }
                }

                // This runs after every ticked id has been tried, whether or not its rows reached
                // the server; finish removes this screen so going back does not return to it.
                Intent pending_intent = new Intent(fource_sync.this, pending_unsync_data.class);
                startActivity(pending_intent);
                finish();
            }
        });
    }

    public void disp_all(String tab_nm) {
        // Member tables are keyed by ID rather than entry_id, so they read that column while every
        // other table lists entry_id. Example: tab_nm "prapatra_kh_member_details" gives select ID
        // from "prapatra_kh_member_details".
        String qry = "select entry_id from " + sql_name(tab_nm);
        if (tab_nm.equalsIgnoreCase("prapatra_k_member_details")) {
            qry = "select ID from " + sql_name(tab_nm);
        }
        else if (tab_nm.equalsIgnoreCase("prapatra_kh_member_details")) {
            qry = "select ID from " + sql_name(tab_nm);
        }


        // Each row adds one string, so an entry_id held by several local rows appears once per
        // row. Because checked holds the text, ticking one such row ticks the id on all of them,
        // and the click loop then calls the save method once per occurrence.
        Cursor rs = db.rawQuery(qry, null);
        while(rs.moveToNext()) {
            al.add(rs.getString(0));
        }
        rs.close();

        // The array copy becomes the adapter's item_list and matches al position for position.
        String[] arr = new String[al.size()];
        for (int i = 0; i < al.size(); i++) {
            arr[i] = al.get(i);
        }

        // The id handed to ArrayAdapter as its text view is the checkbox itself; getView is
        // overridden and binds that checkbox directly.
        LstViewAdapter adapter = new LstViewAdapter(this, R.layout.template_fource_sync, R.id.chk_template_fource_sync_entry_id, arr);
        lst_view.setAdapter(adapter);
    }

    /**
     * Called only from the click handler with an entry_id taken from al; it returns nothing, so
     * the caller cannot tell whether any row was sent.
     */
    public void save_data_prapatra_k1(String entry_id) {
        // The server is asked first. If it already holds this entry_id, the local rows are only
        // deleted. Otherwise each local row is sent and deleted once the server reports a positive
        // count. A count reply that is not an integer, such as an error text, leaves the rows.
        String res1 = Connectivity.find_one_record_sql("select count(entry_id) from prapatra_k1 where entry_id='" + sql_text(entry_id) + "'");
        // matches needs the whole reply to be digits: "0" or "12" pass, while "-1", " 3" or an
        // empty reply return without touching the local table.
        if (!res1.matches("\\d+")) return;
        // parseInt is not inside a try here, so a digit string above 2147483647 throws out of this
        // method instead of returning.
        if (Integer.parseInt(res1) > 0) {
            // A positive count means the server already holds the entry, so every local row with
            // this entry_id is dropped in one statement without being sent.
            db.execSQL("delete from prapatra_k1 where entry_id=?", new Object[]{entry_id});
        }
        else {
            // Several local rows can share the entry_id; each one is sent as its own INSERT.
            Cursor rs = db.rawQuery("select * from prapatra_k1 where entry_id=?", new String[]{entry_id});
            int r = 0;
            while (rs.moveToNext()) {
                String dist_code = rs.getString(rs.getColumnIndex("dist_code"));
                String dist_name = rs.getString(rs.getColumnIndex("dist_name"));
                String sub_div = rs.getString(rs.getColumnIndex("sub_division"));
                String block_code = rs.getString(rs.getColumnIndex("block_code"));
                String block_name = rs.getString(rs.getColumnIndex("block_name"));
                String name = rs.getString(rs.getColumnIndex("applicant_name"));
                String adhar_no = rs.getString(rs.getColumnIndex("adhar_no"));
                String house_no = rs.getString(rs.getColumnIndex("house_no"));
                String mobile = rs.getString(rs.getColumnIndex("mobile"));
                String hus_name = rs.getString(rs.getColumnIndex("hus_name"));
                String address = rs.getString(rs.getColumnIndex("address"));
                String ifsc_code = rs.getString(rs.getColumnIndex("ifsc_code"));
                String acc_no = rs.getString(rs.getColumnIndex("acc_number"));
                String bank_name = rs.getString(rs.getColumnIndex("bank_name"));
                String branch_name = rs.getString(rs.getColumnIndex("branch_name"));
                String lat_val = rs.getString(rs.getColumnIndex("lat_val"));
                String long_val = rs.getString(rs.getColumnIndex("long_val"));
                String location = rs.getString(rs.getColumnIndex("location"));
                String entry_date = rs.getString(rs.getColumnIndex("Entry_Date"));
                String entry_by = rs.getString(rs.getColumnIndex("Entry_By"));
                String dev_id = rs.getString(rs.getColumnIndex("device_ID"));
                String final_submit = rs.getString(rs.getColumnIndex("final_submit"));

                // Server column names differ from local ones here: sub_division goes to sub_div,
                // applicant_name to name and acc_number to acc_no. sync_date comes from the
                // server's getdate(), not the device clock. A null local value is written as ''.
                String qry = "insert into prapatra_k1(entry_id,dist_code,dist_name,sub_div, block_code,block_name,name,adhar_no,house_no,mobile,hus_name,address,ifsc_code,acc_no,bank_name,branch_name,lat_val,long_val,location,entry_date,entry_by,device_id,sync_date,final_submit) values('" +
                        sql_text(entry_id) + "','" + sql_text(dist_code) + "','" + sql_text(dist_name) + "','" + sql_text(sub_div) + "','" + sql_text(block_code) + "','" + sql_text(block_name) + "','" + sql_text(name) + "','" + sql_text(adhar_no) + "','" + sql_text(house_no) + "','" + sql_text(mobile) + "','" + sql_text(hus_name) + "','" + sql_text(address) + "','" + sql_text(ifsc_code) + "','" + sql_text(acc_no) + "','" + sql_text(bank_name) + "','" + sql_text(branch_name) + "','" + sql_text(lat_val) + "','" + sql_text(long_val) + "','" + sql_text(location) + "','" + sql_text(entry_date) + "','" + sql_text(entry_by) + "','" + sql_text(dev_id) + "',getdate(),'"+ sql_text(final_submit) +"')";

                // The reply is read as a row count in text form; anything parseInt rejects falls
                // into the empty catch below and keeps the local rows for a later attempt.
                String res = Connectivity.save_record_sql(qry);


                try {
                    int t = Integer.parseInt(res);
                    if (t > 0) {
                        r++;
                        // The delete removes every local row with this entry_id, not only the row
                        // just sent.
                        db.execSQL("delete from prapatra_k1 where entry_id=?", new Object[]{entry_id});
                    }
                } catch (Exception e) {
                }
            }
            // The cursor is opened and closed only on this branch; the already-on-server branch
            // needs no cursor.
            rs.close();
        }
    }

    /**
     * Same check-then-send flow as save_data_prapatra_k1, for the question answers of an entry;
     * here the server columns carry the same names as the local ones.
     */
    public void save_data_prapatra_k2(String entry_id) {
        String res1 = Connectivity.find_one_record_sql("select count(entry_id) from prapatra_k2 where entry_id='" + sql_text(entry_id) + "'");
        // A count reply that is not all digits leaves the local rows as they are.
        if (!res1.matches("\\d+")) return;
        if (Integer.parseInt(res1) > 0) {
            db.execSQL("delete from prapatra_k2 where entry_id=?", new Object[]{entry_id});
        }
        else {
            Cursor rs = db.rawQuery("select * from prapatra_k2 where entry_id=?", new String[]{entry_id});
            int r = 0;
            while (rs.moveToNext()) {
                String qn1 = rs.getString(rs.getColumnIndex("qn1"));
                String qn2 = rs.getString(rs.getColumnIndex("qn2"));
                String qn3 = rs.getString(rs.getColumnIndex("qn3"));
                String qn4 = rs.getString(rs.getColumnIndex("qn4"));
                String qn5 = rs.getString(rs.getColumnIndex("qn5"));
                String qn6 = rs.getString(rs.getColumnIndex("qn6"));
                String qn7 = rs.getString(rs.getColumnIndex("qn7"));
                String qn8 = rs.getString(rs.getColumnIndex("qn8"));
                String qn9 = rs.getString(rs.getColumnIndex("qn9"));
                String qn10 = rs.getString(rs.getColumnIndex("qn10"));
                String qn11 = rs.getString(rs.getColumnIndex("qn11"));
                String qn11_service = rs.getString(rs.getColumnIndex("qn11_service"));
                String qn11_posting = rs.getString(rs.getColumnIndex("qn11_posting"));
                String qn11_monthly_income = rs.getString(rs.getColumnIndex("qn11_monthly_income"));

                // The column list and the values list pair up by position, so adding a question
                // means changing the local read, this column list and the values list together, in
                // the same order.
                String qry = "insert into prapatra_k2(entry_id,qn1,qn2,qn3,qn4,qn5,qn6,qn7,qn8,qn9,qn10,qn11,qn11_service,qn11_posting,qn11_monthly_income) values('" +
                        sql_text(entry_id) + "','" + sql_text(qn1) + "','" + sql_text(qn2) + "','" + sql_text(qn3) + "','" + sql_text(qn4) + "','" + sql_text(qn5) + "','" + sql_text(qn6) + "','" + sql_text(qn7) + "','" + sql_text(qn8) + "','" + sql_text(qn9) + "','" + sql_text(qn10) + "','" + sql_text(qn11) + "','" + sql_text(qn11_service) + "','" + sql_text(qn11_posting) +"','" + sql_text(qn11_monthly_income) + "')";

                String res = Connectivity.save_record_sql(qry);

                // A dialog showing the raw reply after the prefix RK: is shown for every row sent,
                // before the reply is parsed.
                Utility.msgdlg(this, "", "RK:"+ res).show();

                try {
                    int t = Integer.parseInt(res);
                    if (t > 0) {
                        r++;
                        db.execSQL("delete from prapatra_k2 where entry_id=?", new Object[]{entry_id});
                    }
                } catch (Exception e) {}
            }
            rs.close();
        }
    }

    /**
     * Syncs one member row of the k member table, found by its ID; the row's entry_id is looked up
     * first because the server check uses both keys.
     */
    public void save_data_family_details_k(String id) {
        Cursor rs1 = db.rawQuery("select entry_id from prapatra_k_member_details where ID=?", new String[]{id});
        // With no local row for this ID, entry_id1 stays empty, and the later select by ID finds
        // nothing to send.
        String entry_id1 = "";
        if (rs1.moveToNext()) {
            entry_id1 = rs1.getString(rs1.getColumnIndex("entry_id"));
        }
        rs1.close();

        // The server check is by entry_id and member ID, so other members of this entry on the
        // server do not count.
        String res1 = Connectivity.find_one_record_sql("select count(entry_id) from prapatra_k_member_details where entry_id='" + sql_text(entry_id1) + "' and ID='" + sql_text(id) + "'");
        if (!res1.matches("\\d+")) return;
        if (Integer.parseInt(res1) > 0) {
            // The local delete uses the same two keys as the server check; SQLite compares column
            // names without regard to case, so id and ID name the same column.
            db.execSQL("delete from prapatra_k_member_details where entry_id=? and id=?", new Object[]{entry_id1, id});
        }
        else {
            Cursor rs = db.rawQuery("select * from prapatra_k_member_details where ID=?", new String[]{id});
            int r = 0;
            while (rs.moveToNext()) {
                String entry_id = rs.getString(rs.getColumnIndex("entry_id"));
                String is_shg_member = rs.getString(rs.getColumnIndex("is_shg_member"));
                String is_sjy_member = rs.getString(rs.getColumnIndex("is_sjy_member"));
                String vo_name = rs.getString(rs.getColumnIndex("vo_name"));
                String shg_name = rs.getString(rs.getColumnIndex("shg_name"));
                String name = rs.getString(rs.getColumnIndex("name"));
                String hus_name = rs.getString(rs.getColumnIndex("hus_name"));
                String gender = rs.getString(rs.getColumnIndex("gender"));
                String age = rs.getString(rs.getColumnIndex("age"));
                String marital_status = rs.getString(rs.getColumnIndex("marital_status"));
                String relation = rs.getString(rs.getColumnIndex("relation"));
                String adhar_no = rs.getString(rs.getColumnIndex("adhar_no"));
                String mobile = rs.getString(rs.getColumnIndex("mobile"));
                String service = rs.getString(rs.getColumnIndex("service"));
                String income_source = rs.getString(rs.getColumnIndex("income_source"));
                String monthly_income = rs.getString(rs.getColumnIndex("monthly_income"));

                // ID is sent along with entry_id here, so the server row keeps the local member ID
                // that the count check above looks for.
                String qry = "insert into prapatra_k_member_details(ID,entry_id,is_shg_member,is_sjy_member,vo_name,shg_name,name,hus_name,gender,age, marital_status,relation,adhar_no, mobile,service,income_source,monthly_income) values('" +
                        sql_text(id) + "','" + sql_text(entry_id) + "','" + sql_text(is_shg_member) + "','" + sql_text(is_sjy_member) + "','" + sql_text(vo_name) + "','" + sql_text(shg_name) + "','" + sql_text(name) + "','" + sql_text(hus_name) + "','" + sql_text(gender) + "','" + sql_text(age) + "', '" + sql_text(marital_status) + "','" + sql_text(relation) + "','" + sql_text(adhar_no) + "', '" + sql_text(mobile) + "','" + sql_text(service) + "','" + sql_text(income_source) + "','" + sql_text(monthly_income) + "')";


                String res = Connectivity.save_record_sql(qry);
                try {
                    int t = Integer.parseInt(res);
                    if (t > 0) {
                        r++;
                        // Deleting by ID alone removes just this member and leaves the other
                        // members of the entry in place.
                        db.execSQL("delete from prapatra_k_member_details where ID=?", new Object[]{id});
                    }
                } catch (Exception e) {
                }
            }
            rs.close();
        }
    }

    /**
     * Same check-then-send flow for the document images of an entry, with each blob sent as Base64
     * text inside the INSERT.
     */
    public void save_prapatra_k_images(String entry_id) {
        String res1 = Connectivity.find_one_record_sql("select count(entry_id) from prapatra_k_images where entry_id='" + sql_text(entry_id) + "'");
        if (!res1.matches("\\d+")) return;
        if (Integer.parseInt(res1) > 0) {
            db.execSQL("delete from prapatra_k_images where entry_id=?", new Object[]{entry_id});
        }
        else {
            Cursor rs = db.rawQuery("select * from prapatra_k_images where entry_id=?", new String[]{entry_id});
            int r = 0;
            while (rs.moveToNext()) {
                // Each image text starts empty, so a null blob column is sent as an empty string
                // literal.
                String str_img_adhar = "";
                String str_img_bank = "";
                String str_img_resd = "";
                String str_img_family = "";
                String str_img_rtps = "";

                byte[] img_adhar = rs.getBlob(rs.getColumnIndex("adhar_Card"));
                byte[] img_bank = rs.getBlob(rs.getColumnIndex("bank_details"));
                byte[] img_resd = rs.getBlob(rs.getColumnIndex("residential"));
                byte[] img_family = rs.getBlob(rs.getColumnIndex("family_photo"));
                byte[] img_rtps = rs.getBlob(rs.getColumnIndex("rtps_photo"));


                // Base64 turns every 3 bytes into 4 characters, so a 30000-byte image becomes
                // 40000 characters of SQL text, and DEFAULT also adds a line break every 76
                // characters. The Base64 alphabet has no quote mark, so these values are placed in
                // the literal without sql_text.
                if (img_adhar != null) str_img_adhar = Base64.encodeToString(img_adhar, Base64.DEFAULT);
                if (img_bank != null) str_img_bank = Base64.encodeToString(img_bank, Base64.DEFAULT);
                if (img_resd != null) str_img_resd = Base64.encodeToString(img_resd, Base64.DEFAULT);
                if (img_family != null) str_img_family = Base64.encodeToString(img_family, Base64.DEFAULT);
                if (img_rtps != null) str_img_rtps = Base64.encodeToString(img_rtps, Base64.DEFAULT);

                // Server column names match the local ones here, including adhar_Card as written.
                String qry = "insert into prapatra_k_images(entry_id,adhar_Card,bank_details,residential, family_photo,rtps_photo) values('" +
                        sql_text(entry_id) + "','" + str_img_adhar + "','" + str_img_bank + "','" + str_img_resd + "','" + str_img_family + "','" + str_img_rtps + "')";

                String res = Connectivity.save_record_sql(qry);
                try {
                    int t = Integer.parseInt(res);
                    if (t > 0) {
                        r++;
                        db.execSQL("delete from prapatra_k_images where entry_id=?", new Object[]{entry_id});
                    }
                } catch (Exception e) {
                }
            }
            rs.close();
        }
    }

    /**
     * Unlike the k tables, no server count is asked first: each local row with this entry_id is
     * sent, and the return value is the count of inserts whose reply parsed as a positive integer,
     * as text. Example: one row whose reply is "1" returns "1"; a reply of "error" returns "0" and
     * keeps the row.
     */
    public String save_data_prapatra_kh1(String entry_id) {
        Cursor rs = db.rawQuery("select * from prapatra_kh1 where entry_id=?", new String[]{entry_id});
        int r = 0;
        while (rs.moveToNext()) {
            // Unlike prapatra_k1, the server columns here keep the local names sub_division,
            // applicant_name, reason_rectification and Entry_Date, so each value lands in a
            // like-named column.
            String dist_code = rs.getString(rs.getColumnIndex("dist_code"));
            String dist_name = rs.getString(rs.getColumnIndex("dist_name"));
            String sub_div = rs.getString(rs.getColumnIndex("sub_division"));
            String block_code = rs.getString(rs.getColumnIndex("block_code"));
            String block_name = rs.getString(rs.getColumnIndex("block_name"));
            String name = rs.getString(rs.getColumnIndex("applicant_name"));
            String adhar_no = rs.getString(rs.getColumnIndex("adhar_no"));
            String house_no = rs.getString(rs.getColumnIndex("house_no"));
            String mobile = rs.getString(rs.getColumnIndex("mobile"));
            String hus_name = rs.getString(rs.getColumnIndex("hus_name"));
            String address = rs.getString(rs.getColumnIndex("address"));
            String ration_card_no = rs.getString(rs.getColumnIndex("ration_card_no"));
            String reason = rs.getString(rs.getColumnIndex("reason_rectification"));
            String other_reason = rs.getString(rs.getColumnIndex("other_reason"));
            String lat_val = rs.getString(rs.getColumnIndex("lat_val"));
            String long_val = rs.getString(rs.getColumnIndex("long_val"));
            String location = rs.getString(rs.getColumnIndex("location"));
            String entry_date = rs.getString(rs.getColumnIndex("Entry_Date"));
            String entry_by = rs.getString(rs.getColumnIndex("Entry_By"));
            String dev_id = rs.getString(rs.getColumnIndex("device_ID"));
            String final_submit = rs.getString(rs.getColumnIndex("final_submit"));

            // As in prapatra_k1, sync_date is set by the server's getdate() and a null value
            // arrives as ''.
            String qry = "insert into prapatra_kh1(entry_id,dist_code,dist_name,sub_division,block_code,block_name,applicant_name,adhar_no,house_no,mobile,hus_name,address,ration_card_no,reason_rectification,other_reason,lat_val,long_val,location,Entry_Date,Entry_by,device_ID,sync_date,final_submit) values('" +
                    sql_text(entry_id) + "','" + sql_text(dist_code) + "','" + sql_text(dist_name) + "','" + sql_text(sub_div) + "','" + sql_text(block_code) + "','" + sql_text(block_name) + "','" + sql_text(name) + "','" + sql_text(adhar_no) + "','" + sql_text(house_no) + "','" + sql_text(mobile) + "','" + sql_text(hus_name) + "','" + sql_text(address) + "','" + sql_text(ration_card_no) + "','" + sql_text(reason) + "','" + sql_text(other_reason) + "','" + sql_text(lat_val) + "','" + sql_text(long_val) + "','" + sql_text(location) + "','" + sql_text(entry_date) + "','" + sql_text(entry_by) + "','" + sql_text(dev_id) + "',getdate(),'" + sql_text(final_submit) + "')";

            // A reply of 0 or less, or one that is not an integer, keeps the local rows and leaves
            // r unchanged.
            String res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    db.execSQL("delete from prapatra_kh1 where entry_id=?", new Object[]{entry_id});
                }
            } catch (Exception e) {
            }
        }
        rs.close();
        // Appending "" turns the count into text, so 0 becomes "0".
        return r + "";
    }

    /**
     * Sends every local prapatra_kh2 row for the entry without a server count check; the column
     * list mirrors the one used for prapatra_k2.
     */
    public String save_data_prapatra_kh2(String entry_id) {
        Cursor rs = db.rawQuery("select * from prapatra_kh2 where entry_id=?", new String[]{entry_id});
        int r = 0;
        while (rs.moveToNext()) {
            String qn1 = rs.getString(rs.getColumnIndex("qn1"));
            String qn2 = rs.getString(rs.getColumnIndex("qn2"));
            String qn3 = rs.getString(rs.getColumnIndex("qn3"));
            String qn4 = rs.getString(rs.getColumnIndex("qn4"));
            String qn5 = rs.getString(rs.getColumnIndex("qn5"));
            String qn6 = rs.getString(rs.getColumnIndex("qn6"));
            String qn7 = rs.getString(rs.getColumnIndex("qn7"));
            String qn8 = rs.getString(rs.getColumnIndex("qn8"));
            String qn9 = rs.getString(rs.getColumnIndex("qn9"));
            String qn10 = rs.getString(rs.getColumnIndex("qn10"));
            String qn11 = rs.getString(rs.getColumnIndex("qn11"));
            String qn11_service = rs.getString(rs.getColumnIndex("qn11_service"));
            String qn11_posting = rs.getString(rs.getColumnIndex("qn11_posting"));
            String qn11_monthly_income = rs.getString(rs.getColumnIndex("qn11_monthly_income"));

            String qry = "insert into prapatra_kh2(entry_id,qn1,qn2,qn3,qn4,qn5,qn6,qn7,qn8,qn9,qn10,qn11,qn11_service,qn11_posting,qn11_monthly_income) values('" +
                    sql_text(entry_id) + "','" + sql_text(qn1) + "','" + sql_text(qn2) + "','" + sql_text(qn3) + "','" + sql_text(qn4) + "','" + sql_text(qn5) + "','" + sql_text(qn6) + "','" + sql_text(qn7) + "','" + sql_text(qn8) + "','" + sql_text(qn9) + "','" + sql_text(qn10) + "','" + sql_text(qn11) + "','" + sql_text(qn11_service) + "','" + sql_text(qn11_posting) + "','" + sql_text(qn11_monthly_income) + "')";

            String res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    // Every local row with this entry_id goes, not only the one just sent.
                    db.execSQL("delete from prapatra_kh2 where entry_id=?", new Object[]{entry_id});
                }
            } catch (Exception e) {}
        }
        rs.close();
        return r + "";
    }

    /**
     * Sends the local member row whose ID equals the argument and returns the number of
     * successful inserts as text.
     */
    public String save_data_family_details_Kh(String id) {
        // Rows are selected by member ID, and the entry_id read from the row is what gets sent
        // with them.
        Cursor rs = db.rawQuery("select * from prapatra_kh_member_details where ID=?", new String[]{id});
        int r = 0;
        while (rs.moveToNext()) {
            String entry_id = rs.getString(rs.getColumnIndex("entry_id"));
            String is_shg_member = rs.getString(rs.getColumnIndex("is_shg_member"));
            String is_sjy_member = rs.getString(rs.getColumnIndex("is_sjy_member"));
            String vo_name = rs.getString(rs.getColumnIndex("vo_name"));
            String shg_name = rs.getString(rs.getColumnIndex("shg_name"));
            String name = rs.getString(rs.getColumnIndex("name"));
            String hus_name = rs.getString(rs.getColumnIndex("hus_name"));
            String gender = rs.getString(rs.getColumnIndex("gender"));
            String age = rs.getString(rs.getColumnIndex("age"));
            String marital_status = rs.getString(rs.getColumnIndex("marital_status"));
            String relation = rs.getString(rs.getColumnIndex("relation"));
            String adhar_no = rs.getString(rs.getColumnIndex("adhar_no"));
            String mobile = rs.getString(rs.getColumnIndex("mobile"));
            String service = rs.getString(rs.getColumnIndex("service"));
            String income_source = rs.getString(rs.getColumnIndex("income_source"));
            String monthly_income = rs.getString(rs.getColumnIndex("monthly_income"));

            // ID is not in this column list, so the server row does not carry the local member ID,
            // unlike the insert in save_data_family_details_k.
            String qry = "insert into prapatra_kh_member_details(entry_id,is_shg_member,is_sjy_member,vo_name,shg_name,name,hus_name,gender,age, marital_status,relation,adhar_no, mobile,service,income_source,monthly_income) values('" +
                    sql_text(entry_id) + "','" + sql_text(is_shg_member) + "','" + sql_text(is_sjy_member) + "','" + sql_text(vo_name) + "','" + sql_text(shg_name) + "','" + sql_text(name) + "','" + sql_text(hus_name) + "','" + sql_text(gender) + "','" + sql_text(age) + "', '" + sql_text(marital_status) + "','" + sql_text(relation) + "','" + sql_text(adhar_no) + "', '" + sql_text(mobile) + "','" + sql_text(service) + "','" + sql_text(income_source) + "','" + sql_text(monthly_income) + "')";

            String res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    // Only this member is removed; other members of the same entry stay local.
                    db.execSQL("delete from prapatra_kh_member_details where ID=?", new Object[]{id});
                }
            } catch (Exception e) {
            }
        }
        rs.close();
        return r + "";
    }

    /**
     * Same Base64 transfer as save_prapatra_k_images, with the four kh document columns and no
     * server count asked first.
     */
    public String save_prapatra_kh_images(String entry_id) {
        Cursor rs = db.rawQuery("select * from prapatra_kh_images where entry_id=?", new String[]{entry_id});
        int r = 0;
        while (rs.moveToNext()) {
            // A null blob leaves its text empty, so that column is sent as an empty string
            // literal.
            String str_img_adhar = "";
            String str_img_resd = "";
            String str_img_birth_cert = "";
            String str_img_any_id = "";

            byte[] img_adhar = rs.getBlob(rs.getColumnIndex("adhar_Card"));
            byte[] img_resd = rs.getBlob(rs.getColumnIndex("residential"));
            byte[] img_birth_cert = rs.getBlob(rs.getColumnIndex("birth_death_certificate"));
            byte[] img_any_id = rs.getBlob(rs.getColumnIndex("any_id_proof"));

            if (img_adhar != null) str_img_adhar = Base64.encodeToString(img_adhar, Base64.DEFAULT);
            if (img_resd != null) str_img_resd = Base64.encodeToString(img_resd, Base64.DEFAULT);
            if (img_birth_cert != null)
                str_img_birth_cert = Base64.encodeToString(img_birth_cert, Base64.DEFAULT);
            if (img_any_id != null) str_img_any_id = Base64.encodeToString(img_any_id, Base64.DEFAULT);

            String qry = "insert into prapatra_kh_images(entry_id,adhar_Card,residential, birth_death_certificate,any_id_proof) values('" +
                    sql_text(entry_id) + "','" + str_img_adhar + "','" + str_img_resd + "','" + str_img_birth_cert + "','" + str_img_any_id + "')";

            String res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    // The delete clears all image rows of this entry once any one insert is
                    // reported positive.
                    db.execSQL("delete from prapatra_kh_images where entry_id=?", new Object[]{entry_id});
                }
            } catch (Exception e) {
            }
        }
        rs.close();
        return r + "";
    }

    /**
     * Binds each id to a checkbox row and mirrors tick changes into the activity's checked set,
     * which this inner class reaches through the enclosing activity.
     */
    class LstViewAdapter extends ArrayAdapter<String> {
        Context context;
        int layout_id;
        /**
         * The array built in disp_all; getView indexes it by position, so it has to stay in step
         * with the adapter's own data.
         */
        String[] item_list;

        public LstViewAdapter(Context context, int layout_id, int id, String[] item_list) {
            super(context, layout_id, id, item_list);
            this.context = context;
            this.layout_id = layout_id;
            this.item_list = item_list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            // A row is inflated only when the list hands over no recycled view; the listener is
            // attached once per inflated view and then serves every id that view later shows.
            if (rowView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(layout_id, parent, false);
                holder.chk_entry_id = rowView.findViewById(R.id.chk_template_fource_sync_entry_id);
                holder.chk_entry_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton chk, boolean is_checked) {
                        // The id comes from the checkbox text, not a captured position, because
                        // the view is rebound to other positions. Example: a view showing ticked
                        // id 7 is rebound to id 9, which is not in checked; setText makes it 9,
                        // setChecked(false) fires this listener, and removing 9 leaves 7 ticked.
                        if (is_checked) checked.add(chk.getText() + "");
                        else checked.remove(chk.getText() + "");
                    }
                });
                // Storing the holder as the tag lets a recycled view skip findViewById.
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // The text and the tick are rebound from this position's id, so a recycled row does not
            // keep the tick of the id it showed before.
            holder.chk_entry_id.setText(item_list[position]);
            holder.chk_entry_id.setChecked(checked.contains(item_list[position]));

            return rowView;
        }

        class ViewHolder {
            /**
             * The only view the row needs; its text is the id and its tick mirrors membership in
             * checked.
             */
            public CheckBox chk_entry_id;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here matches the open in onCreate; no save method can run after this point.
        db.close();
    }
}
