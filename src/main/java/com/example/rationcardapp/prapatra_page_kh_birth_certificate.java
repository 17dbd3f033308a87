/*
 * Takes a camera photo of a birth or death certificate and saves it as PNG bytes into the
 * birth_death_certificate column of the existing prapatra_kh_images row for the incoming entry_id.
 * A tap on the photo area starts the camera, and the returned bitmap is held in bmp_img and shown
 * as a preview. Submit calls save_data and, only if it reports success, moves on to the ID proof
 * photo screen with the same entry_id and finishes. The database handle spans onCreate to
 * onDestroy, and Back shows a blocking dialog.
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

public class prapatra_page_kh_birth_certificate extends AppCompatActivity {

    LinearLayout lin_birth_cert;
    ImageView img_birth_cert;
    /**
     * Holds the last successful capture; a later failed capture does not clear it, so an earlier
     * photo can still be saved.
     */
    Bitmap bmp_img;
    Button btn_submit;
    SQLiteDatabase db;
    String entry_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_kh_birth_certificate);

        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();

        entry_id = getIntent().getStringExtra("entry_id");

        lin_birth_cert = findViewById(R.id.lin_prapatra_page_kh_birth_certificate_photo);

        img_birth_cert = findViewById(R.id.img_prapatra_page_kh_birth_certificate_photo);

        btn_submit = findViewById(R.id.btn_prapatra_kh_birth_certificate_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save_data shows its own message when no photo exists; a failed update gives no
                // message and simply stays here.
                if(save_data()) {
                    Intent next = new Intent(prapatra_page_kh_birth_certificate.this, prapatra_page_kh_any_id_proof.class);
                    next.putExtra("entry_id", entry_id);
                    startActivity(next);
                    finish();
                }
            }
        });

        lin_birth_cert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 0 is not checked in onActivityResult, which treats any result as a
                // camera result.
                startActivityForResult(cam, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // The thumbnail sits in the "data" extra; a missing result Intent or extras bundle
            // raises an exception caught below.
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            bmp_img = bm;
            img_birth_cert.setImageBitmap(bm);
            img_birth_cert.setBackground(null);
        } catch (Exception e) {
            // Restores the tap prompt so the user sees that no new photo was taken.
            img_birth_cert.setBackgroundResource(R.drawable.click_here);
        }
    }

    boolean save_data()
    {
        boolean flag = false;

        if(bmp_img == null)
        {
            Utility.msgdlg(prapatra_page_kh_birth_certificate.this,"","Must Take Birth/Death Certificate Photograph").show();
            return flag;
        }
        else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encodes the bitmap to PNG bytes in memory for storage as a blob.
            bmp_img.compress(Bitmap.CompressFormat.PNG, 0, stream);
            byte[] img_in_byte = stream.toByteArray();

            ContentValues cv = new ContentValues();
            cv.put("birth_death_certificate", img_in_byte);

            // Selection by entry_id updates any matching rows; a count of 0 means no image row was
            // prepared for this entry.
            int r = db.update("prapatra_kh_images", cv, "entry_id=?", new String[]{String.valueOf(entry_id)});
            if (r > 0) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onBackPressed(){
        AlertDialog.Builder bldr = Utility.msgdlg(prapatra_page_kh_birth_certificate.this,"Ration Card App","You can not move Back without final Save.");
        bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        bldr.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
