/*
 * Collects the first page of a ration card rectification application: a district and block picked
 * from lists fetched through Connectivity.get_records_orcl, typed applicant details, and one of
 * four reasons. onCreate wires the views and fills the district spinner synchronously; picking a
 * district starts an AsyncTask that fills the block spinner, and both listeners keep the chosen
 * codes and names in fields. On submit, validate() must pass before save_data() writes a
 * prapatra_kh1 row plus rows keyed by the same entry_id in prapatra_kh2 and prapatra_kh_images.
 * When save_data reports success, the app opens prapatra_page_kh2 with that id. The writable
 * database opened in onCreate is closed in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

public class prapatra_page_kh1 extends AppCompatActivity
{
    /**
     * Opened once in onCreate, written by save_data and closed in onDestroy, so it must not be
     * used after the activity is destroyed.
     */
    SQLiteDatabase db;
    Spinner cmb_dist,cmb_block;
    EditText txt_sub_div,txt_nm,txt_adhar_no,txt_house_no,txt_mob,txt_hus_nm,txt_address,txt_ration_card_no,txt_other_reason;
    RadioButton rdo_change_resd,rdo_birth_death,rdo_factual_error,rdo_other;
    Button btn_submit;
    LinearLayout lin_other_reason;

    /**
     * Set by the district and block spinner listeners, cleared to "" when the district placeholder
     * is chosen, and copied into the saved row by save_data.
     */
    String dist_code,dist_nm,block_code,block_nm;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prapatra_page_kh1);
        dbclass dbc =new dbclass(this);
        db=dbc.getWritableDatabase();

        cmb_dist=findViewById(R.id.cmb_prapatra_kh1_dist);
        cmb_block=findViewById(R.id.cmb_prapatra_kh1_block);
        txt_sub_div=findViewById(R.id.txt_prapatra_kh1_sub_div);
        txt_nm=findViewById(R.id.txt_prapatra_kh1_name);
        txt_adhar_no=findViewById(R.id.txt_prapatra_kh1_adhar);
        txt_house_no=findViewById(R.id.txt_prapatra_kh1_house_no);
        txt_mob=findViewById(R.id.txt_prapatra_kh1_mob);
        txt_hus_nm=findViewById(R.id.txt_prapatra_kh1_hus_name);
        txt_address=findViewById(R.id.txt_prapatra_kh1_address);
        txt_ration_card_no=findViewById(R.id.txt_prapatra_kh1_ration_card_no);
        txt_other_reason=findViewById(R.id.txt_prapatra_kh1_other_reason);

        rdo_change_resd=findViewById(R.id.rdo_prapatra_kh1_change_resd);
        rdo_birth_death=findViewById(R.id.rdo_prapatra_kh1_death_birth);
        rdo_factual_error=findViewById(R.id.rdo_prapatra_kh1_factual_error);
        rdo_other=findViewById(R.id.rdo_prapatra_kh1_other);

        btn_submit=findViewById(R.id.btn_prapatra_page_kh1_submit);

        lin_other_reason=findViewById(R.id.lin_prapatra_kh1_other_reason);
        // Starts hidden because the default reason checked below is not "Other".
        lin_other_reason.setVisibility(View.GONE);

        // Preselects the first reason, so save_data normally has a non-empty reason_rectification.
        rdo_change_resd.setChecked(true);
        // Each of the four reason listeners re-evaluates the same expression, so the extra text
        // panel follows the current state of rdo_other whichever reason is clicked.
        rdo_change_resd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lin_other_reason.setVisibility( (rdo_other.isChecked())?View.VISIBLE :View.GONE);
            }
        });
        rdo_birth_death.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lin_other_reason.setVisibility( (rdo_other.isChecked())?View.VISIBLE :View.GONE);
            }
        });
        rdo_factual_error.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lin_other_reason.setVisibility( (rdo_other.isChecked())?View.VISIBLE :View.GONE);
            }
        });
        rdo_other.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lin_other_reason.setVisibility( (rdo_other.isChecked())?View.VISIBLE :View.GONE);
            }
        });
        // add item in dist
        String qry="select District_ID,District_name from m_district " +
                " where  District_ID='"+user_info.dist_code+"'  order by District_name";


        // The result is one string of records separated by ":::", each record holding code and
        // name separated by "__"; for example "12__DistA:::" gives code "12" and name "DistA". A
        // record without "__" is shown as a message and parsing stops there. The query is limited
        // to user_info.dist_code, so the list holds the placeholder plus at most that district's
        // rows.
        String arr_dist[] = Connectivity.get_records_orcl(qry).split(":::");
        final ArrayList<String> al_dist_code = new ArrayList<>();
        final ArrayList<String> al_dist_nm = new ArrayList<>();
        // add item with 0 index

        al_dist_code.add(0,"0");
        // Position 0 is a placeholder with code "0", which keeps the code and name lists aligned
        // so a spinner position indexes both.
        al_dist_nm.add(0,"---SELECT DISTRICT---");
        // get data from array
        for(String dist:arr_dist)
        {
            if(!dist.contains("__"))
            {
                Utility.msgdlg(this,"Jeevika",dist).show();
                break;
            }
            al_dist_code.add(dist.split("__")[0]);
            al_dist_nm.add(dist.split("__")[1]);
        }
        ArrayAdapter da = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,al_dist_nm);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_dist.setAdapter(da);
        cmb_dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Only a real district (position above 0) triggers the block lookup, which is
                // limited to that district and user_info.block_code and runs off the main thread.
                int pos= cmb_dist.getSelectedItemPosition();
                if(pos >0)
                {
                    dist_code=al_dist_code.get(pos)+"";
                    dist_nm=cmb_dist.getSelectedItem().toString();

                    String block_qry="select Block_ID,BLOCK_name from m_block where district_id='"+dist_code+"' and block_id='"+user_info.block_code+"' order by block_name";
                    myclass_add_item_in_block m1 = new myclass_add_item_in_block();
                    m1.execute(block_qry);
                }
                else
                {
                    // Choosing the placeholder removes the block list and clears all four
                    // selection fields, so no stale block survives a district reset.
                    cmb_block.setAdapter(null);
                    dist_code="";
                    dist_nm="";
                    block_nm="";
                    block_code="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(validate()==true)
                {
                    // The id joins the device id, the year, and month, day, hour, minute and
                    // second as two digits each; for example month 3, day 7 at 09:05:02 adds
                    // "0307090502" after the year. The same id links the rows created in save_data
                    // and is handed to the next page.
                    String entry_id= Utility.getDeviceUniqueID(prapatra_page_kh1.this) +
                            Utility.get_current_year() + String.format(Locale.US, "%02d%02d%02d%02d%02d", Utility.get_current_month(), Utility.get_current_days(),
                            Utility.get_current_hour(), Utility.get_current_minute(), Utility.get_current_second());
                    // The next page opens only when the insert succeeded; finish() takes this page
                    // off the back stack so it is not shown again on back.
                    boolean b= save_data(entry_id);
                    if(b==true)
                    {
                        Intent intent = new Intent(prapatra_page_kh1.this,prapatra_page_kh2.class);
                        intent.putExtra("entry_id",entry_id);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        });
    }


    boolean save_data(String entry_id)
    {
        long row_id=0;
        // Built as year/month+1/day without zero padding, so 2 March would read like "…/3/2".
        String cur_date=Utility.get_current_year()+"/"+(Utility.get_current_month()+1)+"/"+Utility.get_current_days();
        ContentValues cv = new ContentValues();

        String rectification="";
        // The checks run in order and each later match overwrites the earlier value, so if several
        // buttons were checked "Other" would win.
        rectification=(rdo_change_resd.isChecked())?"Change Residence":rectification;
        rectification=(rdo_birth_death.isChecked())?"Birth/Deth":rectification;
        rectification=(rdo_factual_error.isChecked())?"Factual Error":rectification;
        rectification=(rdo_other.isChecked())?"Other":rectification;

        String other_reason="";
        // The free-text reason is stored only when "Other" is checked; otherwise an empty string
        // is saved.
        other_reason=(rdo_other.isChecked())?txt_other_reason.getText()+"":other_reason;

        String sub_div=txt_sub_div.getText()+"";
        String nm=txt_nm.getText()+"";
        String adhar_no=txt_adhar_no.getText()+"";
        String house_no=txt_house_no.getText()+"";
        String mobile=txt_mob.getText()+"";
        String hus_name=txt_hus_nm.getText()+"";
        String address=txt_address.getText()+"";
        String ration_card_no=txt_ration_card_no.getText()+"";
        // Location values are turned into text with string concatenation before storing.
        String lat_val=""+ Utility.getLat(this) ;
        String long_val=""+ Utility.getLong(this);
        String location=""+Utility.getCurrentLocation(this);
        String device_ID=Utility.getDeviceUniqueID(this);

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
        cv.put("ration_card_no",ration_card_no);
        cv.put("reason_rectification",rectification);
        cv.put("other_reason",other_reason);
        cv.put("lat_val",lat_val);
        cv.put("long_val",long_val);
        cv.put("location",location);
        cv.put("Entry_Date",cur_date);
        cv.put("Entry_By",user_info.user_id);
        cv.put("device_ID",device_ID);
        // Every new record is stored with final_submit set to "0".
        cv.put("final_submit","0");


        try
        {
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, which is why the
            // result is judged by row_id.
            row_id = db.insert("prapatra_kh1",null,cv);
            // create the matching rows for the following pages
            db.execSQL("insert into prapatra_kh2(entry_id) values(?)",new Object[]{entry_id});
            // The rows for the following pages are created here with only entry_id, so those pages
            // can update rows that already exist.
            db.execSQL("insert into prapatra_kh_images(entry_id) values(?)",new Object[]{entry_id});

        }
        catch (Exception ex)
        {
            // Any exception from the inserts is shown to the user as its text, and row_id keeps
            // whatever value it had before the failure.
            Utility.msgdlg(this,"",ex+"").show();
        }
        // Success depends only on the prapatra_kh1 insert having returned a positive row id.
        return (row_id>0)?true:false;

    }



    /**
     * Checks the fields in a fixed order and stops at the first failure, showing just that one
     * Hindi message. Aadhaar and mobile are checked only for minimum length (12 and 10
     * characters), so longer input passes here; house number is not checked. The other-reason text
     * is required only when "Other" is checked.
     */
    boolean validate()
    {
        boolean b_res=true;
        String msg="";
        if(cmb_dist.getSelectedItemPosition()==0)
        {
            msg="जिला(District) को चुनना अनिवार्य है ।";
            b_res=false;
        }
        else if(txt_sub_div.getText().length()==0)
        {
            msg="अनुमण्डल(Sub Division) लिखना अनिवार्य है ।";
            b_res=false;
        }
        else if(cmb_block.getSelectedItemPosition()==0)
        {
            msg="प्रखण्ड(Block) को चुनना अनिवार्य है ।";
            b_res=false;
        }
        else if(txt_nm.getText().length()==0)
        {
            msg="आवेदक का नाम लिखना अनिवार्य है ।";
            b_res=false;
        }
        else if(txt_adhar_no.getText().length()<12)
        {
            msg="12 अंको का सही आधार संख्या लिखना अनिवार्य है ।";
            b_res=false;
        }
        else if(txt_mob.getText().length()<10)
        {
            msg="10 अंको का सही मोबाइल नम्बर लिखना अनिवार्य है ।";
            b_res=false;
        }
        else if(txt_hus_nm.getText().length()==0)
        {
            msg="पिता/पति का नाम लिखना अनिवार्य है ।";
            b_res=false;
        }
        else if(txt_address.getText().length()==0)
        {
            msg="पुरा पता लिखना अनिवार्य है ।";
            b_res=false;
        }
        else if(txt_ration_card_no.getText().length()==0)
        {
            msg="राशन कार्ड का नम्बर लिखना अनिवार्य है ।";
            b_res=false;
        }
        else if(rdo_other.isChecked() && txt_other_reason.getText().length()==0)
        {
            msg="अन्य कारण के बारे में लिखना अनिवार्य है ।";
            b_res=false;
        }

        if(b_res==false)
        {
            Utility.msgdlg(this,"Jeevika",msg).show();
        }
        return  b_res;
    }

    /**
     * Runs the block query in the background and fills cmb_block on the main thread, with a
     * progress dialog shown meanwhile.
     */
    class myclass_add_item_in_block extends AsyncTask<String, String,String>
    {
        ProgressDialog pd;
        /**
         * Each district pick creates a new task, so these lists start empty for every lookup.
         */
        ArrayList<String> al_block_id=new ArrayList<>();
        ArrayList<String> al_block_nm=new ArrayList<>();

        @Override
        protected String doInBackground(String... strings)
        {
            String res= Connectivity.get_records_orcl(strings[0]);
            return res;
        }

        @Override
        protected void onPreExecute()
        {
            pd= ProgressDialog.show(prapatra_page_kh1.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            // The response is split only after dismissing the dialog, so the dialog closes even
            // when the response is an error message.
            String arr[]=res.split(":::");
            // The whole response is tested for "__"; a response without it is treated as a message
            // and shown instead of a list.
            if(res.contains("__"))
            {
                // The placeholder at position 0 mirrors the district list, which is what validate
                // relies on when it rejects position 0.
                al_block_id.add(0,"0");
                al_block_nm.add(0,"---SELECT BLOCK---");

                for(String str :arr)
                {
                    al_block_id.add(str.split("__")[0]);
                    al_block_nm.add(str.split("__")[1]);
                }

                ArrayAdapter da = new ArrayAdapter<String>(prapatra_page_kh1.this, android.R.layout.simple_spinner_item,al_block_nm);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_block.setAdapter(da);
                // Block code and name are updated only for a real block (position above 0);
                // choosing the placeholder leaves the previous values, and validate then blocks
                // submission.
                cmb_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                    {
                        int pos =cmb_block.getSelectedItemPosition();

                        if(pos>0)
                        {
                            block_code=al_block_id.get(pos);
                            block_nm=cmb_block.getSelectedItem().toString();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            else
            {
                Utility.msgdlg(prapatra_page_kh1.this,"Jeevika",res).show();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the database opened in onCreate.
        db.close();
    }
}
