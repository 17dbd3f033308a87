/*
 * Captures a camera photo of an RTPS document for one entry and stores it as PNG bytes in the
 * rtps_photo column of that entry's prapatra_k_images row, then opens the member details screen.
 * The entry id comes in as an intent extra and is forwarded; the writable database opened in
 * onCreate is closed in onDestroy. Tapping the layout launches the camera, onActivityResult keeps
 * the thumbnail in bmp_img, and submit saves it if present. Back presses show a notice instead of
 * leaving.
 */
package com.example.rationcardapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

public class prapatra_page_k_take_photo_rtps extends AppCompatActivity {

    SQLiteDatabase db;
    LinearLayout lin_rtps;
    Button btn_submit;
    ImageView img_rtps;
    Bitmap bmp_img;

    String entry_id;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_k_take_photo_rtps);

        dbclass dbc = new dbclass(prapatra_page_k_take_photo_rtps.this);
        db = dbc.getWritableDatabase();

        entry_id = getIntent().getStringExtra("entry_id");

        lin_rtps = findViewById(R.id.lin_prapatra_page_k_take_photo_rtps);
        img_rtps = findViewById(R.id.img_prapatra_page_k_take_photo_rtps);

        btn_submit = findViewById(R.id.btn_prapatra_k_take_photo_rtps_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the RTPS photo is optional, so move on whatever the save result
                save_data();
                    // The boolean from save_data is discarded, so even a zero-row update still
                    // leads on to the next screen.
                    Intent i = new Intent(prapatra_page_k_take_photo_rtps.this,shg_member_details_k3.class);
                    i.putExtra("entry_id",entry_id);
                    startActivity(i);
                    finish();
            }
        });

        lin_rtps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cam,0);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            // If no picture comes back, data or its extras can be null, the cast throws and the
            // catch restores the prompt background while bmp_img keeps any earlier photo.
            super.onActivityResult(requestCode, resultCode, data);
            Bitmap bm = (Bitmap)data.getExtras().get("data");
            bmp_img = bm;
            img_rtps.setImageBitmap(bm);
            img_rtps.setBackground(null);
        }
        catch (Exception ex)
        {
           // no picture returned (e.g. capture cancelled)
           img_rtps.setBackgroundResource(R.drawable.click_here);
        }
    }
    boolean save_data()
    {
        // With no photo nothing is written, so the row keeps its current rtps_photo value.
        if(bmp_img==null)
        {

            return true;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp_img.compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] img_in_byte = baos.toByteArray();

        ContentValues cv = new ContentValues();
        cv.put("rtps_photo",img_in_byte);

        // Only the existing row for this entry_id changes; zero updated rows makes save_data
        // return false.
        int n = db.update("prapatra_k_images",cv,"entry_id=?",new String[]{String.valueOf(entry_id)});
        if(n>0) return true; else return false;
    }
    @Override
    public void onBackPressed()
    {
        // Not calling super keeps the back key from closing this screen.
        AlertDialog.Builder ald = Utility.msgdlg(prapatra_page_k_take_photo_rtps.this,"Jeevika","You can not move Back without final Save.");
        ald.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        ald.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        db.close();
    }
}
