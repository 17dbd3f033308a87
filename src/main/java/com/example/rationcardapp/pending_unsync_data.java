/*
 * Counts the rows in eight local SQLite tables and shows each count on its own button, labelled
 * Pending Table1 to Pending Table8. onCreate opens a writable database through dbclass and runs
 * one count(*) query per table. It then closes the eight cursors, writes the totals into the
 * button texts and attaches click handlers. Each handler starts fource_sync with the extra tab_nm
 * set to the table its button counts, so the button order must match the query order. The database
 * handle lives in the db field from onCreate until onDestroy closes it.
 */
package com.example.rationcardapp;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class pending_unsync_data extends AppCompatActivity {

    /**
     * Buttons one to eight map in order to prapatra_k1, prapatra_k2, prapatra_k_images,
     * prapatra_k_member_details, prapatra_kh1, prapatra_kh2, prapatra_kh_images and
     * prapatra_kh_member_details.
     */
    Button btn_tab1,btn_tab2,btn_tab3,btn_tab4,btn_tab5,btn_tab6,btn_tab7,btn_tab8;
    /**
     * Opened in onCreate and kept open for the activity's life so that onDestroy can close it.
     */
    SQLiteDatabase db;
    /**
     * Row counts per table, in the same order as the buttons; a count stays 0 when its query
     * returns no row.
     */
    int t1=0,t2=0,t3=0,t4=0,t5=0,t6=0,t7=0,t8=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_unsync_data);

        dbclass dbc=new dbclass(this);
        db=dbc.getWritableDatabase();

        btn_tab1=findViewById(R.id.btn_pending_data_tab1);
        btn_tab2=findViewById(R.id.btn_pending_data_tab2);
        btn_tab3=findViewById(R.id.btn_pending_data_tab3);
        btn_tab4=findViewById(R.id.btn_pending_data_tab4);
        btn_tab5=findViewById(R.id.btn_pending_data_tab5);
        btn_tab6=findViewById(R.id.btn_pending_data_tab6);
        btn_tab7=findViewById(R.id.btn_pending_data_tab7);
        btn_tab8=findViewById(R.id.btn_pending_data_tab8);

        // count(*) yields a single row with the total in column 0; the tot_data alias is never
        // read, because the value is taken by index.
        String qry1="select count(*) 'tot_data' from prapatra_k1";
        Cursor rs1=db.rawQuery(qry1,null);
        if (rs1.moveToNext())
        {
            // The count is read as text and parsed, so an empty table gives "0" and t1 becomes 0.
            t1=Integer.parseInt(rs1.getString(0));
        }

        String qry2="select count(*) 'tot_data' from prapatra_k2";
        Cursor rs2=db.rawQuery(qry2,null);
        if (rs2.moveToNext())
        {
            t2=Integer.parseInt(rs2.getString(0));
        }

        String qry3="select count(*) 'tot_data' from prapatra_k_images";
        Cursor rs3=db.rawQuery(qry3,null);
        if (rs3.moveToNext())
        {
            t3=Integer.parseInt(rs3.getString(0));
        }

        String qry4="select count(*) 'tot_data' from prapatra_k_member_details";
        Cursor rs4=db.rawQuery(qry4,null);
        if (rs4.moveToNext())
        {
            t4=Integer.parseInt(rs4.getString(0));
        }

        String qry5="select count(*) 'tot_data' from prapatra_kh1";
        Cursor rs5=db.rawQuery(qry5,null);
        if (rs5.moveToNext())
        {
            t5=Integer.parseInt(rs5.getString(0));
        }

        String qry6="select count(*) 'tot_data' from prapatra_kh2";
        Cursor rs6=db.rawQuery(qry6,null);
        if (rs6.moveToNext())
        {
            t6=Integer.parseInt(rs6.getString(0));
        }

        String qry7="select count(*) 'tot_data' from prapatra_kh_images";
        Cursor rs7=db.rawQuery(qry7,null);
        if (rs7.moveToNext())
        {
            t7=Integer.parseInt(rs7.getString(0));
        }

        String qry8="select count(*) 'tot_data' from prapatra_kh_member_details";
        Cursor rs8=db.rawQuery(qry8,null);
        if (rs8.moveToNext())
        {
            t8=Integer.parseInt(rs8.getString(0));
        }
        // All eight cursors stay open until every count has been read, then they are closed
        // together before the buttons are updated.
        rs1.close(); rs2.close(); rs3.close(); rs4.close(); rs5.close(); rs6.close(); rs7.close(); rs8.close();

        // Labels show position, not table name; for example, with 5 rows in prapatra_k_images,
        // button three reads Pending Table3 : 5.
        btn_tab1.setText("Pending Table1 : "+t1);
        btn_tab2.setText("Pending Table2 : "+t2);
        btn_tab3.setText("Pending Table3 : "+t3);
        btn_tab4.setText("Pending Table4 : "+t4);
        btn_tab5.setText("Pending Table5 : "+t5);
        btn_tab6.setText("Pending Table6 : "+t6);
        btn_tab7.setText("Pending Table7 : "+t7);
        btn_tab8.setText("Pending Table8 : "+t8);

        // Each listener passes the table name, not the count, so fource_sync learns which table to
        // handle only through the tab_nm extra.
        btn_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(pending_unsync_data.this,fource_sync.class);
                i.putExtra("tab_nm","prapatra_k1");
                startActivity(i);
            }
        });

        btn_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(pending_unsync_data.this,fource_sync.class);
                i.putExtra("tab_nm","prapatra_k2");
                startActivity(i);
            }
        });

        btn_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(pending_unsync_data.this,fource_sync.class);
                i.putExtra("tab_nm","prapatra_k_images");
                startActivity(i);
            }
        });

        btn_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(pending_unsync_data.this,fource_sync.class);
                i.putExtra("tab_nm","prapatra_k_member_details");
                startActivity(i);
            }
        });

        btn_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(pending_unsync_data.this,fource_sync.class);
                i.putExtra("tab_nm","prapatra_kh1");
                startActivity(i);
            }
        });

        btn_tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(pending_unsync_data.this,fource_sync.class);
                i.putExtra("tab_nm","prapatra_kh2");
                startActivity(i);
            }
        });

        btn_tab7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(pending_unsync_data.this,fource_sync.class);
                i.putExtra("tab_nm","prapatra_kh_images");
                startActivity(i);
            }
        });

        btn_tab8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(pending_unsync_data.this,fource_sync.class);
                i.putExtra("tab_nm","prapatra_kh_member_details");
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate; counts are read only in onCreate, so they are not
        // refreshed when the user returns from fource_sync.
        db.close();
    }
}
