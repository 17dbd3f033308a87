/*
 * Records a camera photo of an Aadhaar card for one entry, writing it as PNG bytes to the
 * adhar_Card column of the prapatra_kh_images row whose entry_id came from the previous screen.
 * The photo area launches the camera, onActivityResult stores and previews the returned bitmap,
 * and the submit button saves it. Only after a successful save does it open the residential photo
 * screen with the same entry_id and finish. The database is opened in onCreate and closed in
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

public class prapatra_page_kh_take_photo_adhar extends AppCompatActivity {

    LinearLayout lin_adhar;
    ImageView img_adhar;
    /**
     * Set only by onActivityResult; save_data treats null as no photo taken and shows "Must Take
     * Adhar Photograph".
     */
    Bitmap bmp_img;
    Button btn_submit;
    SQLiteDatabase db;
    String entry_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_kh_take_photo_adhar);

        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();

        entry_id = getIntent().getStringExtra("entry_id");

        lin_adhar = findViewById(R.id.lin_prapatra_page_kh_take_photo_adhar);

        img_adhar = findViewById(R.id.img_prapatra_page_kh_take_photo_adhar);

        btn_submit = findViewById(R.id.btn_prapatra_kh_take_photo_adhar_submit);

        lin_adhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The result arrives in onActivityResult, not here; without an output location the
                // camera returns only a small bitmap.
                startActivityForResult(cam, 0);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(save_data()) {
                    Intent next = new Intent(prapatra_page_kh_take_photo_adhar.this, prapatra_page_kh_take_photo_residential.class);
                    next.putExtra("entry_id", entry_id);
                    startActivity(next);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // A result without a data Intent or extras throws here and is caught below, so bmp_img
            // keeps any earlier photo.
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            bmp_img = bm;
            img_adhar.setImageBitmap(bm);
            img_adhar.setBackground(null);
        } catch (Exception e) {
            // Shows the click_here placeholder again after a failed capture.
            img_adhar.setBackgroundResource(R.drawable.click_here);
        }
    }

    boolean save_data()
    {
        boolean flag = false;

        if(bmp_img == null)
        {
            Utility.msgdlg(prapatra_page_kh_take_photo_adhar.this,"","Must Take Adhar Photograph").show();
            return flag;
        }
        else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG ignores the quality argument, so 0 still gives a lossless image.
            bmp_img.compress(Bitmap.CompressFormat.PNG, 0, stream);
            byte[] img_in_byte = stream.toByteArray();

            ContentValues cv = new ContentValues();
            cv.put("adhar_Card", img_in_byte);

            // Returns the number of rows changed; since nothing is inserted, the row for entry_id
            // must already exist for save_data to succeed.
            int r = db.update("prapatra_kh_images", cv, "entry_id=?", new String[]{String.valueOf(entry_id)});
            if (r > 0) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onBackPressed(){
        // Back is not forwarded to super, so this screen stays open; the OK button just dismisses
        // the dialog.
        AlertDialog.Builder bldr = Utility.msgdlg(prapatra_page_kh_take_photo_adhar.this,"Ration Card App","You can not move Back without final Save.");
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
