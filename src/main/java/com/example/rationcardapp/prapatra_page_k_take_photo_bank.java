/*
 * Takes a bank photograph with the camera and writes it as PNG bytes into the bank_details column
 * of the prapatra_k_images row for the entry_id received from the previous screen. The layout tap
 * starts the camera. onActivityResult keeps and shows the returned bitmap, and Submit saves it. A
 * successful update opens the residential photo screen with the same entry_id and finishes this
 * one. Back is blocked, and the database is closed in onDestroy.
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

public class prapatra_page_k_take_photo_bank extends AppCompatActivity
{
    Button btn_submit;
    LinearLayout lin_bank;
    ImageView img_bank;
    /**
     * The latest captured photo, or null before any capture; save_data will not save while it is
     * null.
     */
    Bitmap bmp_img;
    SQLiteDatabase db;
    String entry_id;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_k_take_photo_bank);
        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();
        entry_id = getIntent().getStringExtra("entry_id");
        lin_bank = findViewById(R.id.lin_prapatra_page_k_take_photo_bank);
        img_bank = findViewById(R.id.img_prapatra_page_k_take_photo_bank);
        btn_submit = findViewById(R.id.btn_prapatra_k_take_photo_bank_submit);


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (save_data())
                {
                    Intent in = new Intent(prapatra_page_k_take_photo_bank.this,prapatra_page_k_take_photo_residential.class);
                    in.putExtra("entry_id",entry_id);
                    startActivity(in);
                    finish();
                }

            }
        });
        lin_bank.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // No output location is set, so the camera app hands back a small bitmap in the
                // "data" extra, read in onActivityResult.
                startActivityForResult(cam, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // If the intent or its extras are missing, for example after cancelling the camera, the
        // exception is caught and the click_here placeholder returns. bmp_img still holds any
        // earlier photo.
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            bmp_img = bm;
            img_bank.setImageBitmap(bm);
            img_bank.setBackground(null);
        }
        catch
        (Exception e){
            img_bank.setBackgroundResource(R.drawable.click_here);

        }
    }

    /**
     * Without a photo it shows a dialog and returns false. With one, it compresses it to PNG bytes
     * and updates bank_details for this entry_id. It returns true only when at least one row
     * changed, so the prapatra_k_images row must already exist.
     */
    boolean save_data()
    {
        boolean flag = false;
        if(bmp_img==null)
        {
            Utility.msgdlg(this,"","Must Take Bank Photograph").show();
            return flag;
        }
        ByteArrayOutputStream stream= new ByteArrayOutputStream();
        bmp_img.compress(Bitmap.CompressFormat.PNG,0,stream);
        byte[] img_in_byte =stream.toByteArray();

        ContentValues cv = new ContentValues();
        cv.put("bank_details",img_in_byte);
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
