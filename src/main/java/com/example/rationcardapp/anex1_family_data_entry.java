/*
 * Adds family members to the entry whose ID arrives in the "entry_id" extra. Each "next member"
 * click saves one row to anex1_family_data, then restarts this same screen with the same ID, which
 * gives an empty form. Final submit is accepted only while both fields are empty. It sets
 * final_submit to '1' on the basic row and, after OK, goes to after_login_page. The back key only
 * shows a message.
 */
package com.example.rationcardapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class anex1_family_data_entry extends AppCompatActivity {
    String entry_id;
    EditText txt_nm, txt_adhar;
    Button btn_next_member, btn_final_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anex1_family_data_entry);

        // This ID ties every family row and the final update to the basic row inserted by the
        // previous screen.
        entry_id = getIntent().getStringExtra("entry_id");

        txt_nm = findViewById(R.id.txt_anex1_family_data_entry_nm);
        txt_adhar = findViewById(R.id.txt_anex1_family_data_entry_adhar_no);
        btn_next_member = findViewById(R.id.btn_anex1_family_data_entry_next_member);
        btn_final_submit = findViewById(R.id.btn_anex1_family_data_entry_final_submit);

        btn_next_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    String qry = "insert into anex1_family_data(entry_id,member_name,adhar_no) values('" + sql_str(entry_id) + "','" + sql_str("" + txt_nm.getText()) + "','" + sql_str("" + txt_adhar.getText()) + "')";
                    String res = Connectivity.save_record_sql(qry);
                    // On any reply other than "1", the reply is shown after "Data Not Saved." and
                    // the typed member stays in the form.
                    if (!res.equals("1")) {
                        Utility.msgdlg(anex1_family_data_entry.this, "Jeevika", "Data Not Saved. " + res).show();
                        return;
                    }

                    // Starting this activity again and finishing the current one gives a blank
                    // form for the next member, with only one copy of the screen on the stack.
                    Intent intent = new Intent(anex1_family_data_entry.this, anex1_family_data_entry.class);
                    intent.putExtra("entry_id", entry_id);
                    startActivity(intent);
                    finish();
                }
            }
        });

        btn_final_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Final submit is only allowed once the current form has been saved (both fields empty)
                if (txt_nm.getText().length()<=0 && txt_adhar.getText().length()<=0) {
                    // Marks the basic row as finally submitted. The family rows are not touched.
                    String res = Connectivity.save_record_sql("update anex1_basic_data set final_submit='1' where entry_id='" + sql_str(entry_id) + "'");
                    if (!res.equals("1")) {
                        Utility.msgdlg(anex1_family_data_entry.this, "Jeevika", "Data Not Saved. " + res).show();
                        return;
                    }

                    AlertDialog.Builder bldr=Utility.msgdlg(anex1_family_data_entry.this, "Jeevika", "Successfully Final Saved Data.");
                    // Navigation happens only when OK is tapped. Until then the user stays on this
                    // screen.
                    bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            Intent intent=new Intent(anex1_family_data_entry.this,after_login_page.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    bldr.show();
                }
                else
                {
                    String msg="उपर लिखे हुए डाटा को पहले Save करें उसके बाद  Final Submit करें";
                    Utility.msgdlg(anex1_family_data_entry.this, "Jeevika", msg).show();
                }
            }
        });

    }

    /**
     * Doubles single quotes for use inside a quoted SQL literal, the same as in the basic-details
     * form.
     */
    private static String sql_str(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    boolean validate()
    {
        boolean flag=true;
        String msg="";
        if (txt_nm.getText().length()==0)
        {
            msg="Family Member का नाम लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (txt_adhar.getText().length()<12)
        {
            msg="12 अंको का सही आधार संख्या लिखना अनिवार्य है ।";
            flag=false;
        }

        if (!flag)
            Utility.msgdlg(anex1_family_data_entry.this, "Jeevika", msg).show();

        return flag;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder bldr=Utility.msgdlg(anex1_family_data_entry.this, "Jeevika", "You can not move Back without final Save.");
        bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {

            }
        });
        bldr.show();
    }
}
