/*
 * Collects self-help group membership details for one entry_id and then opens
 * family_member_details_k4. When the member answers yes, the details are validated and inserted as
 * a new row in prapatra_k_member_details first. onCreate sets radio defaults, and the two
 * membership radios show or hide the SHG details section. Submit either skips straight on or runs
 * validate and then save_data, in that order. The writable database is opened in onCreate and
 * closed in onDestroy, and back navigation is replaced by a warning dialog.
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

public class shg_member_details_k3 extends AppCompatActivity {
    RadioButton rdo_is_shg_member_yes,rdo_shg_member_no;
    RadioButton rdo_sjy_yes,rdo_sjy_no;
    RadioButton rdo_single,rdo_married,rdo_widowed,rdo_divorced;
    RadioButton rdo_male,rdo_female;
    EditText txt_vo_nm,txt_shg_nm,txt_nm,txt_hus_nm,txt_age,txt_relation,txt_adhar,txt_mob,txt_service,txt_income_source,txt_monthly_income;
    LinearLayout lin_is_shg_member;
    Button btn_submit;
    String entry_id;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shg_member_details_k3);
        dbclass dbc = new dbclass(shg_member_details_k3.this);
        db = dbc.getWritableDatabase();
        // entry_id from the launching Intent is written into the new row and passed on to the next
        // page.
        entry_id = getIntent().getStringExtra("entry_id");
        rdo_is_shg_member_yes = findViewById(R.id.rdo_shg_member_details_k3_shg_member_yes);
        rdo_shg_member_no = findViewById(R.id.rdo_shg_member_details_k3_shg_member_no);
        rdo_sjy_yes = findViewById(R.id.rdo_shg_member_details_k3_sjy_res);
        rdo_sjy_no = findViewById(R.id.rdo_shg_member_details_k3_sjy_no);
        rdo_single = findViewById(R.id.rdo_shg_member_details_k3_single);
        rdo_married = findViewById(R.id.rdo_shg_member_details_k3_married);
        rdo_widowed = findViewById(R.id.rdo_shg_member_details_k3_widowed);
        rdo_divorced = findViewById(R.id.rdo_shg_member_details_k3_divorced);
        rdo_male = findViewById(R.id.rdo_shg_member_details_k3_male);
        rdo_female = findViewById(R.id.rdo_shg_member_details_k3_female);
        // Defaults are female, married, SHG member yes and SJY no. setChecked does not fire the
        // click listeners below, so lin_is_shg_member keeps the visibility set in the layout until
        // a membership radio is tapped.
        rdo_female.setChecked(true);
        rdo_married.setChecked(true);
        rdo_is_shg_member_yes.setChecked(true);
        txt_vo_nm = findViewById(R.id.txt_shg_member_details_k3_vo_nm);
        txt_shg_nm = findViewById(R.id.txt_shg_member_details_k3_shg_nm);
        txt_nm = findViewById(R.id.txt_shg_member_details_k3_member_nm);
        txt_hus_nm = findViewById(R.id.txt_shg_member_details_k3_hus_nm);
        txt_age = findViewById(R.id.txt_shg_member_details_k3_age);
        txt_relation = findViewById(R.id.txt_shg_member_details_k3_relation);
        txt_adhar = findViewById(R.id.txt_shg_member_details_k3_adhar);
        txt_mob = findViewById(R.id.txt_shg_member_details_k3_mob);
        txt_service = findViewById(R.id.txt_shg_member_details_k3_service);
        txt_income_source = findViewById(R.id.txt_shg_member_details_k3_income_source);
        txt_monthly_income = findViewById(R.id.txt_shg_member_details_k3_monthly_income);
        lin_is_shg_member = findViewById(R.id.lin_shg_member_details_k3);
        btn_submit = findViewById(R.id.btn_shg_member_details_k3_submit);
        rdo_is_shg_member_yes.setChecked(true);
        rdo_sjy_no.setChecked(true);
        // The SHG details section is shown only for SHG members
        rdo_is_shg_member_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both membership listeners test the yes button rather than the clicked view, so
                // each shows the section when yes is checked and hides it otherwise.
                if(rdo_is_shg_member_yes.isChecked()) {
                    lin_is_shg_member.setVisibility(View.VISIBLE);
                }
                else lin_is_shg_member.setVisibility(View.GONE);
            }
        });
        rdo_shg_member_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rdo_is_shg_member_yes.isChecked()) {
                    lin_is_shg_member.setVisibility(View.VISIBLE);
                }
                else lin_is_shg_member.setVisibility(View.GONE);
            }
        });
        // Non-members skip straight to the next page without saving
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With "no" checked, validate and save_data are skipped and no row is inserted for
                // this entry_id. Every other state takes the validated save path.
                if(rdo_shg_member_no.isChecked()){
                    Intent i = new Intent(shg_member_details_k3.this, family_member_details_k4.class);
                    i.putExtra("entry_id",entry_id);
                    startActivity(i);
                    finish();
                }
                else{
                    // save_data runs only after validate passes. validate shows its own dialog
                    // when it fails, so nothing more is shown here.
                    if(validate()){
                        if(save_data()){
                            Intent i = new Intent(shg_member_details_k3.this, family_member_details_k4.class);
                            i.putExtra("entry_id",entry_id);
                            startActivity(i);
                            finish();
                        }
                        else Utility.msgdlg(shg_member_details_k3.this,"","Data Not Saved.").show();
                    }
                }
            }
        });
    }

    /**
     * Fields are checked in a fixed order and the chain stops at the first failure, so exactly one
     * message is reported. txt_relation is never checked and may be saved empty.
     */
    boolean validate(){
        String msg = "";
        boolean valid = true;
        if(txt_vo_nm.getText().length()==0){
            msg = "ग्राम संगठन(VO) का नाम लिखना अनिवार्य है ।"; valid = false;
        }
        else if(txt_shg_nm.getText().length()==0){
            msg = "समूह (SHG) का नाम लिखना अनिवार्य है ।"; valid = false;
        }
        else if(txt_nm.getText().length()==0){
            msg = "SHG Member का नाम लिखना अनिवार्य है ।"; valid = false;
        }
        else if(txt_hus_nm.getText().length()==0){
            msg = "पिता/पति का नाम लिखना अनिवार्य है ।"; valid = false;
        }
        else if(txt_age.getText().length()==0){
            msg = "आयु लिखना अनिवार्य है ।"; valid = false;
        }
        else if(txt_adhar.getText().length()<12){
            msg = "12 अंको का सही आधार संख्या लिखना अनिवार्य है ।"; valid = false;
        }
        else if(txt_mob.getText().length()<10){
            msg = "10 अंको का सही मोबाइल नम्बर लिखना अनिवार्य है ।"; valid = false;
        }
        else if(txt_service.getText().length()==0){
            msg = "पेशा का नाम (Name Of Service) लिखना अनिवार्य है ।"; valid = false;
        }
        else if(txt_income_source.getText().length()==0){
            msg = "आय का स्रोत(Source Of Income) लिखना अनिवार्य है ।"; valid = false;
        }
        else if(txt_monthly_income.getText().length()==0){
            msg = "मासिक आमदनी (Monthly Income) लिखना अनिवार्य है ।"; valid = false;
        }
        if(!valid) Utility.msgdlg(shg_member_details_k3.this,"Jeevika",msg).show();
        return  valid;
    }

    boolean save_data(){
        long r = 0;
        // Each later check overwrites an earlier one, so if several were checked, divorced beats
        // widowed, which beats married and single. With none checked, the value stays "".
        String marital_status ="";
        if(rdo_single.isChecked()) marital_status = "Single";
        if(rdo_married.isChecked()) marital_status = "Married";
        if(rdo_widowed.isChecked()) marital_status = "Widowed";
        if(rdo_divorced.isChecked()) marital_status = "Divorced";

        ContentValues cv = new ContentValues();
        cv.put("entry_id",entry_id);
        // Each Yes/No and gender column depends on one button only. For example, any state where
        // rdo_male is unchecked stores Female.
        cv.put("is_shg_member",rdo_is_shg_member_yes.isChecked() ? "Yes" : "No");
        cv.put("is_sjy_member",rdo_sjy_yes.isChecked() ? "Yes" : "No");
        // Concatenating with "" turns each Editable into a plain String before it is stored.
        cv.put("vo_name",""+txt_vo_nm.getText());
        cv.put("shg_name",""+txt_shg_nm.getText());
        cv.put("name",""+txt_nm.getText());
        cv.put("hus_name",""+txt_hus_nm.getText());
        cv.put("gender",rdo_male.isChecked() ? "Male" : "Female");
        cv.put("age",""+txt_age.getText());
        cv.put("marital_status",marital_status);
        cv.put("relation",""+txt_relation.getText());
        cv.put("adhar_no",""+txt_adhar.getText());
        cv.put("mobile",""+txt_mob.getText());
        cv.put("service",""+txt_service.getText());
        cv.put("income_source",""+txt_income_source.getText());
        cv.put("monthly_income",""+txt_monthly_income.getText());
        try{
            // insert returns the new row id, or -1 on failure, so r > 0 treats both -1 and the
            // untouched initial 0 as not saved. If an exception is caught, its text is shown and r
            // stays 0.
            r = db.insert("prapatra_k_member_details", null, cv);
        }
        catch(Exception ex){
            Utility.msgdlg(shg_member_details_k3.this,"",""+ex).show();
        }
        return  r > 0;
    }

    // Back navigation is blocked until the form is saved
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes this page and OK only dismisses
        // the dialog.
        AlertDialog.Builder bldr = Utility.msgdlg(shg_member_details_k3.this,"Jeevika","You can not move Back without final Save.");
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
