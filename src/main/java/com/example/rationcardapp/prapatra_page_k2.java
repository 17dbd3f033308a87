/*
 * Presents eleven yes/no questions for one entry, with every answer starting at No, and writes the
 * answers and the three question-11 text fields into the prapatra_k2 row whose entry_id came with
 * the launching Intent. The question-11 text panel is visible only while its Yes option is
 * checked. Submit runs validate and then save_data. Only an update that changes a row opens the
 * adhar photo screen with the same entry_id and closes this one. Back is blocked, and the database
 * opened in onCreate is closed in onDestroy.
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

public class prapatra_page_k2 extends AppCompatActivity
{
    /**
     * Holds the service, posting and income fields for question 11; hidden until question 11 is
     * answered Yes.
     */
    LinearLayout lin_qn11;
    Button btn_submit;
    EditText txt_service,txt_posting,txt_income;
    RadioButton rdo_qn1_yes,rdo_qn1_no;
    RadioButton rdo_qn2_yes,rdo_qn2_no;
    RadioButton rdo_qn3_yes,rdo_qn3_no;
    RadioButton rdo_qn4_yes,rdo_qn4_no;
    RadioButton rdo_qn5_yes,rdo_qn5_no;
    RadioButton rdo_qn6_yes,rdo_qn6_no;
    RadioButton rdo_qn7_yes,rdo_qn7_no;
    RadioButton rdo_qn8_yes,rdo_qn8_no;
    RadioButton rdo_qn9_yes,rdo_qn9_no;
    RadioButton rdo_qn10_yes,rdo_qn10_no;
    RadioButton rdo_qn11_yes,rdo_qn11_no;
    /**
     * Opened once in onCreate, used by save_data, and closed in onDestroy.
     */
    SQLiteDatabase db;
    /**
     * Key of the row save_data updates; read from the "entry_id" extra and passed on unchanged to
     * the next screen.
     */
    String entry_id;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_k2);
        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();
        entry_id = getIntent().getStringExtra("entry_id");

        rdo_qn1_yes = findViewById(R.id.rdo_prapatra_page_k2_qn1_yes);
        rdo_qn1_no  = findViewById(R.id.rdo_prapatra_page_k2_qn1_no);

        rdo_qn2_yes = findViewById(R.id.rdo_prapatra_page_k2_qn2_yes);
        rdo_qn2_no  = findViewById(R.id.rdo_prapatra_page_k2_qn2_no);

        rdo_qn3_yes = findViewById(R.id.rdo_prapatra_page_k2_qn3_yes);
        rdo_qn3_no  = findViewById(R.id.rdo_prapatra_page_k2_qn3_no);

        rdo_qn4_yes = findViewById(R.id.rdo_prapatra_page_k2_qn4_yes);
        rdo_qn4_no  = findViewById(R.id.rdo_prapatra_page_k2_qn4_no);

        rdo_qn5_yes = findViewById(R.id.rdo_prapatra_page_k2_qn5_yes);
        rdo_qn5_no  = findViewById(R.id.rdo_prapatra_page_k2_qn5_no);

        rdo_qn6_yes = findViewById(R.id.rdo_prapatra_page_k2_qn6_yes);
        rdo_qn6_no  = findViewById(R.id.rdo_prapatra_page_k2_qn6_no);

        rdo_qn7_yes = findViewById(R.id.rdo_prapatra_page_k2_qn7_yes);
        rdo_qn7_no  = findViewById(R.id.rdo_prapatra_page_k2_qn7_no);

        rdo_qn8_yes = findViewById(R.id.rdo_prapatra_page_k2_qn8_yes);
        rdo_qn8_no  = findViewById(R.id.rdo_prapatra_page_k2_qn8_no);

        rdo_qn9_yes = findViewById(R.id.rdo_prapatra_page_k2_qn9_yes);
        rdo_qn9_no  = findViewById(R.id.rdo_prapatra_page_k2_qn9_no);

        rdo_qn10_yes = findViewById(R.id.rdo_prapatra_page_k2_qn10_yes);
        rdo_qn10_no  = findViewById(R.id.rdo_prapatra_page_k2_qn10_no);

        rdo_qn11_yes = findViewById(R.id.rdo_prapatra_page_k2_qn11_yes);
        rdo_qn11_no  = findViewById(R.id.rdo_prapatra_page_k2_qn11_no);
        lin_qn11 = findViewById(R.id.lin_prapatra_page_k2_qn11);
        // Starts hidden to match the default No answer set for question 11 below.
        lin_qn11.setVisibility(View.GONE);

        txt_service = findViewById(R.id.txt_prapatra_page_k2_qn11_service_nm);
        txt_posting = findViewById(R.id.txt_prapatra_page_k2_qn11_posting);
        txt_income = findViewById(R.id.txt_prapatra_page_k2_qn11_service_income);
        btn_submit = findViewById(R.id.btn_prapatra_page_k2_submit);


        // Default every answer to No; a question left untouched is saved as "No" because save_data
        // looks only at the Yes button.
        rdo_qn1_no.setChecked(true);
        rdo_qn2_no.setChecked(true);
        rdo_qn3_no.setChecked(true);
        rdo_qn4_no.setChecked(true);
        rdo_qn5_no.setChecked(true);
        rdo_qn6_no.setChecked(true);
        rdo_qn7_no.setChecked(true);
        rdo_qn8_no.setChecked(true);
        rdo_qn9_no.setChecked(true);
        rdo_qn10_no.setChecked(true);
        rdo_qn11_no.setChecked(true);

        // Both question-11 buttons run this same check, keyed on the Yes state rather than on
        // which button was clicked. Yes shows the panel. Otherwise the panel hides and its fields
        // are emptied, so save_data writes empty strings instead of text typed before switching to
        // No.
        rdo_qn11_yes.setOnClickListener(new View.OnClickListener(){public void onClick(View v)
        {
            if(rdo_qn11_yes.isChecked())
            {
                lin_qn11.setVisibility(View.VISIBLE);
            }
            else
            {
                lin_qn11.setVisibility(View.GONE);
                txt_income.setText("");
                txt_posting.setText("");
                txt_service.setText("");
            }
        }});
        rdo_qn11_no.setOnClickListener(new View.OnClickListener(){public void onClick(View v)
        {
            if(rdo_qn11_yes.isChecked())
            {
                lin_qn11.setVisibility(View.VISIBLE);
            }
            else
            {
                lin_qn11.setVisibility(View.GONE);
                txt_income.setText("");
                txt_posting.setText("");
                txt_service.setText("");
            }
        }});
        // validate runs first, so save_data never stores a Yes for question 11 with a blank detail
        // field; moving on also requires the update to succeed.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(validate())
                {
                    if (save_data())
                    {
                        Intent in = new Intent(prapatra_page_k2.this,prapatra_page_k_take_photo_adhar.class);
                        in.putExtra("entry_id",entry_id);
                        startActivity(in);
                        // finish takes this screen off the back stack, so leaving the next screen
                        // does not return here.
                        finish();
                    }
                    else
                    {
                        Utility.msgdlg(prapatra_page_k2.this, "", "Data Not Saved.").show();
                    }
                }
            }
        });

    }

    /**
     * Puts "Yes" or "No" for each question, taken from the Yes button alone, plus the three text
     * fields into one ContentValues, then updates prapatra_k2 rows matching entry_id. It returns
     * true only when update reports at least one changed row. It never inserts, so a row for this
     * entry_id must already exist or Submit shows "Data Not Saved."
     */
    boolean save_data()
    {
        boolean flag = false;
        ContentValues cv = new ContentValues();
        cv.put("qn1",(rdo_qn1_yes.isChecked())?"Yes":"No");
        cv.put("qn2",(rdo_qn2_yes.isChecked())?"Yes":"No");
        cv.put("qn3",(rdo_qn3_yes.isChecked())?"Yes":"No");
        cv.put("qn4",(rdo_qn4_yes.isChecked())?"Yes":"No");
        cv.put("qn5",(rdo_qn5_yes.isChecked())?"Yes":"No");
        cv.put("qn6",(rdo_qn6_yes.isChecked())?"Yes":"No");
        cv.put("qn7",(rdo_qn7_yes.isChecked())?"Yes":"No");
        cv.put("qn8",(rdo_qn8_yes.isChecked())?"Yes":"No");
        cv.put("qn9",(rdo_qn9_yes.isChecked())?"Yes":"No");
        cv.put("qn10",(rdo_qn10_yes.isChecked())?"Yes":"No");
        cv.put("qn11",(rdo_qn11_yes.isChecked())?"Yes":"No");
        // Concatenating with "" turns the Editable into a String; an empty field is stored as "".
        cv.put("qn11_service", "" + txt_service.getText());
        cv.put("qn11_posting", "" + txt_posting.getText());
        cv.put("qn11_monthly_income", "" + txt_income.getText());

        int r = db.update("prapatra_k2",cv,"entry_id=?",new String[]{String.valueOf(entry_id)});

        if(r>0)
        {
            flag = true;
        }
        return flag;
    }
    /**
     * Checks only when question 11 is Yes, testing service, posting and income in that order and
     * reporting just the first empty one. For example, with service filled and posting empty it
     * shows the posting message and skips income. Only length is tested, so a field of spaces
     * passes.
     */
    boolean validate()
    {
        boolean flag=true;
        String msg="";
        if(rdo_qn11_yes.isChecked())
        {
            if(txt_service.getText().length()==0)
            {
                msg="पेशा का नाम (Name Of Service) लिखना अनिवार्य है ।";
                flag=false;
            }
            else if(txt_posting.getText().length()==0)
            {
                msg="Place Of Posting लिखना अनिवार्य है ।";
                flag=false;
            }
            else if(txt_income.getText().length()==0)
            {
                msg="मासिक आमदनी (Monthly Income) लिखना अनिवार्य है ।";
                flag=false;
            }
        }
        // One dialog at most, carrying the message of the first missing field.
        if(flag==false)
            Utility.msgdlg(this,"Sahayak",msg).show();



        return flag;
    }
    /**
     * super is not called, so Back never leaves this screen; it only shows a dialog whose OK
     * button just dismisses it.
     */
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
        // Releases the connection opened in onCreate; super runs first.
        db.close();
    }
}
