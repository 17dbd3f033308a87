/*
 * Public static strings shared process-wide; nothing here sets them.
 */
package com.example.rationcardapp;

public class user_info {
    public static String ulevel;
    public static String user_id;
    public static String user_nm;
    public static String dist_code,dist_nm,block_code,block_nm,panch_code,panch_nm;
}
