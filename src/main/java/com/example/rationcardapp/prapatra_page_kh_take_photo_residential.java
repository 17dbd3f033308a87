/*
 * Captures a residential certificate photo with the device camera and stores it as PNG bytes in
 * the prapatra_kh_images row whose entry_id came in the launching Intent. Tapping the layout
 * starts the camera. onActivityResult keeps the returned bitmap in bmp_img and previews it. Submit
 * calls save_data and, only on success, opens prapatra_page_kh_birth_certificate with the same
 * entry_id. The database opened in onCreate is used by save_data and closed in onDestroy.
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

public class prapatra_page_kh_take_photo_residential extends AppCompatActivity {
    LinearLayout lin_residential;
    Button btn_submit;
    ImageView img_residential;
    Bitmap bmp_img;
    String entry_id;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_kh_take_photo_residential);
        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();
        // entry_id keys the update in save_data and is forwarded to the next page, so it must
        // match a row that already exists in prapatra_kh_images.
        entry_id = getIntent().getStringExtra("entry_id");
        lin_residential = findViewById(R.id.lin_prapatra_page_kh_take_photo_residential);
        img_residential = findViewById(R.id.img_prapatra_page_kh_take_photo_residential);
        btn_submit =findViewById(R.id.btn_prapatra_kh_take_photo_residential_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is left only when save_data reports an updated row. With no photo,
                // save_data has already shown its own dialog and the user stays here.
                if(save_data()){
                    Intent i = new Intent(prapatra_page_kh_take_photo_residential.this, prapatra_page_kh_birth_certificate.class);
                    i.putExtra("entry_id",entry_id);
                    startActivity(i);
                    finish();
                }
            }
        });
        // Tapping the photo area opens the camera
        lin_residential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cam, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Without an output URI the camera returns a small thumbnail under the "data" extra.
            // When data or its extras are null, the call throws and the catch restores the
            // click_here placeholder, leaving any earlier bmp_img unchanged. Request and result
            // codes are not checked.
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            bmp_img = bm;
            img_residential.setImageBitmap(bm);
            img_residential.setBackground(null);
        }
        catch(Exception e){
            img_residential.setBackgroundResource(R.drawable.click_here);
        }
    }

    boolean save_data(){
        if(bmp_img==null){
            Utility.msgdlg(prapatra_page_kh_take_photo_residential.this,"","Must Take Residential Certificate Photograph").show(); return false;
        }
        int r = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect on the stored bytes.
        bmp_img.compress(Bitmap.CompressFormat.PNG, 0, stream);
        byte[] img_in_byte = stream.toByteArray();
        ContentValues cv = new ContentValues();
        cv.put("residential",img_in_byte);
        // This is an update, not an insert: if no row has this entry_id, r is 0 and the method
        // returns false without showing a message.
        r = db.update("prapatra_kh_images", cv, "entry_id=?", new String[]{String.valueOf(entry_id)});
        return r > 0;
    }

    // Back navigation is blocked until the form is saved
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity stays open and the OK button only
        // dismisses the dialog.
        AlertDialog.Builder bldr = Utility.msgdlg(prapatra_page_kh_take_photo_residential.this,"Jeevika","You can not move Back without final Save.");
        bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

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
