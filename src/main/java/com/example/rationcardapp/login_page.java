/*
 * Signs a user in by building a select over login_table1 from the entered mobile and password and
 * running it through Connectivity.get_one_row_sql on a background AsyncTask. The reply is split on
 * "__" and read by position: its first field must be 1 for an active user. The later fields then
 * fill the shared user_info values before after_login_page opens and this screen closes. A sign-up
 * button opens signup_page on top of this screen.
 */
package com.example.rationcardapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class login_page extends AppCompatActivity {
        EditText txt_uid,txt_pwd;
        Button btn_login,btn_signup;
        TextView lbl_report;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.login_page);

                txt_uid = findViewById(R.id.txt_login_page_user_id);
                txt_pwd = findViewById(R.id.txt_login_page_pwd);
                btn_login = findViewById(R.id.btn_login_page_submit);
                btn_signup = findViewById(R.id.btn_login_page_signup);


                btn_login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Both fields are trimmed before the length test, so input made
                                // only of spaces counts as empty and shows the toast instead of
                                // running a query.
                                if(txt_uid.getText().toString().trim().length()>0 && txt_pwd.getText().toString().trim().length()>0){

                                        // quotes are doubled so the input stays inside the SQL string literals
                                        String qry = "select active,mobile,dist_code,dist_name,block_code,block_name from login_table1 where mobile='"+txt_uid.getText().toString().trim().replace("'","''")
                                                +"' and password='"+txt_pwd.getText().toString().trim().replace("'","''")+"'";

                                        // An AsyncTask instance can run only once, so a new one is
                                        // built on each tap.
                                        myclass_check_login obj = new myclass_check_login();
                                        obj.execute(qry);
                                }
                                else{
                                        Toast.makeText(login_page.this, "Invalid user id or password.", Toast.LENGTH_LONG).show();
                                }

                        }
                });


                btn_signup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                Intent i = new Intent(login_page.this,signup_page.class);
                                startActivity(i);
                        }
                });
        }
        /**
         * Shows a progress dialog, runs the lookup off the UI thread, then handles the reply on
         * the UI thread, in the AsyncTask order onPreExecute, doInBackground, onPostExecute.
         */
        class myclass_check_login extends AsyncTask<String, String, String> {
                ArrayList<String> al = new ArrayList<>();
                ProgressDialog pd;
                String[] arr;
                @Override
                protected String doInBackground(String... params) {
                        // The query is the only parameter, and the text returned by the helper
                        // reaches onPostExecute unchanged.
                        String res = Connectivity.get_one_row_sql(params[0]);
                        return  res;
                }

                @Override
                protected void onPreExecute() {
                        pd = ProgressDialog.show(login_page.this, "ProgressDialog", "Wait for a few Seconds");
                }

                @Override
                protected void onPostExecute(String res) {
                        // Dismissing first closes the dialog on every outcome.
                        pd.dismiss();
                        String[] arr = res.split("__");
                        // A reply without the separator, including an empty one, splits into a
                        // single element and is reported as a wrong id or password.
                        if(arr.length>1){
                                        // Only a first field equal to 1 (case ignored) is
                                        // accepted; any other value is reported as an inactive
                                        // account.
                                        if(arr[0].equalsIgnoreCase("1")){
                                                user_info.ulevel = arr[1];
                                                // user_id is taken from the text box as typed,
                                                // without the trim used when building the query.
                                                user_info.user_id = txt_uid.getText().toString();
                                                // Each later field is read only if the reply is long
                                                // enough; a 4-field reply, for example, sets
                                                // dist_code and dist_nm and leaves both block values
                                                // empty instead of throwing.
                                                user_info.dist_code=arr.length>=3?arr[2]:"";
                                                user_info.dist_nm=arr.length>=4?arr[3]:"";
                                                user_info.block_code=arr.length>=5?arr[4]:"";
                                                user_info.block_nm=arr.length>=6?arr[5]:"";

                                                Intent j = new Intent(login_page.this,after_login_page.class);
                                                startActivity(j);
                                                // Finishing removes the login screen, so Back from
                                                // after_login_page does not return here.
                                                finish();
                                        }
                                        else{
                                                Utility.msgdlg(login_page.this,"Jeevika","User is not active, Please contact super admin. ").show();
                                        }

                        }else {
                                Utility.msgdlg(login_page.this,"Jeevika","Invalid User ID or Password. ").show();
                        }
                }
        }
}
