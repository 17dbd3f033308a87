/*
 * Pushes locally stored survey records from the SQLite database to a remote server and removes
 * each local row the server accepts. onCreate opens the database and starts a background task,
 * whose doInBackground calls the eight save methods in a fixed order. Each save method reads a
 * whole local table, builds one SQL insert text per row and sends it through
 * Connectivity.save_record_sql. It deletes the local row only when the reply parses as a positive
 * number. The methods share the db handle and the sync_error field, and each returns its
 * accepted-row count as a string, which the task sums into the message shown at the end.
 */
package com.example.rationcardapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class sync_data_to_server extends AppCompatActivity {
    /**
     * Writable handle opened in onCreate; every save method both reads from it and deletes from
     * it, so it must be set before the task starts.
     */
    SQLiteDatabase db;
    // The last reply that was not a row count, such as the server's error text; "" when none.
    String sync_error = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_data_to_server);
        dbclass dbc = new dbclass(this);
        // Opened before the task is created because doInBackground reads db on its worker thread
        // as soon as execute is called.
        db = dbc.getWritableDatabase();
        myclass_save_data_to_server myAsync = new myclass_save_data_to_server();
        // execute runs onPreExecute on this thread and then the eight uploads on a background
        // thread, so the per-row network calls never block the screen.
        myAsync.execute();

    }

    /**
     * Sends every row of the local prapatra_k1 table and returns, as decimal text, how many the
     * server accepted. A row counts only when the reply parses as an integer above zero; that row
     * is then deleted locally by entry_id. A reply of "0" or a negative number keeps the row and
     * leaves sync_error alone. A non-numeric reply also keeps the row but is stored in sync_error,
     * so the row is tried again on the next run. Example: three rows answered "1", "0" and an
     * error text return "1" and leave two rows.
     */
    public String save_data_prapatra_k1() {
        String res = "";
        int r = 0;
        // Reads all columns of all rows; an empty table skips the loop and the method returns "0".
        Cursor rs = db.rawQuery("select * from prapatra_k1", null);
        while (rs.moveToNext()) {
            String entry_id = rs.getString(rs.getColumnIndex("entry_id"));
            String dist_code = rs.getString(rs.getColumnIndex("dist_code"));
            String dist_name = rs.getString(rs.getColumnIndex("dist_name"));
            // The local columns sub_division, applicant_name and acc_number go out under the
            // remote names sub_div, name and acc_no in the insert below.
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

            // Each value is wrapped in single quotes after sqlText doubles any quote inside it, so
            // a null column arrives as an empty string rather than SQL NULL. getdate() is left
            // unquoted, so the receiving database fills sync_date itself instead of storing a
            // device time.
            String qry = "insert into prapatra_k1(entry_id,dist_code,dist_name,sub_div, block_code,block_name,name,adhar_no," +
                    "house_no,mobile,hus_name,address,ifsc_code,acc_no,bank_name,branch_name,lat_val,long_val,location,entry_date," +
                    "entry_by,device_id,sync_date,final_submit) " +
                    "values('" + sqlText(entry_id) + "','" + sqlText(dist_code) + "','" + sqlText(dist_name) + "','" + sqlText(sub_div) + "'," +
                    "'" + sqlText(block_code) + "','" + sqlText(block_name) + "','" + sqlText(name) + "','" + sqlText(adhar_no) + "'," +
                    "'" + sqlText(house_no) + "','" + sqlText(mobile) + "','" + sqlText(hus_name) + "','" + sqlText(address) + "'," +
                    "'" + sqlText(ifsc_code) + "','" + sqlText(acc_no) + "','" + sqlText(bank_name) + "','" + sqlText(branch_name) + "'," +
                    "'" + sqlText(lat_val) + "','" + sqlText(long_val) + "','" + sqlText(location) + "'," +
                    "'" + sqlText(entry_date) + "','" + sqlText(entry_by) + "','" + sqlText(dev_id) + "',getdate(),'" + sqlText(final_submit) + "')";

            // One network round trip per row; the reply is both the success count and, when it is
            // not a number, the error text.
            res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    // Bound parameter, so entry_id needs no escaping here, unlike in the remote
                    // insert text.
                    db.execSQL("delete from prapatra_k1 where entry_id=?", new Object[]{entry_id});
                }
            } catch (Exception ex) {
                // Overwrites any earlier error, so only the last non-numeric reply of the whole
                // run reaches the final message.
                sync_error = res;
            }
        }
        rs.close();
        // Example: r of 4 gives "4", which doInBackground parses back into an int for the total.
        return (r + "");
    }

    /**
     * Runs the same send-then-delete cycle as save_data_prapatra_k1 for the question answers in
     * prapatra_k2, keyed by entry_id. The remote insert uses the local column names unchanged and
     * sets no sync date.
     */
    public String save_data_prapatra_k2() {
        String res = "";
        int r = 0;
        Cursor rs = db.rawQuery("select * from prapatra_k2", null);
        while (rs.moveToNext()) {
            String entry_id = rs.getString(rs.getColumnIndex("entry_id"));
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

            String qry = "insert into prapatra_k2(entry_id,qn1,qn2,qn3,qn4,qn5,qn6,qn7,qn8,qn9,qn10,qn11,qn11_service," +
                    "qn11_posting,qn11_monthly_income) " +
                    "values('" + sqlText(entry_id) + "','" + sqlText(qn1) + "','" + sqlText(qn2) + "','" + sqlText(qn3) + "','" + sqlText(qn4) + "','" + sqlText(qn5) + "','" + sqlText(qn6) + "'," +
                    "'" + sqlText(qn7) + "','" + sqlText(qn8) + "','" + sqlText(qn9) + "','" + sqlText(qn10) + "','" + sqlText(qn11) + "','" + sqlText(qn11_service) + "'," +
                    "'" + sqlText(qn11_posting) + "','" + sqlText(qn11_monthly_income) + "')";

            // A non-numeric reply keeps this row and replaces sync_error, exactly as in the entry
            // table.
            res = Connectivity.save_record_sql(qry);

            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    db.execSQL("delete from prapatra_k2 where entry_id=?", new Object[]{entry_id});
                }
            } catch (Exception ex) {
                sync_error = res;
            }
        }
        rs.close();
        return (r + "");
    }


    /**
     * Uploads rows of prapatra_k_member_details, several of which may share one entry_id. Each row
     * is sent with its own ID and deleted by that ID. As a result, the members of one entry are
     * removed one at a time, and only those the server accepted.
     */
    public String save_data_family_details_k() {
        String res = "";
        int r = 0;
        Cursor rs = db.rawQuery("select * from prapatra_k_member_details", null);
        while (rs.moveToNext()) {
            // ID is read as text and quoted in the insert like every other value.
            String id = rs.getString(rs.getColumnIndex("ID"));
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

            String qry = "insert into prapatra_k_member_details(ID,entry_id,is_shg_member,is_sjy_member,vo_name,shg_name," +
                    "name,hus_name,gender,age, marital_status,relation,adhar_no, mobile,service,income_source,monthly_income) " +
                    "values('" + sqlText(id) + "','" + sqlText(entry_id) + "','" + sqlText(is_shg_member) + "','" + sqlText(is_sjy_member) + "'," +
                    "'" + sqlText(vo_name) + "','" + sqlText(shg_name) + "','" + sqlText(name) + "','" + sqlText(hus_name) + "'," +
                    "'" + sqlText(gender) + "','" + sqlText(age) + "', '" + sqlText(marital_status) + "','" + sqlText(relation) + "'," +
                    "'" + sqlText(adhar_no) + "', '" + sqlText(mobile) + "','" + sqlText(service) + "'," +
                    "'" + sqlText(income_source) + "','" + sqlText(monthly_income) + "')";

            res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    // Deleting by ID rather than entry_id keeps a family's rejected members on the
                    // device when their siblings succeed.
                    db.execSQL("delete from prapatra_k_member_details where ID=?", new Object[]{id});
                }
            } catch (Exception ex) {
                sync_error = res;
            }
        }
        rs.close();
        return (r + "");
    }

    /**
     * Uploads the five photo blobs of each prapatra_k_images row as Base64 text inside a single
     * insert. Accepted entry_ids are collected in sent and removed only after the cursor is
     * closed. The returned count and the deletions therefore cover the same accepted rows.
     */
    public String save_prapatra_k_images() {
        String res = "";
        int r = 0;
        ArrayList<String> sent = new ArrayList<>();
        Cursor rs = db.rawQuery("select * from prapatra_k_images", null);
        while (rs.moveToNext()) {
            // Reset for each row, so a missing photo is sent as an empty string and never as the
            // previous row's image.
            String str_img_adhar = "";
            String str_img_bank = "";
            String str_img_resd = "";
            String str_img_family = "";
            String str_img_rtps = "";

            String entry_id = rs.getString(rs.getColumnIndex("entry_id"));
            // getBlob yields null for a NULL column, which the checks below turn into an empty
            // string.
            byte[] img_adhar = rs.getBlob(rs.getColumnIndex("adhar_Card"));
            byte[] img_bank = rs.getBlob(rs.getColumnIndex("bank_details"));
            byte[] img_resd = rs.getBlob(rs.getColumnIndex("residential"));
            byte[] img_family = rs.getBlob(rs.getColumnIndex("family_photo"));
            byte[] img_rtps = rs.getBlob(rs.getColumnIndex("rtps_photo"));

            if (img_adhar != null) {
                // Base64.DEFAULT breaks the output into lines with newline characters, and these
                // are sent inside the quoted literal. Base64 text contains no single quote, so
                // sqlText leaves it as is.
                str_img_adhar = Base64.encodeToString(img_adhar, Base64.DEFAULT);
            }
            if (img_bank != null) {
                str_img_bank = Base64.encodeToString(img_bank, Base64.DEFAULT);
            }
            if (img_resd != null) {
                str_img_resd = Base64.encodeToString(img_resd, Base64.DEFAULT);
            }
            if (img_family != null) {
                str_img_family = Base64.encodeToString(img_family, Base64.DEFAULT);
            }
            if (img_rtps != null) {
                str_img_rtps = Base64.encodeToString(img_rtps, Base64.DEFAULT);
            }
            // All five encoded images travel in one request, each about four thirds of its blob
            // size plus line breaks. Example: a 300 000-byte photo becomes roughly 400 000
            // characters.
            String qry = "insert into prapatra_k_images(entry_id,adhar_Card,bank_details,residential, family_photo," +
                    "rtps_photo) values('" + sqlText(entry_id) + "','" + sqlText(str_img_adhar) + "','" + sqlText(str_img_bank) + "'," +
                    "'" + sqlText(str_img_resd) + "','" + sqlText(str_img_family) + "','" + sqlText(str_img_rtps) + "')";
            res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    // Only the key is kept; the row's blobs are not held after this iteration.
                    sent.add(entry_id);
                }
            } catch (Exception ex) {
                sync_error = res;
            }
        }
        rs.close();
        // Deleted only now: a delete while the cursor is open shifts the rows of its next window.
        for (String entry_id : sent) {
            db.execSQL("delete from prapatra_k_images where entry_id=?", new Object[]{entry_id});
        }
        return (r + "");
    }

    /**
     * Counterpart of save_data_prapatra_k1 for prapatra_kh1, carrying a ration card number and
     * rectification reasons in place of bank details. Here the remote column names match the local
     * ones, including sub_division and applicant_name.
     */
    public String save_data_prapatra_kh1() {
        String res = "";
        int r = 0;
        Cursor rs = db.rawQuery("select * from prapatra_kh1", null);
        while (rs.moveToNext()) {
            String entry_id = rs.getString(rs.getColumnIndex("entry_id"));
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


            // As in prapatra_k1, values are quoted after sqlText and getdate() stays unquoted so
            // the receiving database stamps sync_date.
            String qry = "insert into prapatra_kh1(entry_id,dist_code,dist_name,sub_division,block_code,block_name,applicant_name," +
                    "adhar_no,house_no,mobile,hus_name,address,ration_card_no,reason_rectification,other_reason,lat_val," +
                    "long_val,location,Entry_Date,Entry_by,device_ID,sync_date,final_submit) " +
                    "values('" + sqlText(entry_id) + "','" + sqlText(dist_code) + "','" + sqlText(dist_name) + "','" + sqlText(sub_div) + "','" + sqlText(block_code) + "'," +
                    "'" + sqlText(block_name) + "','" + sqlText(name) + "','" + sqlText(adhar_no) + "','" + sqlText(house_no) + "'," +
                    "'" + sqlText(mobile) + "','" + sqlText(hus_name) + "','" + sqlText(address) + "','" + sqlText(ration_card_no) + "'," +
                    "'" + sqlText(reason) + "','" + sqlText(other_reason) + "','" + sqlText(lat_val) + "','" + sqlText(long_val) + "'," +
                    "'" + sqlText(location) + "','" + sqlText(entry_date) + "','" + sqlText(entry_by) + "','" + sqlText(dev_id) + "',getdate(),'" + sqlText(final_submit) + "')";

            res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    // Removal happens only after a positive reply, so an unreachable server leaves
                    // the table intact for the next attempt.
                    db.execSQL("delete from prapatra_kh1 where entry_id=?", new Object[]{entry_id});
                }
            } catch (Exception ex) {
                sync_error = res;
            }
        }
        rs.close();
        return (r + "");
    }

    /**
     * Sends the question answers in prapatra_kh2 with the same rules as save_data_prapatra_k2: a
     * positive reply deletes by entry_id, and a non-numeric reply goes to sync_error.
     */
    public String save_data_prapatra_kh2() {
        String res = "";
        int r = 0;
        Cursor rs = db.rawQuery("select * from prapatra_kh2", null);
        while (rs.moveToNext()) {
            String entry_id = rs.getString(rs.getColumnIndex("entry_id"));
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

            String qry = "insert into prapatra_kh2(entry_id,qn1,qn2,qn3,qn4,qn5,qn6,qn7,qn8,qn9,qn10,qn11,qn11_service," +
                    "qn11_posting,qn11_monthly_income) " +
                    "values('" + sqlText(entry_id) + "','" + sqlText(qn1) + "','" + sqlText(qn2) + "','" + sqlText(qn3) + "','" + sqlText(qn4) + "','" + sqlText(qn5) + "','" + sqlText(qn6) + "'," +
                    "'" + sqlText(qn7) + "','" + sqlText(qn8) + "','" + sqlText(qn9) + "','" + sqlText(qn10) + "','" + sqlText(qn11) + "','" + sqlText(qn11_service) + "'," +
                    "'" + sqlText(qn11_posting) + "','" + sqlText(qn11_monthly_income) + "')";

            res = Connectivity.save_record_sql(qry);

            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    // Deleted by entry_id, so any duplicate local rows with the same entry_id go
                    // together after one accepted insert.
                    db.execSQL("delete from prapatra_kh2 where entry_id=?", new Object[]{entry_id});
                }
            } catch (Exception ex) {
                sync_error = res;
            }
        }
        rs.close();
        return (r + "");
    }

    /**
     * Uploads prapatra_kh_member_details row by row and deletes each accepted row by its ID, as
     * save_data_family_details_k does for the other member table.
     */
    public String save_data_family_details_Kh() {
        String res = "";
        int r = 0;
        Cursor rs = db.rawQuery("select * from prapatra_kh_member_details", null);
        while (rs.moveToNext()) {
            String id = rs.getString(rs.getColumnIndex("ID"));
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

            String qry = "insert into prapatra_kh_member_details(ID,entry_id,is_shg_member,is_sjy_member,vo_name,shg_name," +
                    "name,hus_name,gender,age, marital_status,relation,adhar_no, mobile,service,income_source,monthly_income) " +
                    "values('" + sqlText(id) + "','" + sqlText(entry_id) + "','" + sqlText(is_shg_member) + "','" + sqlText(is_sjy_member) + "'," +
                    "'" + sqlText(vo_name) + "','" + sqlText(shg_name) + "','" + sqlText(name) + "','" + sqlText(hus_name) + "'," +
                    "'" + sqlText(gender) + "','" + sqlText(age) + "', '" + sqlText(marital_status) + "','" + sqlText(relation) + "'," +
                    "'" + sqlText(adhar_no) + "', '" + sqlText(mobile) + "','" + sqlText(service) + "'," +
                    "'" + sqlText(income_source) + "','" + sqlText(monthly_income) + "')";

            res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    // Keyed by ID, so rejected members of a family stay on the device even when
                    // other members of the same entry were accepted.
                    db.execSQL("delete from prapatra_kh_member_details where ID=?", new Object[]{id});
                }
            } catch (Exception ex) {
                sync_error = res;
            }
        }
        rs.close();
        return (r + "");

    }

    /**
     * Sends four images per prapatra_kh_images row: Aadhaar card, residence, birth or death
     * certificate, and ID proof. There is no bank or family photo here. Deletion is deferred until
     * after the cursor closes, as in save_prapatra_k_images.
     */
    public String save_prapatra_kh_images() {
        String res = "";
        int r = 0;
        ArrayList<String> sent = new ArrayList<>();
        Cursor rs = db.rawQuery("select * from prapatra_kh_images", null);
        while (rs.moveToNext()) {
            // Reset per row so a null blob is sent as an empty string rather than a neighbour's
            // image.
            String str_img_adhar = "";
            String str_img_resd = "";
            String str_img_birth_cert = "";
            String str_img_any_id = "";
            String entry_id = rs.getString(rs.getColumnIndex("entry_id"));
            byte[] img_adhar = rs.getBlob(rs.getColumnIndex("adhar_Card"));
            byte[] img_resd = rs.getBlob(rs.getColumnIndex("residential"));
            byte[] img_birth_cert = rs.getBlob(rs.getColumnIndex("birth_death_certificate"));
            byte[] img_any_id = rs.getBlob(rs.getColumnIndex("any_id_proof"));

            if (img_adhar != null) {
                str_img_adhar = Base64.encodeToString(img_adhar, Base64.DEFAULT);
            }

            if (img_resd != null) {
                str_img_resd = Base64.encodeToString(img_resd, Base64.DEFAULT);
            }
            if (img_birth_cert != null) {
                str_img_birth_cert = Base64.encodeToString(img_birth_cert, Base64.DEFAULT);
            }
            if (img_any_id != null) {
                str_img_any_id = Base64.encodeToString(img_any_id, Base64.DEFAULT);
            }
            // The remote column order here must match the order of the four encoded values that
            // follow entry_id.
            String qry = "insert into prapatra_kh_images(entry_id,adhar_Card,residential, birth_death_certificate," +
                    "any_id_proof) values('" + sqlText(entry_id) + "','" + sqlText(str_img_adhar) + "',"
                    + "'" + sqlText(str_img_resd) + "','" + sqlText(str_img_birth_cert) + "','" + sqlText(str_img_any_id) + "')";

            res = Connectivity.save_record_sql(qry);
            try {
                int t = Integer.parseInt(res);
                if (t > 0) {
                    r++;
                    sent.add(entry_id);
                }
            } catch (Exception ex) {
                sync_error = res;
            }
        }
        rs.close();
        // Deleted only now: a delete while the cursor is open shifts the rows of its next window.
        for (String entry_id : sent) {
            db.execSQL("delete from prapatra_kh_images where entry_id=?", new Object[]{entry_id});
        }
        return (r + "");
    }

    /**
     * Returns "" for null and doubles every single quote, so the value can sit inside '...' in the
     * remote SQL text. Example: a'b becomes a''b, which the server reads back as a'b.
     */
    private static String sqlText(String value) {
        return value == null ? "" : value.replace("'", "''");
    }


    /**
     * Background task that runs all eight uploads and passes one result message from
     * doInBackground to onPostExecute.
     */
    class myclass_save_data_to_server extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
         * thread.
         */
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... strings) {
            // Order is entry, answers, images, then members for the k tables, and the same four
            // steps for the kh tables. Each method commits its own deletions, so a failure in one
            // table neither stops nor undoes the others.
            String res1 = save_data_prapatra_k1();
            String res2 = save_data_prapatra_k2();
            String res3 = save_prapatra_k_images();
            String res4 = save_data_family_details_k();
            String res5 = save_data_prapatra_kh1();
            String res6 = save_data_prapatra_kh2();
            String res7 = save_prapatra_kh_images();
            String res8 = save_data_family_details_Kh();
            // Every resN is built as r+"", so parseInt cannot fail here. Example: results 2, 2, 1,
            // 3, 0, 0, 0, 0 give tot 8.
            int tot = Integer.parseInt(res1) + Integer.parseInt(res2) + Integer.parseInt(res3) + Integer.parseInt(res4);
            tot = tot + Integer.parseInt(res5) + Integer.parseInt(res6) + Integer.parseInt(res7) + Integer.parseInt(res8);
            // An error takes priority: the message reports tot and then appends the last error
            // text, even when tot is zero.
            if (sync_error.length() > 0) {
                return "आपके मोबाइल से " + tot + " डाटा सर्वर पर भेजा गया ।\n" + sync_error;
            }
            // Reached only without an error; all eight being "0" means no row was accepted, either
            // because the tables were empty or because every reply was zero or negative.
            if (res1.equals("0") && res2.equals("0") && res3.equals("0") && res4.equals("0")
                    && res5.equals("0") && res6.equals("0") && res7.equals("0") && res8.equals("0")) {
                return "आपके मोबाइल का कोई भी डाटा सर्वर पर भेजने के लिये नहीं है।";
            } else {
                return "आपके मोबाइल से " + tot + " डाटा सर्वर पर भेजा गया ।";
            }

        }

        @Override
        protected void onPreExecute() {
            // Shown before doInBackground starts and stays up until onPostExecute dismisses it.
            pd = ProgressDialog.show(sync_data_to_server.this, "ProgressDialog", "डाटा को सर्वर पर भेजा जा रहा है कुछ देर प्रतीक्षा करें ।");
        }

        @Override
        protected void onPostExecute(String res) {
            // Dismissed first so the progress dialog does not sit over the result dialog.
            pd.dismiss();
            // Utility.msgdlg builds a dialog titled "Jeevika" with the result text as its message.
            AlertDialog.Builder bldr = Utility.msgdlg(sync_data_to_server.this, "Jeevika", res);
            bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // OK opens after_login_page, and finish() closes this screen so going back
                    // does not reopen it and start another upload.
                    Intent homeIntent = new Intent(sync_data_to_server.this, after_login_page.class);
                    startActivity(homeIntent);
                    finish();
                }
            });
            bldr.show();
        }
    }
}
