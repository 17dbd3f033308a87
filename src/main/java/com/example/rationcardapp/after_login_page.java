/*
 * Post-login home screen that opens the local SQLite database through dbclass and returns to
 * login_page when the shared user_info district or block fields are empty. It then shows the user
 * id, district and block, and displays the combined row count of eight local tables. Six button
 * handlers start other activities, and four of them also finish this screen. A back press asks for
 * confirmation before going to login_page, and onDestroy closes the database handle opened in
 * onCreate.
 */
package com.example.rationcardapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class after_login_page extends AppCompatActivity
{

    TextView lbl_user_id,lbl_dist_nm,lbl_block_nm;
    Button btn_anex1,btn_download_excel,btn_data_entry,btn_change_pwd;
    Button btn_tot_avl_data_in_mobile,btn_synch_data;
    SQLiteDatabase db;
    /**
     * Row counts of the eight tables queried in onCreate, summed into the displayed total; each
     * stays 0 if its query yields no row.
     */
    int t1=0,t2=0,t3=0,t4=0,t5=0,t6=0,t7=0,t8=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_login_page);

        dbclass dbc = new dbclass(this);
        // The handle stays open for the activity's lifetime and is closed only in onDestroy.
        db=dbc.getWritableDatabase();

        lbl_user_id=findViewById(R.id.lbl_after_login_page_user_id);
        lbl_dist_nm=findViewById(R.id.lbl_after_login_page_dist_nm);
        lbl_block_nm=findViewById(R.id.lbl_after_login_page_block_nm);
        btn_anex1=findViewById(R.id.btn_after_login_page_anex1_entry);
        btn_download_excel = findViewById(R.id.btn_after_login_page_anex1_download_excel);
        btn_data_entry=findViewById(R.id.btn_after_login_page_data_entry);
        btn_change_pwd=findViewById(R.id.btn_after_login_page_change_password);
        btn_tot_avl_data_in_mobile=findViewById(R.id.btn_after_login_page_avl_data_in_mobile);
        btn_synch_data=findViewById(R.id.btn_after_login_page_synch_data_to_server);


        // finish() only schedules closing, so the label setup and count queries below still run
        // during this onCreate call even when login_page is started.
        if(user_info.dist_nm.length()==0 || user_info.dist_code.length()==0 || user_info.block_code.length()==0 || user_info.block_nm.length()==0)
        {
            Intent intent = new Intent(this,login_page.class);
            startActivity(intent);
            finish();
        }

        lbl_user_id.setText(user_info.user_id);
        lbl_dist_nm.setText(user_info.dist_nm);
        lbl_block_nm.setText(user_info.block_nm);

        // A count(*) query always returns exactly one row, so moveToNext succeeds; the count is
        // read as a string and parsed to int.
        String qry1="select count(*) 'tot_data' from prapatra_k1";
        Cursor rs1=db.rawQuery(qry1,null);
        if(rs1.moveToNext())
        {
            t1 = Integer.parseInt(rs1.getString(0));
        }

        String qry2="select count(*) 'tot_data' from prapatra_k2";
        Cursor rs2=db.rawQuery(qry2,null);
        if(rs2.moveToNext())
        {
            t2 = Integer.parseInt(rs2.getString(0));
        }

        String qry3="select count(*) 'tot_data' from prapatra_k_images";
        Cursor rs3=db.rawQuery(qry3,null);
        if(rs3.moveToNext())
        {
            t3 = Integer.parseInt(rs3.getString(0));
        }

        String qry4="select count(*) 'tot_data' from prapatra_k_member_details";
        Cursor rs4=db.rawQuery(qry4,null);
        if(rs4.moveToNext())
        {
            t4 = Integer.parseInt(rs4.getString(0));
        }

        String qry5="select count(*) 'tot_data' from prapatra_kh1";
        Cursor rs5=db.rawQuery(qry5,null);
        if(rs5.moveToNext())
        {
            t5 = Integer.parseInt(rs5.getString(0));
        }

        String qry6="select count(*) 'tot_data' from prapatra_kh2";
        Cursor rs6=db.rawQuery(qry6,null);
        if(rs6.moveToNext())
        {
            t6 = Integer.parseInt(rs6.getString(0));
        }

        String qry7="select count(*) 'tot_data' from prapatra_kh_images";
        Cursor rs7=db.rawQuery(qry7,null);
        if(rs7.moveToNext())
        {
            t7 = Integer.parseInt(rs7.getString(0));
        }

        String qry8="select count(*) 'tot_data' from prapatra_kh_member_details";
        Cursor rs8=db.rawQuery(qry8,null);
        if(rs8.moveToNext())
        {
            t8 = Integer.parseInt(rs8.getString(0));
        }
        // Closed only after every count has been copied into t1..t8, so the int fields no longer
        // depend on the cursors.
        rs1.close(); rs2.close(); rs3.close(); rs4.close(); rs5.close(); rs6.close(); rs7.close(); rs8.close();

        // Worked example: counts 3, 3, 6, 10, 0, 0, 0, 0 give a total of 22.
        int tot_data=t1+t2+t3+t4+t5+t6+t7+t8;

        // The Hindi label text is followed by the numeric total, so the button shows the local
        // record count.
        btn_tot_avl_data_in_mobile.setText("आपके मोबाइल में कूल सुरक्षित डाटा : " +tot_data);


        // Neither this handler nor the download handler calls finish(), so back from those screens
        // returns here.
        btn_anex1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                Intent intent=new Intent(after_login_page.this,anex1_data_entry.class);
                startActivity(intent);
            }
        });

        btn_download_excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(after_login_page.this,downloat_in_excel.class);
                startActivity(intent);
            }
        });


        // The long press opens pending_unsync_data and closes this screen; returning false leaves
        // the event unconsumed, but no plain click listener is set on this button.
        btn_tot_avl_data_in_mobile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Intent intent = new Intent(after_login_page.this,pending_unsync_data.class);
                startActivity(intent);
                finish();

                return false;
            }
        });

        // This handler and the sync and change-password handlers call finish(), so this screen is
        // rebuilt, with its counts re-queried, when it is opened again.
        btn_data_entry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent=new Intent(after_login_page.this,menu_selection_page.class);
                startActivity(intent);
                finish();
            }
        });

        btn_synch_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(after_login_page.this,sync_data_to_server.class);
                startActivity(intent);
                finish();

            }
        });

        btn_change_pwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent=new Intent(after_login_page.this,change_password.class);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {

        // Replaces default back behaviour with a confirmation dialog built by Utility.msgdlg from
        // the given title and message.
        AlertDialog.Builder bldr=Utility.msgdlg(after_login_page.this, "Ration Card", "Are you sure? Want to close Application");
        // The empty handler lets the dialog dismiss and keeps the user on this screen.
        bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // finish() runs before startActivity; the activity is still a valid Context here
                // because finishing only takes effect later.
                after_login_page.this.finish();
                Intent intent=new Intent(after_login_page.this,login_page.class);
                startActivity(intent);

            }
        });
        bldr.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the database after the superclass teardown, releasing the handle from onCreate.
        db.close();
    }
}
