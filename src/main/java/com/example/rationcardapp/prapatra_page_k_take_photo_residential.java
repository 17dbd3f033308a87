/*
 * Captures a camera photo of a residential certificate for one entry and shows it as a preview. It
 * then stores the photo as PNG bytes in the residential column of that entry's prapatra_k_images
 * row before opening the family photo screen. The entry id arrives as an intent extra and is
 * forwarded; the writable database opened in onCreate is kept for the activity's life and closed
 * in onDestroy. Tapping the layout launches the camera, onActivityResult fills bmp_img, and submit
 * advances only after save_data has written the image.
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

public class prapatra_page_k_take_photo_residential extends AppCompatActivity {

    SQLiteDatabase db;
    LinearLayout lin_residential;
    Button btn_submit;
    ImageView img_residential;
    /**
     * Stays null until a capture succeeds, which save_data treats as no photo taken.
     */
    Bitmap bmp_img;

    String entry_id;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_k_take_photo_residential);

        dbclass dbc = new dbclass(prapatra_page_k_take_photo_residential.this);
        db = dbc.getWritableDatabase();

        // Key of the row to update, so a row with this id must already exist for saving to
        // succeed.
        entry_id = getIntent().getStringExtra("entry_id");

        lin_residential = findViewById(R.id.lin_prapatra_page_k_take_photo_residential);
        img_residential = findViewById(R.id.img_prapatra_page_k_take_photo_residential);

        btn_submit = findViewById(R.id.btn_prapatra_k_take_photo_residential_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // On false the user stays here to retake the photo or retry the save.
                if(save_data())
                {
                    Intent i = new Intent(prapatra_page_k_take_photo_residential.this,prapatra_page_k_take_family_photo.class);
                    i.putExtra("entry_id",entry_id);
                    startActivity(i);
                    finish();
                }
            }
        });

        lin_residential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no output file extra, the camera app returns a small thumbnail bitmap in
                // the result's "data" extra.
                startActivityForResult(cam,0);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
            Bitmap bm = (Bitmap)data.getExtras().get("data");
            bmp_img = bm;
            img_residential.setImageBitmap(bm);
            img_residential.setBackground(null);
        }
        catch (Exception ex)
        {
           // no picture returned (e.g. capture cancelled)
           img_residential.setBackgroundResource(R.drawable.click_here);
        }
    }
    boolean save_data()
    {
        if(bmp_img==null)
        {
            AlertDialog.Builder alr = Utility.msgdlg(prapatra_page_k_take_photo_residential.this,"","Must Take Residential Certificate Photograph");
            alr.show();
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored and does not lower image quality.
        bmp_img.compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] img_in_byte = baos.toByteArray();

        ContentValues cv = new ContentValues();
        cv.put("residential",img_in_byte);

        int n = db.update("prapatra_k_images",cv,"entry_id=?",new String[]{String.valueOf(entry_id)});
        // update returns the count of changed rows, so 0 means no row matched entry_id and saving
        // fails without a message.
        if(n>0) return true; else return false;
    }
    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder ald = Utility.msgdlg(prapatra_page_k_take_photo_residential.this,"Jeevika","You can not move Back without final Save.");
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
