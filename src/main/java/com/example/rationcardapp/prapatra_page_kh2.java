/*
 * Collects eleven yes/no answers and three details tied to question 11 for one form entry. It
 * writes them into the existing prapatra_kh2 row for the entry_id passed in by the previous
 * screen. onCreate opens a writable database, binds the views, sets every answer to No and wires
 * the submit button. Submit runs validate, then save_data, and only when both succeed opens the
 * Aadhaar photo screen with the same entry_id and finishes this one. The database handle lives
 * from onCreate to onDestroy, and Back is blocked by a dialog.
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

public class prapatra_page_kh2 extends AppCompatActivity {

    /**
     * Each question has a yes and a no button, but save_data reads only the yes button, so a
     * question is saved as Yes exactly when its yes button is checked.
     */
    RadioButton rdo_qn1_yes,rdo_qn1_no,
            rdo_qn2_yes,rdo_qn2_no,rdo_qn3_yes,rdo_qn3_no,
            rdo_qn4_yes,rdo_qn4_no,rdo_qn5_yes,rdo_qn5_no,
            rdo_qn6_yes,rdo_qn6_no,rdo_qn7_yes,rdo_qn7_no,
            rdo_qn8_yes,rdo_qn8_no,rdo_qn9_yes,rdo_qn9_no,
            rdo_qn10_yes,rdo_qn10_no,rdo_qn11_yes,rdo_qn11_no;

    EditText txt_service, txt_posting, txt_income;

    LinearLayout lin_qn11;

    Button btn_submit;

    SQLiteDatabase db;

    String entry_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_kh2);

        dbclass dbc = new dbclass(this);
        db = dbc.getWritableDatabase();

        // Key of the row to update; if the extra is missing this stays null and String.valueOf
        // later turns it into the text "null" for the query.
        entry_id = getIntent().getStringExtra("entry_id");

        rdo_qn1_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn1_yes);
        rdo_qn1_no = findViewById(R.id.rdo_prapatra_page_kh2_qn1_no);

        rdo_qn2_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn2_yes);
        rdo_qn2_no = findViewById(R.id.rdo_prapatra_page_kh2_qn2_no);

        rdo_qn3_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn3_yes);
        rdo_qn3_no = findViewById(R.id.rdo_prapatra_page_kh2_qn3_no);

        rdo_qn4_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn4_yes);
        rdo_qn4_no = findViewById(R.id.rdo_prapatra_page_kh2_qn4_no);

        rdo_qn5_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn5_yes);
        rdo_qn5_no = findViewById(R.id.rdo_prapatra_page_kh2_qn5_no);

        rdo_qn6_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn6_yes);
        rdo_qn6_no = findViewById(R.id.rdo_prapatra_page_kh2_qn6_no);

        rdo_qn7_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn7_yes);
        rdo_qn7_no = findViewById(R.id.rdo_prapatra_page_kh2_qn7_no);

        rdo_qn8_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn8_yes);
        rdo_qn8_no = findViewById(R.id.rdo_prapatra_page_kh2_qn8_no);

        rdo_qn9_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn9_yes);
        rdo_qn9_no = findViewById(R.id.rdo_prapatra_page_kh2_qn9_no);

        rdo_qn10_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn10_yes);
        rdo_qn10_no = findViewById(R.id.rdo_prapatra_page_kh2_qn10_no);

        rdo_qn11_yes = findViewById(R.id.rdo_prapatra_page_kh2_qn11_yes);
        rdo_qn11_no = findViewById(R.id.rdo_prapatra_page_kh2_qn11_no);

        txt_service = findViewById(R.id.txt_prapatra_page_kh2_qn11_service_nm);
        txt_posting = findViewById(R.id.txt_prapatra_page_kh2_qn11_posting);
        txt_income = findViewById(R.id.txt_prapatra_page_kh2_qn11_service_income);

        lin_qn11 = findViewById(R.id.lin_prapatra_page_kh2_qn11);
        // Hidden at start to match the default No answer for question 11 set below.
        lin_qn11.setVisibility(View.GONE);

        btn_submit = findViewById(R.id.btn_prapatra_page_kh2_submit);

        // Every question starts at No, so a user who touches nothing saves eleven "No" values and
        // validate has nothing to check.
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

        rdo_qn11_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the yes button's current state instead of assuming which button fired, so
                // the details panel matches the answer; the no listener below repeats the same
                // check.
                if(rdo_qn11_yes.isChecked())
                {
                    lin_qn11.setVisibility(View.VISIBLE);
                }
                else
                {
                    lin_qn11.setVisibility(View.GONE);
                }
            }
        });

        rdo_qn11_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rdo_qn11_yes.isChecked())
                {
                    lin_qn11.setVisibility(View.VISIBLE);
                }
                else
                {
                    lin_qn11.setVisibility(View.GONE);
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate already shows its own message on failure, so nothing else happens here;
                // a failed save shows "Data Not Saved." and stays on this page.
                if(validate()) {
                    if (save_data()) {
                        Intent next = new Intent(prapatra_page_kh2.this, prapatra_page_kh_take_photo_adhar.class);
                        next.putExtra("entry_id", entry_id);
                        startActivity(next);
                        // Finishing removes this page from the back stack, so the next screen
                        // cannot return to it.
                        finish();
                    }
                    else
                    {
                        Utility.msgdlg(prapatra_page_kh2.this,"","Data Not Saved.").show();
                    }
                }
            }
        });
    }

    /**
     * Builds one ContentValues with a "Yes"/"No" string per question plus the three text fields,
     * then updates the prapatra_kh2 row for entry_id. It never inserts, so it returns true only
     * when a row for this entry already exists and at least one row changed.
     */
    boolean save_data()
    {
        boolean flag = false;

        ContentValues cv = new ContentValues();

        cv.put("qn1", rdo_qn1_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn2", rdo_qn2_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn3", rdo_qn3_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn4", rdo_qn4_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn5", rdo_qn5_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn6", rdo_qn6_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn7", rdo_qn7_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn8", rdo_qn8_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn9", rdo_qn9_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn10", rdo_qn10_yes.isChecked() == true ? "Yes" : "No");
        cv.put("qn11", rdo_qn11_yes.isChecked() == true ? "Yes" : "No");
        // Appending "" turns the Editable into a String; the three details are saved even when
        // question 11 is No, holding whatever the hidden fields contain, often empty text.
        cv.put("qn11_service", txt_service.getText() + "");
        cv.put("qn11_posting", txt_posting.getText() + "");
        cv.put("qn11_monthly_income", txt_income.getText() + "");

        int r = db.update("prapatra_kh2",cv,"entry_id=?",new String[]{String.valueOf(entry_id)});
        if(r > 0)
        {
            flag = true;
        }

        return flag;
    }

    /**
     * Only question 11 can fail. When it is Yes the fields are tested in the order service,
     * posting, income, and only the first empty one is reported. For example, service filled with
     * posting and income empty gives only the posting message.
     */
    boolean validate()
    {
        boolean flag = true;
        String msg = "";

        if(rdo_qn11_yes.isChecked())
        {
            // Length 0 means empty; a field holding only spaces passes.
            if (txt_service.getText().length() == 0) {
                flag = false;
                msg = "पेशा का नाम (Name Of Service) लिखना अनिवार्य है ।";
            }
            else if(txt_posting.getText().length() == 0)
            {
                flag = false;
                msg = "Place Of Posting लिखना अनिवार्य है ।";
            }
            else if(txt_income.getText().length() == 0)
            {
                flag = false;
                msg = "मासिक आमदनी (Monthly Income) लिखना अनिवार्य है ।";
            }
        }

        if(flag == false)
        {
            Utility.msgdlg(prapatra_page_kh2.this,"Ration Card App",msg).show();
        }

        return flag;
    }

    @Override
    public void onBackPressed(){
        // Back is not passed to super, so the activity stays open; OK only closes the dialog.
        AlertDialog.Builder bldr = Utility.msgdlg(prapatra_page_kh2.this,"Ration Card App","You can not move Back without final Save.");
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
