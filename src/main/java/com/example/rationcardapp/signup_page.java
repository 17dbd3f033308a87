/*
 * Registers a new user. It loads districts from a remote database when the screen opens, loads the
 * chosen district's blocks in the background, and after validation sends an insert into
 * login_table1 with the district, block, name, mobile and password, marked inactive and dated by
 * the server. Remote results come back as one string with rows separated by ":::" and columns by
 * "__"; a reply without "__" is treated as a message and shown. Spinner listeners keep dist_code,
 * dist_nm, block_code and block_nm in step with the selections, and these fields feed the insert.
 * A reply of "1" leads to the login page.
 */
package com.example.rationcardapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class signup_page extends AppCompatActivity {

    Spinner cmb_dist,cmb_block;
    EditText txt_unm,txt_mob,txt_pwd,txt_cpwd;
    Button btn_save,btn_cancel;

    /**
     * Reset to "" when the district spinner returns to its placeholder; the block pair is set only
     * when a real block is picked.
     */
    String dist_code,dist_nm,block_code,block_nm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_page);

        cmb_dist = findViewById(R.id.cmb_user_regs_dist);
        cmb_block = findViewById(R.id.cmb_user_regs_block);
        txt_unm = findViewById(R.id.txt_user_regs_nm);
        txt_mob = findViewById(R.id.txt_user_regs_uid);
        txt_pwd = findViewById(R.id.txt_user_regs_pass1);
        txt_cpwd = findViewById(R.id.txt_user_regs_pass2);
        btn_save = findViewById(R.id.btn_user_regs_regs);
        btn_cancel = findViewById(R.id.btn_user_regs_cancel);

        // Unlike the block lookup, this query runs directly in onCreate, so the screen waits for
        // the reply before showing.
        String qry = "select District_ID,District_name from m_district order by District_name";
        String data = Connectivity.get_records_orcl(qry);
        String arr_dist[] = data.split(":::");
        final ArrayList<String> al_dist_nm = new ArrayList<>();
        final ArrayList<String> al_dist_code = new ArrayList<>();
        // The placeholder at index 0 keeps both lists aligned with spinner positions. For example,
        // a reply of "5__A:::7__B" gives codes [0,5,7] and names [placeholder,A,B], so position 2
        // maps to code 7.
        al_dist_code.add(0,"0");
        al_dist_nm.add(0,"---SELECT DISTRICT---");
        for(String dist:arr_dist){
            // The first entry without "__" is taken as an error text: it is shown, and the loop
            // stops, keeping only the entries before it.
            if(!dist.contains("__")){
                Utility.msgdlg(this,"Jeevika",dist).show();
                break;
            }
            al_dist_code.add(dist.split("__")[0]);
            al_dist_nm.add(dist.split("__")[1]);
        }
        ArrayAdapter da = new ArrayAdapter(this,android.R.layout.simple_spinner_item,al_dist_nm);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_dist.setAdapter(da);

        cmb_dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int pos = cmb_dist.getSelectedItemPosition();
                if(pos>0){
                    dist_code = ""+al_dist_code.get(pos);
                    dist_nm = cmb_dist.getSelectedItem().toString();
                    // dist_code comes from the district list at the same spinner position, so only
                    // codes the server returned are placed in this query.
                    String block_qry = "select Block_ID,BLOCK_name from m_block where district_id='"+dist_code+"' order by block_name";
                    myclass_add_item_in_block aitb = new myclass_add_item_in_block();
                    // A new task runs for each district choice, and its result replaces the block
                    // spinner's adapter.
                    aitb.execute(block_qry);
                }
                else{
                    // Clearing the block adapter and all four fields means a save cannot reuse a
                    // block from a previously chosen district.
                    cmb_block.setAdapter(null);
                    dist_code="";
                    dist_nm="";
                    block_nm="";
                    block_code="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(validate()){
                   // Each user-supplied value goes through sql_str before being quoted; active is
                   // fixed at 0 and the date comes from the server's getdate().
                   String qry = "insert into login_table1(dist_code,dist_name,block_code,block_name,user_name,mobile,password,active,creation_date) " +
                           "values('"+ sql_str(dist_code)+"','"+ sql_str(dist_nm)+"','"+ sql_str(block_code)+"','"+ sql_str(block_nm)+"'," +
                           "'"+ sql_str(""+txt_unm.getText())+"','"+ sql_str(""+txt_mob.getText())+"','"+ sql_str(""+txt_pwd.getText())+"',0,getdate())";
                   myclass_save_signup_data svsd = new myclass_save_signup_data();
                   svsd.execute(qry);
               }
            }
        });
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    static String sql_str(String s){
        return s == null ? null : s.replace("'","''");
    }

    /**
     * Runs two independent checks, location first and then the user fields. A later failure
     * overwrites msg, so only the last message is shown, while b stays false if any check failed.
     * For example, no district and an empty name show "Please type user name." and return false.
     */
    public boolean validate(){
        boolean b = true;
        String msg = "";
        if(cmb_dist.getSelectedItemPosition()==0){
            msg = "Please Select any District.";
            b=false;
        }
        else if(cmb_block.getSelectedItemPosition()==0){
            msg = "Please Select any Block.";
            b=false;
        }

        if(txt_unm.getText().toString().trim().length()==0){
            msg = "Please type user name.";
            b=false;
        }
        else if(txt_mob.getText().toString().trim().length()<10){
            msg = "Please Input Your 10 digits Correct Mobile Number.";
            b=false;
        }
        else if(txt_pwd.getText().toString().trim().length()==0 || txt_cpwd.getText().toString().trim().length()==0){
            msg = "Please give any password and confirm password.";
            b=false;
        }
        else if(!txt_pwd.getText().toString().equals(txt_cpwd.getText().toString())){
            msg = "Password and confirm password does not matched";
            b=false;
        }

        if(msg.length()>0){
            Utility.msgdlg(this,"Jeevika",msg).show();
        }
        return b;
    }

    /**
     * Fetches the block rows for one district query; each instance starts with empty lists, so the
     * position-to-id mapping is rebuilt for every district choice.
     */
    class myclass_add_item_in_block extends AsyncTask<String,String,String> {

        ArrayList<String> al_block_nm = new ArrayList<>();
        ArrayList<String> al_block_id = new ArrayList<>();
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res = Connectivity.get_records_orcl(strings[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(signup_page.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            String[] arr = res.split(":::");
            // The whole reply is tested once for "__", and then every ":::" piece is split as a
            // block row, with "0" and a placeholder at index 0 to match spinner positions.
            if(res.contains("__")) {
                al_block_id.add(0, "0");
                al_block_nm.add(0, "---SELECT BLOCK---");
                for (String block : arr) {
                    al_block_id.add(block.split("__")[0]);
                    al_block_nm.add(block.split("__")[1]);
                }
                ArrayAdapter da = new ArrayAdapter(signup_page.this, android.R.layout.simple_spinner_item, al_block_nm);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_block.setAdapter(da);

                // Picking position 0 leaves block_code and block_nm as they were, but validate
                // still rejects position 0.
                cmb_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int pos = cmb_block.getSelectedItemPosition();
                        if(pos>0){
                            block_code = al_block_id.get(pos);
                            block_nm = cmb_block.getSelectedItem().toString();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            else{
                Utility.msgdlg(signup_page.this,"Jeevika",res).show();
            }
        }
    }

    /**
     * Sends the prepared insert in the background; the reply decides between moving to login and
     * showing a failure dialog.
     */
    class myclass_save_signup_data extends AsyncTask<String,String, String>{

        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res = Connectivity.save_record_sql(strings[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(signup_page.this,"ProgressDialog","Save Data, Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
           // Only the exact reply "1" counts as success; any other reply, including an error text,
           // shows the same slow-connection message.
           if(res.equals("1")){
               AlertDialog.Builder bldr = Utility.msgdlg(signup_page.this,"JEEViKA","Successfully user created.");
               bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Login opens only after the user taps OK, and this screen is finished so
                       // back does not return to the completed form.
                       Intent intent = new Intent(signup_page.this,login_page.class);
                       startActivity(intent);
                       finish();
                   }
               });
               bldr.show();
           }
           else{
               Utility.msgdlg(signup_page.this,"Jeevika","Data Not Saved Due to Internet is too slow.").show();
           }
        }
    }
}
