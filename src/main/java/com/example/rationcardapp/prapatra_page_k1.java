/*
 * Collects the first page of an applicant form and stores it as a new local record. onCreate loads
 * the user's district from a remote query, and choosing a district fetches its blocks in the
 * background through myclass_add_item_in_block. Both responses are text with records split by
 * ':::' and code and name split by '__'. On submit, validate checks the fields in order, an
 * entry_id is built from the device ID and the current time, and save_data inserts the row into
 * prapatra_k1 plus entry_id-only rows in prapatra_k2 and prapatra_k_images. Only a positive row id
 * from the main insert sends entry_id on to prapatra_page_k2.
 */
package com.example.rationcardapp;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import java.util.Locale;

public class prapatra_page_k1 extends AppCompatActivity {

    Spinner cmb_dist,cmb_block;
    EditText txt_sub_div,txt_nm,txt_adhar_no,txt_house_no,txt_mob,txt_hus_nm,txt_address,txt_ifsc_code,txt_acc_no,
            txt_bank_nm,txt_branch_nm;
    Button btn_submit;

    /**
     * Set from the district and block spinners and written into the record by save_data; cleared
     * to empty strings when the district placeholder is selected.
     */
    String dist_code,dist_nm,block_code,block_nm;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_k1);

        dbclass dbc=new dbclass(this);
        db=dbc.getWritableDatabase();

        cmb_dist=findViewById(R.id.cmb_prapatra_k1_dist);
        cmb_block=findViewById(R.id.cmb_prapatra_k1_block);

        txt_sub_div=findViewById(R.id.txt_prapatra_k1_sub_div);
        txt_nm=findViewById(R.id.txt_prapatra_k1_name);
        txt_adhar_no=findViewById(R.id.txt_prapatra_k1_adhar);
        txt_house_no=findViewById(R.id.txt_prapatra_k1_house_no);
        txt_mob=findViewById(R.id.txt_prapatra_k1_mob);
        txt_hus_nm=findViewById(R.id.txt_prapatra_k1_hus_name);
        txt_address=findViewById(R.id.txt_prapatra_k1_address);
        txt_ifsc_code=findViewById(R.id.txt_prapatra_k1_ifsc_code);
        txt_acc_no=findViewById(R.id.txt_prapatra_k1_acc_no);
        txt_bank_nm=findViewById(R.id.txt_prapatra_k1_bank_name);
        txt_branch_nm=findViewById(R.id.txt_prapatra_k1_branch_name);


        btn_submit=findViewById(R.id.btn_prapatra_page_k1_submit);

        // The query restricts the list to user_info.dist_code, so the spinner holds the
        // placeholder plus the rows returned for that one ID.
        String qry="select District_ID,District_name from m_district where  District_ID='"+user_info.dist_code+"' order by District_name";
        String arr_dist[]=Connectivity.get_records_orcl(qry).split(":::");
        ArrayList<String> al_dist_code=new ArrayList<>();
        ArrayList<String> al_dist_nm=new ArrayList<>();

        // Index 0 is a placeholder in both lists, so a spinner position can be used directly as an
        // index into al_dist_code; validate treats position 0 as nothing chosen.
        al_dist_code.add(0,"0");
        al_dist_nm.add(0,"---SELECT DISTRICT---");

        for (String dist:arr_dist)
        {
            // An entry without '__' is taken as a message rather than data: it is shown in a
            // dialog and parsing stops, keeping any districts already added, so a plain text
            // response leaves only the placeholder.
            if(!dist.contains("__"))
            {
                Utility.msgdlg(this,"Jeevika",dist).show();
                break;
            }
            al_dist_code.add(dist.split("__")[0]);
            al_dist_nm.add(dist.split("__")[1]);
        }
        ArrayAdapter<String> da=new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,al_dist_nm);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_dist.setAdapter(da);
        cmb_dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int pos=cmb_dist.getSelectedItemPosition();
                if(pos>0)
                {
                    // For example, picking the second spinner entry gives pos 1, and dist_code
                    // becomes al_dist_code.get(1), the first code from the response.
                    dist_code=""+al_dist_code.get(pos);
                    dist_nm=cmb_dist.getSelectedItem().toString();

                    // The block query is filtered by both the chosen district and
                    // user_info.block_code, and it runs on a background thread through the
                    // AsyncTask.
                    String block_qry="select Block_ID,BLOCK_name from m_block where district_id='"+dist_code+"'" +
                            " and block_id='"+user_info.block_code+"' order by block_name";
                    myclass_add_item_in_block m1=new myclass_add_item_in_block();
                    m1.execute(block_qry);
                }
                else
                {
                    // Removing the adapter empties the block spinner, and the stored codes and
                    // names are blanked so they no longer hold the previous district's values.
                    cmb_block.setAdapter(null);
                    dist_code="";
                    dist_nm="";
                    block_code="";
                    block_nm="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()) {
                    // entry_id is the device ID, then the year, then month, day, hour, minute and
                    // second as two digits each; for example, month 3, day 7, 9:05:02 gives
                    // '0307090502' after the year, with the month used as returned.
                    String entry_id=Utility.getDeviceUniqueID(prapatra_page_k1.this)+Utility.get_current_year()+String.format(Locale.US,"%02d%02d%02d%02d%02d",
                            Utility.get_current_month(),Utility.get_current_days(),Utility.get_current_hour(),
                            Utility.get_current_minute(),Utility.get_current_second());

                    // Moving to the next page and finishing happen only when save_data reports
                    // success; otherwise the user stays on this form.
                    if(save_data(entry_id))
                    {
                        Intent i=new Intent(prapatra_page_k1.this,prapatra_page_k2.class);
                        i.putExtra("entry_id", entry_id);
                        startActivity(i);
                        finish();
                    }

                }
            }
        });
    }

    /**
     * Fetches the block list off the main thread and fills cmb_block; each district selection
     * creates a new instance with its own fresh lists.
     */
    class myclass_add_item_in_block extends AsyncTask<String,String,String>
    {
        ArrayList<String> al_block_id=new ArrayList<>();
        ArrayList<String> al_block_nm=new ArrayList<>();
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... strings) {
            String res=Connectivity.get_records_orcl(strings[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            // The dialog covers the screen while the request runs and is dismissed first thing in
            // onPostExecute.
            pd = ProgressDialog.show(prapatra_page_k1.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();


            String arr[]=res.split(":::");
            // The whole response is checked once for '__'. If it is present, every entry is split
            // into id and name; otherwise the response text is shown as a message and the block
            // spinner is left unchanged.
            if(res.contains("__"))
            {
                al_block_id.add(0,"0");
                al_block_nm.add(0,"---SELECT BLOCK---");

                for(String block:arr)
                {
                    al_block_id.add(block.split("__")[0]);
                    al_block_nm.add(block.split("__")[1]);
                }

                ArrayAdapter<String> ba=new ArrayAdapter<>(prapatra_page_k1.this,android.R.layout.simple_spinner_item,al_block_nm);
                ba.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_block.setAdapter(ba);
                cmb_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int pos=cmb_block.getSelectedItemPosition();
                        // Only positions above 0 update block_code and block_nm, so reselecting
                        // the placeholder keeps the previous values, which validate still rejects
                        // because it checks the spinner position.
                        if(pos>0)
                        {
                            block_code=""+al_block_id.get(pos);
                            block_nm=cmb_block.getSelectedItem().toString();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            else
            {
                Utility.msgdlg(prapatra_page_k1.this,"Survey App",res).show();
            }
        }
    }

    /**
     * Reads every field as text, adds location, date, user and device details, and writes one
     * prapatra_k1 row with final_submit set to '0'.
     */
    boolean save_data(String entry_id)
    {
        long r=0;
        // Adds one to the month value, unlike entry_id; a month value of 2 and day 7 give
        // year/3/7, without zero padding.
        String cur_date=Utility.get_current_year()+"/"+(Utility.get_current_month()+1)+"/"+Utility.get_current_days();

        ContentValues cv=new ContentValues();

        String sub_div=txt_sub_div.getText()+"";
        String nm=txt_nm.getText()+"";
        String adhar_no=txt_adhar_no.getText()+"";
        String house_no=txt_house_no.getText()+"";
        String mobile=txt_mob.getText()+"";
        String hus_name=txt_hus_nm.getText()+"";
        String address=txt_address.getText()+"";
        String ifsc_code=txt_ifsc_code.getText()+"";
        String acc_number=txt_acc_no.getText()+"";
        String bank_name=txt_bank_nm.getText()+"";
        String branch_name=txt_branch_nm.getText()+"";

        // Each value is concatenated with an empty string, so a null result would be stored as the
        // text 'null'.
        String lat_val=Utility.getLat(prapatra_page_k1.this)+"";
        String long_val=Utility.getLong(prapatra_page_k1.this)+"";
        String location=Utility.getCurrentLocation(prapatra_page_k1.this)+"";

        String device_ID=Utility.getDeviceUniqueID(prapatra_page_k1.this);



        cv.put("entry_id",entry_id);
        cv.put("dist_code",dist_code);
        cv.put("dist_name",dist_nm);
        cv.put("sub_division",sub_div);
        cv.put("block_code",block_code);
        cv.put("block_name",block_nm);

        cv.put("applicant_name",nm);
        cv.put("adhar_no",adhar_no);
        cv.put("house_no",house_no);
        cv.put("mobile",mobile);
        cv.put("hus_name",hus_name);
        cv.put("address",address);
        cv.put("ifsc_code",ifsc_code);
        cv.put("acc_number",acc_number);
        cv.put("bank_name",bank_name);
        cv.put("branch_name",branch_name);


        cv.put("lat_val",lat_val);
        cv.put("long_val",long_val);
        cv.put("location",location);
        cv.put("Entry_Date",cur_date);
        cv.put("Entry_By",user_info.user_id);
        cv.put("device_ID",device_ID);
        cv.put("final_submit","0");

        try
        {
            // db.insert returns the new row id, or -1 on failure; the two execSQL calls then
            // create rows holding only entry_id in prapatra_k2 and prapatra_k_images.
            r=db.insert("prapatra_k1",null,cv);
            db.execSQL("insert into prapatra_k2(entry_id) values(?)",new Object[]{entry_id});
            db.execSQL("insert into prapatra_k_images(entry_id) values(?)",new Object[]{entry_id});
        }catch (Exception e)
        {
            // Any exception is shown in a dialog. If it comes from an execSQL call after a
            // successful insert, r already holds the row id and the method still returns true.
            Utility.msgdlg(this,"",""+e).show();
        }
        return (r>0)?true:false;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one message is shown;
     * Aadhaar and mobile are checked only for a minimum length of 12 and 10 characters.
     */
    boolean validate()
    {
        boolean ret=true;
        String msg="";

        if(cmb_dist.getSelectedItemPosition()==0)
        {
            msg="जिला(District) को चुनना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_sub_div.getText().length()==0)
        {
            msg="अनुमण्डल(Sub Division) लिखना अनिवार्य है ।";
            ret=false;
        }
        else if(cmb_block.getSelectedItemPosition()==0)
        {
            msg="प्रखण्ड(Block) को चुनना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_nm.getText().length()==0)
        {
            msg="आवेदक का नाम लिखना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_adhar_no.getText().length()<12)
        {
            msg="12 अंको का सही आधार संख्या लिखना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_mob.getText().length()<10)
        {
            msg="10 अंको का सही मोबाइल नम्बर लिखना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_hus_nm.getText().length()==0)
        {
            msg="पिता/पति का नाम लिखना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_address.getText().length()==0)
        {
            msg="पुरा पता लिखना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_ifsc_code.getText().length()==0)
        {
            msg="IFSC Code लिखना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_acc_no.getText().length()==0)
        {
            msg="बैंक का खाता संख्या लिखना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_bank_nm.getText().length()==0)
        {
            msg="बैंक का नाम लिखना अनिवार्य है ।";
            ret=false;
        }
        else if(txt_branch_nm.getText().length()==0)
        {
            msg="बैंक का शाखा लिखना अनिवार्य है ।";
            ret=false;
        }

        if(!ret)
        {
            Utility.msgdlg(prapatra_page_k1.this,"Survey App", msg).show();
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
