/*
 * Captures a photo of an identity document with the device camera and stores it as PNG bytes in
 * the any_id_proof column of the existing prapatra_kh_images row for the received entry_id.
 * Tapping the photo area launches the camera, and onActivityResult keeps and previews the returned
 * bitmap. The submit button calls save_data and, on success, opens the SHG member details screen
 * with the same entry_id. The database opened in onCreate is closed in onDestroy, and Back is
 * blocked by a dialog.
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

public class prapatra_page_kh_any_id_proof extends AppCompatActivity {

    LinearLayout lin_id_proof_photo;
    ImageView img_id_proof_photo;
    /**
     * Null until a camera result arrives; save_data refuses to continue while it is null.
     */
    Bitmap bmp_img;
    Button btn_submit;
    SQLiteDatabase db;
    String entry_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_kh_any_id_proof);

        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();

        entry_id = getIntent().getStringExtra("entry_id");

        lin_id_proof_photo = findViewById(R.id.lin_prapatra_page_kh_any_id_proof_photo);

        img_id_proof_photo = findViewById(R.id.img_prapatra_page_kh_any_id_proof_photo);

        btn_submit = findViewById(R.id.btn_prapatra_kh_any_id_proof_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(save_data()) {
                    Intent next = new Intent(prapatra_page_kh_any_id_proof.this, shg_member_details_kh3.class);
                    next.putExtra("entry_id", entry_id);
                    startActivity(next);
                    finish();
                }
            }
        });

        lin_id_proof_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without an output location the camera app returns a small bitmap under the
                // "data" extra, which onActivityResult reads.
                startActivityForResult(cam, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // A null result Intent or one without extras throws here, leaving bmp_img as it was
            // and putting the click_here placeholder back in the catch.
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            bmp_img = bm;
            img_id_proof_photo.setImageBitmap(bm);
            // Clearing the background removes the placeholder so only the photo shows.
            img_id_proof_photo.setBackground(null);
        } catch (Exception e) {
            img_id_proof_photo.setBackgroundResource(R.drawable.click_here);
        }
    }

    boolean save_data()
    {
        boolean flag = false;

        if(bmp_img == null)
        {
            Utility.msgdlg(prapatra_page_kh_any_id_proof.this,"","Must Take Any ID Proof Photograph").show();
            return flag;
        }
        else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 0 is ignored and the image keeps full detail.
            bmp_img.compress(Bitmap.CompressFormat.PNG, 0, stream);
            byte[] img_in_byte = stream.toByteArray();

            ContentValues cv = new ContentValues();
            cv.put("any_id_proof", img_in_byte);

            // Only updates; if no row has this entry_id, r is 0, false is returned and the submit
            // handler stays on this page without a message.
            int r = db.update("prapatra_kh_images", cv, "entry_id=?", new String[]{String.valueOf(entry_id)});
            if (r > 0) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onBackPressed(){
        AlertDialog.Builder bldr = Utility.msgdlg(prapatra_page_kh_any_id_proof.this,"Ration Card App","You can not move Back without final Save.");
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
