/*
 * Lets a logged-in user replace their password. The save handler checks the three fields with
 * validate, builds an UPDATE keyed on the shown user id and old password, and hands it to an inner
 * AsyncTask that sends it through Connectivity off the UI thread. The task's result string chooses
 * which dialog appears, and on success the user is sent on to login_page. Back press opens
 * after_login_page, while Close only finishes.
 */
package com.example.rationcardapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class change_password extends AppCompatActivity {
    TextView lbl_user_id;
    EditText txt_old_pass,txt_new_pass1,txt_new_pass2;
    Button btn_save,btn_close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        lbl_user_id=findViewById(R.id.lbl_change_password_user_id);
        txt_old_pass=findViewById(R.id.txt_change_password_old_pass);
        txt_new_pass1=findViewById(R.id.txt_change_password_pass1);
        txt_new_pass2=findViewById(R.id.txt_change_password_pass2);
        btn_close=findViewById(R.id.btn_change_password_close);
        btn_save=findViewById(R.id.btn_change_password_login);

        // The label shows user_info.user_id, and the UPDATE below reads it back from the label as
        // the mobile key, so the row changed is the one whose mobile equals that id.
        lbl_user_id.setText(user_info.user_id);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless validate passes, and validate shows its own message
                // dialog when it fails.
                if(validate()){
                    // single quotes are doubled so user input cannot break out of the SQL literals
                    String qry="update login_table1 set password='"+txt_new_pass1.getText().toString().replace("'","''")+"' where mobile='"+lbl_user_id.getText().toString().replace("'","''")+"' and password='"+txt_old_pass.getText().toString().replace("'","''")+"'";
                    // The WHERE clause also requires the old password, so a wrong old password
                    // matches no row, and the task's result then picks the message.
                    myclass_change_password m1=new myclass_change_password();
                    m1.execute(qry);
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Back opens after_login_page and finishes this screen, whereas Close only finishes and
     * returns to whatever lies below in the activity stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent =new Intent(this, after_login_page.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in order, and the first failure sets the only message shown, so empty old and new
     * fields report only the old password. Emptiness is judged after trim, so all-space input
     * fails, but the match test compares untrimmed text, so "abc " and "abc" differ.
     */
    public boolean validate(){
        String msg="";
        boolean flag=true;
        if(txt_old_pass.getText().toString().trim().length()==0){
            flag=false;
            msg="Must input old password.";
        }else if(txt_new_pass1.getText().toString().trim().length()==0){
            flag=false;
            msg="Must input New password.";
        }else if(txt_new_pass2.getText().toString().trim().length()==0){
            flag=false;
            msg="Must input Confirm password.";
        }else if(!txt_new_pass1.getText().toString().equals(txt_new_pass2.getText().toString())){
            flag=false;
            msg="Password and Confirm Password does not matched";
        }
        if(flag!=true){
            Utility.msgdlg(change_password.this,"Jeevika",msg).show();
        }
        return flag;
    }
    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground sends the query, and
     * onPostExecute dismisses the dialog before reporting, so pd is always set before it is
     * dismissed.
     */
    class myclass_change_password extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            String res= Connectivity.save_record_sql(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(change_password.this,"ProgressDialog","Update Data, Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // Result "1" means success, and OK on that dialog opens login_page and finishes this
            // screen.
            if(res.equals("1")){
                AlertDialog.Builder bldr=Utility.msgdlg(change_password.this,"JEEViKA","Successfully Changed Password.");
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(change_password.this, login_page.class);
                        startActivity(intent);
                        finish();
                    }
                });
                bldr.show();
            }else if(res.equals("0")){
                Utility.msgdlg(change_password.this,"Jeevika","Old Password is Wrong.").show();
            }else{
                Utility.msgdlg(change_password.this,"Jeevika",res).show();
            }
        }
    }


}
