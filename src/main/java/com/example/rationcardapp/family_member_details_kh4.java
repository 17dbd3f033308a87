/*
 * Records household members one at a time for the kh form, attaching each to the prapatra_kh1
 * header row named by the entry_id received in the Intent. A Next Member tap validates the fields,
 * inserts one row into prapatra_kh_member_details, and relaunches this activity with the same
 * entry_id to clear the form. Final Submit requires an empty name, father/husband name and
 * Aadhaar; it then marks the header row as final and opens menu_selection_page. Both handlers
 * write through the same db connection, which lives from onCreate until onDestroy.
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
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

public class family_member_details_kh4 extends AppCompatActivity {
    RadioButton rdo_single,rdo_married,rdo_widowed,rdo_divorced,rdo_male,rdo_female,rdo_sjy_yes,rdo_sjy_no;
    EditText txt_nm,txt_hus_nm,txt_age,txt_relation,txt_adhar,txt_mob,txt_service,txt_income_source,txt_monthly_income,txt_vo_nm,txt_shg_nm;
    Button btn_next_member,btn_final_submit;
    SQLiteDatabase db;
    /**
     * Foreign key for every member row inserted here; it is carried unchanged into each relaunch
     * of this screen.
     */
    String entry_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member_details_kh4);
        dbclass dbc = new dbclass(this);
        // The writable connection held in db is used by both button handlers and closed in
        // onDestroy.
        db = dbc.getWritableDatabase();
        entry_id=getIntent().getStringExtra("entry_id");

        rdo_single = findViewById(R.id.rdo_family_member_details_kh4_single);
        rdo_married = findViewById(R.id.rdo_family_member_details_kh4_married);
        rdo_widowed = findViewById(R.id.rdo_family_member_details_kh4_widowed);
        rdo_divorced = findViewById(R.id.rdo_family_member_details_kh4_divorced);
        rdo_male = findViewById(R.id.rdo_family_member_details_kh4_male);
        rdo_female = findViewById(R.id.rdo_family_member_details_kh4_female);
        // These defaults apply to every new member form; gender is saved as Female unless Male is
        // checked.
        rdo_female.setChecked(true);
        rdo_married.setChecked(true);

        txt_nm = findViewById(R.id.txt_family_member_details_kh4_nm);
        txt_hus_nm = findViewById(R.id.txt_family_member_details_kh4_hus_nm);
        txt_age = findViewById(R.id.txt_family_member_details_kh4_age);
        txt_relation = findViewById(R.id.txt_family_member_details_kh4_relation);
        txt_adhar = findViewById(R.id.txt_family_member_details_kh4_adhar_no);
        txt_mob = findViewById(R.id.txt_family_member_details_kh4_mob);
        txt_service = findViewById(R.id.txt_family_member_details_kh4_service);
        txt_income_source = findViewById(R.id.txt_family_member_details_kh4_income_source);
        txt_monthly_income = findViewById(R.id.txt_family_member_details_kh4_monthly_income);
        btn_next_member = findViewById(R.id.btn_family_member_details_kh4_next_member);
        btn_final_submit = findViewById(R.id.btn_family_member_details_kh4_final_submit);

        btn_next_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate reports its own failure in a dialog, so a failed check simply does
                // nothing further here.
                if(validate()==true){
                    boolean res=save_data();
                    if(res==true){
                        // Relaunching this class and finishing the current instance resets every
                        // field and keeps entry_id, without adding screens to the back stack.
                        Intent i = new Intent(family_member_details_kh4.this,family_member_details_kh4.class);
                        i.putExtra("entry_id",entry_id);
                        startActivity(i);
                        finish();
                    }else{
                        Utility.msgdlg(family_member_details_kh4.this,"","Data Not Saved.").show();
                    }
                }
            }
        });

        btn_final_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // final submit is only allowed once the current member form is empty
                if(txt_nm.getText().length()>0 || txt_hus_nm.getText().length()>0 ||txt_adhar.getText().length()>0){
                    String msg = "उपर लिखे हुए डाटा को पहले Save करें उसके बाद  Final Submit करें";
                    Utility.msgdlg(family_member_details_kh4.this,"Jeevika",msg).show();
                }else{
                    // Any text still left in the age, relation or mobile fields does not count,
                    // because only the three fields above are tested.
                    ContentValues cv = new ContentValues();
                    cv.put("final_submit","1");
                    // Marks the matching prapatra_kh1 row with final_submit 1; the update result
                    // is not checked.
                    db.update("prapatra_kh1",cv,"entry_id=?",new String[]{String.valueOf(entry_id)});

                    // No entry_id travels to the menu, so the next form starts afresh from there.
                    Intent i = new Intent(family_member_details_kh4.this,menu_selection_page.class);
                    startActivity(i);
                    finish();
                }
            }
        });

    }

    /**
     * Returns false at the first failed field and shows only that message; for example, a filled
     * name with an empty father/husband name reports that field even if age is also empty. Aadhaar
     * needs at least 12 characters and mobile at least 10; nothing here caps the length. Service,
     * income source and monthly income may be left blank.
     */
    boolean validate(){
        String msg ="";
        boolean result=true;
        if(txt_nm.getText().length()==0){
            result=false;
            msg = "Family Member का नाम लिखना अनिवार्य है ।";
        }
        else if(txt_hus_nm.getText().length()==0){
            result=false;
            msg = "पिता/पति का नाम लिखना अनिवार्य है ।";
        }
        else if(txt_age.getText().length()==0){
            result=false;
            msg = "आयु लिखना अनिवार्य है ।";
        }
        else if(txt_relation.getText().length()==0){
            result=false;
            msg = "संबन्ध (Relation) लिखना अनिवार्य है ।";
        }
        else if(txt_adhar.getText().length()<12){
            result=false;
            msg = "12 अंको का सही आधार संख्या लिखना अनिवार्य है ।";
        }
        else if(txt_mob.getText().length()<10){
            result=false;
            msg = "10 अंको का सही मोबाइल नम्बर लिखना अनिवार्य है ।";
        }
        if(result==false){
            Utility.msgdlg(family_member_details_kh4.this,"Jeevika",msg).show();
        }
        return  result;
    }

    boolean save_data(){
        boolean result=true;
        String marital_status = "";
        // Each later radio check overrides the value set before it, giving the order Divorced,
        // Widowed, Married, Single; with none checked the column gets an empty string.
        if(rdo_single.isChecked()==true){marital_status="Single";}
        marital_status = rdo_married.isChecked()==true?"Married":marital_status;
        marital_status = rdo_widowed.isChecked()==true?"Widowed":marital_status;
        marital_status = rdo_divorced.isChecked()==true?"Divorced":marital_status;

        ContentValues cv = new ContentValues();
        cv.put("entry_id",entry_id);
        // Every member saved from this screen is marked as not an SHG member.
        cv.put("is_shg_member","No");
        // The empty-string prefix converts each Editable to its text.
        cv.put("name",""+txt_nm.getText());
        cv.put("hus_name",""+txt_hus_nm.getText());
        cv.put("gender",rdo_male.isChecked()==true?"Male":"Female");
        cv.put("age",""+txt_age.getText());
        cv.put("marital_status",marital_status);
        cv.put("relation",""+txt_relation.getText());
        cv.put("adhar_no",""+txt_adhar.getText());
        cv.put("mobile",""+txt_mob.getText());
        cv.put("service",""+txt_service.getText());
        cv.put("income_source",""+txt_income_source.getText());
        cv.put("monthly_income",""+txt_monthly_income.getText());
        // insert yields -1 on error and the new row id otherwise, so a positive result is treated
        // as saved.
        long res = db.insert("prapatra_kh_member_details",null,cv);
        if(res>0){
            result=true;
        }else{
            result=false;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Pressing Back only shows this dialog and never leaves the screen; exit happens through
        // Next Member or Final Submit.
        AlertDialog.Builder bldr = Utility.msgdlg(this,"Jeevika","You can not move Back without final Save.");
        // Tapping OK just closes the dialog, as its listener body is empty.
        bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        bldr.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection opened in onCreate; db must not be used after this point.
        db.close();
    }
}
