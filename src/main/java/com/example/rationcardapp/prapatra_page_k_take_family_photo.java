/*
 * Takes a family photograph with the device camera and stores it as PNG bytes in the family_photo
 * column of the prapatra_k_images row for the entry_id received in the launching Intent. Tapping
 * the layout starts the camera. onActivityResult keeps the returned bitmap in bmp_img and shows
 * it, and Submit saves it. Only a successful update opens the rtps photo screen with the same
 * entry_id. Back is blocked, and the database is closed in onDestroy.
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

public class prapatra_page_k_take_family_photo extends AppCompatActivity
{
    Button btn_submit;
    LinearLayout lin_family_photo;
    ImageView img_family_photo;
    /**
     * Last captured photo; null until a capture succeeds, and save_data refuses to save while it
     * is null.
     */
    Bitmap bmp_img;
    SQLiteDatabase db;
    String entry_id;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_k_take_family_photo);
        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();
        entry_id = getIntent().getStringExtra("entry_id");
        lin_family_photo = findViewById(R.id.lin_prapatra_page_k_take_family_photo);
        img_family_photo = findViewById(R.id.img_prapatra_page_k_take_family_photo);


        btn_submit = findViewById(R.id.btn_prapatra_k_take_family_photo_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                    if (save_data())
                    {
                        Intent in = new Intent(prapatra_page_k_take_family_photo.this,prapatra_page_k_take_photo_rtps.class);
                        in.putExtra("entry_id",entry_id);
                        startActivity(in);
                        finish();
                    }

            }
        });
        lin_family_photo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no output location given, the camera app returns a small bitmap in the
                // "data" extra, which is what onActivityResult reads.
                startActivityForResult(cam, 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any failure reading the extra, such as a null intent after the camera is cancelled,
        // lands in the catch. The catch restores the click_here placeholder, while bmp_img keeps
        // any earlier photo.
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            bmp_img = bm;
            img_family_photo.setImageBitmap(bm);
            // Clears the placeholder background so only the captured photo shows.
            img_family_photo.setBackground(null);
        }
        catch(Exception e){
            img_family_photo.setBackgroundResource(R.drawable.click_here);

        }
    }

    /**
     * Shows a dialog and returns false when no photo has been taken. Otherwise it encodes the
     * bitmap as PNG into a byte array and writes it as a blob. It returns true only when update
     * changed at least one row, so the prapatra_k_images row must already exist.
     */
    boolean save_data()
    {
        boolean flag = false;
        if(bmp_img==null)
        {
            Utility.msgdlg(this,"","Must Take Family Photograph").show();
            return flag;
        }
        ByteArrayOutputStream stream= new ByteArrayOutputStream();
        bmp_img.compress(Bitmap.CompressFormat.PNG,0,stream);
        byte[] img_in_byte =stream.toByteArray();

        ContentValues cv = new ContentValues();
        cv.put("family_photo",img_in_byte);
        int r = db.update("prapatra_k_images",cv,"entry_id=?",new String[]{String.valueOf(entry_id)});

        if(r>0)
        {
            flag = true;
        }
        return flag;
    }
    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder bldr = Utility.msgdlg(this,"Sahayak","You can not move Back without final Save.");
        bldr.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        bldr.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the connection opened in onCreate.
        db.close();
    }
}
