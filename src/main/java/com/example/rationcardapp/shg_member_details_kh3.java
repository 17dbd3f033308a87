/*
 * Collects one self-help group member's details for the survey entry named by the "entry_id"
 * intent extra, stores them as one row in a local SQLite table, and then opens the family-member
 * screen with the same id. onCreate opens a writable database, held in db until onDestroy closes
 * it, sets the default radio choices and wires the listeners. The submit handler runs validate,
 * then save_data, and moves on only when the insert returns a positive row id. Answering "No" to
 * membership skips validation and saving entirely. The back key is blocked with a dialog, so
 * submit is the only way forward.
 */
package com.example.rationcardapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

public class shg_member_details_kh3 extends AppCompatActivity {

    Button btn_submit;
    EditText txt_vo_nm,txt_shg_nm,txt_nm,txt_hus_nm,txt_age,txt_relation,txt_adhar,
            txt_mob,txt_service,txt_income_source,txt_monthly_income;

    RadioButton rdo_is_shg_member_yes,rdo_shg_member_no,rdo_sjy_yes,rdo_sjy_no,
            rdo_single,rdo_married,rdo_widowed,rdo_divorced,rdo_male,rdo_female;

    LinearLayout lin_is_shg_member;

    /**
     * Opened in onCreate and used by save_data; closed in onDestroy, so it must not be used after
     * the activity is destroyed.
     */
    SQLiteDatabase db;
    /**
     * Null when the launching intent has no "entry_id" extra; it is passed on unchanged and
     * written into the saved row.
     */
    String entry_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shg_member_details_kh3);

        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();

        entry_id = getIntent().getStringExtra("entry_id");

        rdo_is_shg_member_yes = findViewById(R.id.rdo_shg_member_details_kh3_shg_member_yes);
        rdo_shg_member_no = findViewById(R.id.rdo_shg_member_details_kh3_shg_member_no);
        rdo_sjy_yes = findViewById(R.id.rdo_shg_member_details_kh3_sjy_res);
        rdo_sjy_no = findViewById(R.id.rdo_shg_member_details_kh3_sjy_no);
        rdo_single = findViewById(R.id.rdo_shg_member_details_kh3_single);
        rdo_married = findViewById(R.id.rdo_shg_member_details_kh3_married);
        rdo_widowed = findViewById(R.id.rdo_shg_member_details_kh3_widowed);
        rdo_divorced = findViewById(R.id.rdo_shg_member_details_kh3_divorced);
        rdo_male = findViewById(R.id.rdo_shg_member_details_kh3_male);
        rdo_female = findViewById(R.id.rdo_shg_member_details_kh3_female);
        // Default selections: female, married and member "Yes", with "No" for the second yes/no
        // question set just below, so each choice starts with a value before the user touches it.
        rdo_female.setChecked(true);
        rdo_married.setChecked(true);
        rdo_is_shg_member_yes.setChecked(true);

        txt_vo_nm = findViewById(R.id.txt_shg_member_details_kh3_vo_nm);
        txt_shg_nm = findViewById(R.id.txt_shg_member_details_kh3_shg_nm);
        txt_nm = findViewById(R.id.txt_shg_member_details_kh3_member_nm);
        txt_hus_nm = findViewById(R.id.txt_shg_member_details_kh3_hus_nm);
        txt_age = findViewById(R.id.txt_shg_member_details_kh3_age);
        txt_relation = findViewById(R.id.txt_shg_member_details_kh3_relation);
        txt_adhar = findViewById(R.id.txt_shg_member_details_kh3_adhar);
        txt_mob = findViewById(R.id.txt_shg_member_details_kh3_mob);
        txt_service = findViewById(R.id.txt_shg_member_details_kh3_service);
        txt_income_source = findViewById(R.id.txt_shg_member_details_kh3_income_source);
        txt_monthly_income = findViewById(R.id.txt_shg_member_details_kh3_monthly_income);
        lin_is_shg_member = findViewById(R.id.lin_shg_member_details_kh3);
        btn_submit = findViewById(R.id.btn_shg_member_details_kh3_submit);

        rdo_is_shg_member_yes.setChecked(true);
        rdo_sjy_no.setChecked(true);

        // This listener and the one on the "No" button use the same test on the "Yes" button's
        // state, so whichever is clicked, the member section lin_is_shg_member is shown only while
        // "Yes" is checked.
        rdo_is_shg_member_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rdo_is_shg_member_yes.isChecked()){
                    lin_is_shg_member.setVisibility(View.VISIBLE);
                }
                else{
                    lin_is_shg_member.setVisibility(View.GONE);
                }
            }
        });

        rdo_shg_member_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rdo_is_shg_member_yes.isChecked()){
                    lin_is_shg_member.setVisibility(View.VISIBLE);
                }
                else{
                    lin_is_shg_member.setVisibility(View.GONE);
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-member path writes no row and skips validate, going straight to the next
                // screen with the same entry id.
                if(rdo_shg_member_no.isChecked()){
                    Intent intent = new Intent(shg_member_details_kh3.this,family_member_details_kh4.class);
                    intent.putExtra("entry_id",entry_id);
                    startActivity(intent);
                    finish();
                }
                else {
                    // validate shows its own dialog on failure, so nothing more is done here when
                    // it returns false.
                    if (validate()) {
                        // finish() after startActivity removes this screen, so the member row
                        // cannot be entered twice by coming back.
                        if (save_data()) {
                            Intent intent = new Intent(shg_member_details_kh3.this, family_member_details_kh4.class);
                            intent.putExtra("entry_id", entry_id);
                            startActivity(intent);
                            finish();
                        } else {
                            // Reached when save_data returns false, which includes the case where
                            // it has already shown an exception dialog, so two dialogs can appear.
                            Utility.msgdlg(shg_member_details_kh3.this, "", "Data Not Saved.").show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one dialog with that
     * field's message. txt_relation is not checked. Aadhaar and mobile are checked by length only:
     * an 11-character Aadhaar fails, and a 13-character one passes.
     */
    boolean validate(){
        boolean b = false;
        String msg ="";

        if(txt_vo_nm.getText().length()==0){
            msg = "ग्राम संगठन(VO) का नाम लिखना अनिवार्य है ।";
            b=false;
        }
        else if(txt_shg_nm.getText().length()==0){
            msg = "समूह (SHG) का नाम लिखना अनिवार्य है ।";
            b=false;
        }
        else if(txt_nm.getText().length()==0){
            msg = "SHG Member का नाम लिखना अनिवार्य है ।";
            b=false;
        }
        else if(txt_hus_nm.getText().length()==0){
            msg = "पिता/पति का नाम लिखना अनिवार्य है ।";
            b=false;
        }
        else if(txt_age.getText().length()==0){
            msg = "आयु लिखना अनिवार्य है ।";
            b=false;
        }
        else if(txt_adhar.getText().length()<12){
            msg = "12 अंको का सही आधार संख्या लिखना अनिवार्य है ।";
            b=false;
        }
        else if(txt_mob.getText().length()<10){
            msg = "10 अंको का सही मोबाइल नम्बर लिखना अनिवार्य है ।";
            b=false;
        }
        else if(txt_service.getText().length()==0){
            msg = "पेशा का नाम (Name Of Service) लिखना अनिवार्य है ।";
            b=false;
        }
        else if(txt_income_source.getText().length()==0){
            msg = "आय का स्रोत(Source Of Income) लिखना अनिवार्य है ।";
            b=false;
        }
        else if(txt_monthly_income.getText().length()==0){
            msg = "मासिक आमदनी (Monthly Income) लिखना अनिवार्य है ।";
            b=false;
        }
        else{
            b=true;
        }

        if(!b){
            Utility.msgdlg(shg_member_details_kh3.this,"Jeevika",msg).show();
        }
        return b;
    }

    /**
     * Builds one row from the form and inserts it, returning true only for a positive row id.
     * Marital status takes the last checked of the four buttons, in the order single, married,
     * widowed, divorced, and stays "" if none is checked. Gender is "Male" only when the male
     * button is checked; otherwise it is "Female".
     */
    boolean save_data(){
        long i=0;
        String marital_status = "";
        if(rdo_single.isChecked()){marital_status = "Single";}
        if(rdo_married.isChecked()){marital_status = "Married";}
        if(rdo_widowed.isChecked()){marital_status = "Widowed";}
        if(rdo_divorced.isChecked()){marital_status = "Divorced";}
        ContentValues cv = new ContentValues();
        try {
            cv.put("entry_id",entry_id);
            cv.put("is_shg_member",rdo_is_shg_member_yes.isChecked() ? "Yes":"No");
            cv.put("is_sjy_member",rdo_sjy_yes.isChecked() ? "Yes":"No");
            // Prefixing "" turns the Editable into its text, so every field is stored as a string,
            // age and income included.
            cv.put("vo_name",""+txt_vo_nm.getText());
            cv.put("shg_name",""+txt_shg_nm.getText());
            cv.put("name",""+txt_nm.getText());
            cv.put("hus_name",""+txt_hus_nm.getText());
            cv.put("gender",rdo_male.isChecked() ? "Male":"Female");
            cv.put("age",""+txt_age.getText());
            cv.put("marital_status",marital_status);
            cv.put("relation",""+txt_relation.getText());
            cv.put("adhar_no",""+txt_adhar.getText());
            cv.put("mobile",""+txt_mob.getText());
            cv.put("service",""+txt_service.getText());
            cv.put("income_source",""+txt_income_source.getText());
            cv.put("monthly_income",""+txt_monthly_income.getText());
            // SQLiteDatabase.insert returns -1 when the row cannot be inserted, which fails the
            // i>0 test below.
            i = db.insert("prapatra_kh_member_details",null,cv);
        }
        catch (Exception ex){
            // On an exception, i keeps its starting value 0, so the method reports failure after
            // showing the exception text.
            Utility.msgdlg(this,"",""+ex).show();
        }
        return (i>0);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key only shows this dialog and the
        // activity stays open.
        AlertDialog.Builder bldr = Utility.msgdlg(shg_member_details_kh3.this,"Jeevika","You can not move Back without final Save.");
        bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        bldr.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate; a save attempted after this point would fail.
        db.close();
    }
}
