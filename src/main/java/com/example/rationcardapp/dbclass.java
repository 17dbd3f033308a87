/*
 * Defines the on-device SQLite database "Ration_Card" at version 1 and creates its eight tables
 * the first time the database is opened. The tables come in two parallel sets, prapatra_k* and
 * prapatra_kh*. Each set has a header table, a question table, an image table and a member table,
 * all tied together by entry_id.
 */
package com.example.rationcardapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbclass extends SQLiteOpenHelper{
    public dbclass(Context cntx) {
        // With version 1 and no later version, onUpgrade is not called, so a schema change here
        // reaches only devices whose database is created fresh.
        super(cntx, "Ration_Card", null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Header rows are keyed by entry_id, so a second insert with the same id fails on the
        // primary key. Every column, including the coordinates and the final_submit marker, is
        // stored as text.
        db.execSQL("create table prapatra_k1(entry_id text primary key,dist_code text,dist_name text,sub_division text,block_code text,block_name text,applicant_name text,adhar_no text," +
                "house_no text,mobile text,hus_name text,address text,ifsc_code text,acc_number text,bank_name text,branch_name text,"+
                "lat_val text,long_val text,location text,Entry_Date text,Entry_By text,device_ID text,"+
                "final_submit text)");

        // The answers table reuses entry_id as its key, which allows at most one answer row per
        // header entry.
        db.execSQL("create table prapatra_k2(entry_id text primary key,qn1 text,qn2 text,qn3 text," +
                "qn4 text,qn5 text,qn6 text," +
                "qn7 text,qn8 text,qn9 text,qn10 text,qn11 text,qn11_service text,qn11_posting text,qn11_monthly_income text)");

        // Document images are stored as blobs, one row per entry.
        db.execSQL("create table prapatra_k_images(entry_id text primary key,adhar_Card blob,bank_details blob,residential blob,family_photo blob,rtps_photo blob)");
        // Members get their own autoincrement ID and a non-unique entry_id, so one entry can hold
        // many member rows.
        db.execSQL("create table prapatra_k_member_details(ID INTEGER PRIMARY KEY AUTOINCREMENT,entry_id text,is_shg_member text,is_sjy_member text,vo_name text,"+
                "shg_name text,name text,hus_name text,gender text,age text,marital_status text,"+
                "relation text,adhar_no text,mobile text,service text,income_source text,monthly_income text)");


        // The kh header replaces the bank columns of the k header with ration card number and
        // rectification reason columns.
        db.execSQL("create table prapatra_kh1(entry_id text primary key,dist_code text,dist_name text,sub_division text,block_code text,block_name text,applicant_name text,adhar_no text," +
                "house_no text,mobile text,hus_name text,address text,ration_card_no text,reason_rectification text,other_reason text,"+
                "lat_val text,long_val text,location text,Entry_Date text,Entry_By text,device_ID text,"+
                "final_submit text)");

        db.execSQL("create table prapatra_kh2(entry_id text primary key,qn1 text,qn2 text,qn3 text," +
                "qn4 text,qn5 text,qn6 text," +
                "qn7 text,qn8 text,qn9 text,qn10 text,qn11 text,qn11_service text,qn11_posting text,qn11_monthly_income text)");

        // The kh image set differs from the k set, holding certificate and ID-proof blobs in place
        // of the bank and photo columns.
        db.execSQL("create table prapatra_kh_images(entry_id text primary key,adhar_Card blob,residential blob,birth_death_certificate blob,any_id_proof blob)");
        db.execSQL("create table prapatra_kh_member_details(ID INTEGER PRIMARY KEY AUTOINCREMENT,entry_id text,is_shg_member text,is_sjy_member text,vo_name text,"+
                "shg_name text,name text,hus_name text,gender text,age text,marital_status text,"+
                "relation text,adhar_no text,mobile text,service text,income_source text,monthly_income text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
