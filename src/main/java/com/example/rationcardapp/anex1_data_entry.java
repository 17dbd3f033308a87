/*
 * Collects an applicant's basic details for an annex-1 entry and saves them as one row. At
 * creation the district list is fetched synchronously, limited to the logged-in user's district.
 * Choosing a district starts a background task that fetches that district's block list, limited to
 * the user's block. The spinner listeners keep the chosen codes and names in fields, and save_data
 * reads them when the row is built. Submit runs validate, builds an entry ID, inserts the row with
 * final_submit '0', then opens the family screen with that ID and closes this form.
 */
package com.example.rationcardapp;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class anex1_data_entry extends AppCompatActivity
{
    Spinner cmb_dist,cmb_block;
    RadioButton rdo_is_shg_member_yes,rdo_shg_member_no;
    LinearLayout lin_is_shg_member;
    EditText txt_vo_nm,txt_shg_nm,txt_shg_member_nm,txt_sub_div,txt_nm,txt_adhar_no,txt_house_no,txt_mob;
    EditText txt_hus_nm,txt_address,txt_ifsc_code,txt_acc_no,txt_bank_nm,txt_branch_nm;
    Button btn_submit;
    /**
     * Codes and names of the current district and block choices, written by the spinner listeners
     * and read by save_data. They stay null until a choice is made and are all set to empty when
     * the district placeholder is chosen.
     */
    String dist_code,dist_nm,block_code,block_nm;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anex1_data_entry);

        cmb_dist=findViewById(R.id.cmb_anex1_data_entry_dist);
        cmb_block=findViewById(R.id.cmb_anex1_data_entry_block);
        rdo_is_shg_member_yes=findViewById(R.id.rdo_anex1_data_entry_shg_member_yes);
        rdo_shg_member_no=findViewById(R.id.rdo_anex1_data_entry_shg_member_no);

        txt_vo_nm=findViewById(R.id.txt_anex1_data_entry_vo_nm);
        txt_shg_nm=findViewById(R.id.txt_anex1_data_entry_shg_nm);
        txt_shg_member_nm=findViewById(R.id.txt_anex1_data_entry_shg_member_nm);
        txt_sub_div=findViewById(R.id.txt_anex1_data_entry_sub_div);
        txt_nm=findViewById(R.id.txt_anex1_data_entry_name);
        txt_adhar_no=findViewById(R.id.txt_anex1_data_entry_adhar);
        txt_house_no=findViewById(R.id.txt_anex1_data_entry_house_no);
        txt_mob=findViewById(R.id.txt_anex1_data_entry_mob);
        txt_hus_nm=findViewById(R.id.txt_anex1_data_entry_hus_name);
        txt_address=findViewById(R.id.txt_anex1_data_entry_address);
        txt_ifsc_code=findViewById(R.id.txt_anex1_data_entry_ifsc_code);
        txt_acc_no=findViewById(R.id.txt_anex1_data_entry_acc_no);
        txt_bank_nm=findViewById(R.id.txt_anex1_data_entry_bank_name);
        txt_branch_nm=findViewById(R.id.txt_anex1_data_entry_branch_name);
        lin_is_shg_member=findViewById(R.id.lin_anex1_data_entry);
        btn_submit=findViewById(R.id.btn_anex1_data_entry_submit);

        // Yes starts checked, so validate asks for the VO, SHG and member names until No is
        // picked.
        rdo_is_shg_member_yes.setChecked(true);

        // The filter on user_info.dist_code means the list normally holds that single district
        // after the placeholder.
        String qry = "select District_ID,District_name from m_district where  District_ID='" + user_info.dist_code + "' order by District_name";
        // Records are separated by ":::" and fields by "__", as in "code__name:::code__name". A
        // reply without fields (empty, or the server's error text) is shown instead of listed.
        String[] arr_dist = Connectivity.get_records_orcl(qry).split(":::");

        final ArrayList<String> al_dist_code = new ArrayList<>();
        final ArrayList<String> al_dist_nm = new ArrayList<>();
        // Index 0 holds a placeholder with code "0", so spinner position p maps straight to
        // al_dist_code.get(p). validate rejects position 0.
        al_dist_code.add(0,"0");
        al_dist_nm.add(0,"---SELECT DISTRICT---");
        for (String dist : arr_dist)
        {
            // The first record without "__" ends the loop, and records read before it stay listed.
            // For example, an empty reply splits to one empty record, so only the placeholder
            // remains and the empty text is shown.
            if (!dist.contains("__"))
            {
                Utility.msgdlg(this, "Jeevika", dist).show();
                break;
            }
            al_dist_code.add(dist.split("__")[0]);
            al_dist_nm.add(dist.split("__")[1]);

        }
        ArrayAdapter<String> da=new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,al_dist_nm);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_dist.setAdapter(da);

        // Spinners also report their first selection, position 0, which takes the else branch and
        // clears the fields.
        cmb_dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                int pos=cmb_dist.getSelectedItemPosition();

                if (pos>0)
                {
                    dist_code=""+al_dist_code.get(pos);
                    dist_nm=cmb_dist.getSelectedItem().toString();

                    // The block list is keyed both to the chosen district and to the user's own
                    // block.
                    String block_qry="select Block_ID,BLOCK_name from m_block where district_id='" + dist_code
                            + "' and Block_ID='" + user_info.block_code + "'  order by block_name";


                    // A new task object is made for each selection, since an AsyncTask instance
                    // can be executed only once.
                    myclass_add_item_in_block blockTask=new myclass_add_item_in_block();
                    blockTask.execute(block_qry);
                }
                else
                {
                    cmb_block.setAdapter(null);

                    // The chained assignment sets all four fields to the same empty text.
                    dist_code=dist_nm=block_nm=block_code="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both radio handlers run the same test, because a click on either one changes whether Yes
        // is checked. The SHG panel is shown only while Yes is checked.
        rdo_is_shg_member_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (rdo_is_shg_member_yes.isChecked())
                    lin_is_shg_member.setVisibility(View.VISIBLE);
                else
                    lin_is_shg_member.setVisibility(View.GONE);
            }
        });

        rdo_shg_member_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (rdo_is_shg_member_yes.isChecked())
                    lin_is_shg_member.setVisibility(View.VISIBLE);
                else
                    lin_is_shg_member.setVisibility(View.GONE);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // When validate fails it has already shown its message, so nothing more is done
                // here.
                if (validate())
                {
                    // The ID is the device ID followed by the current date and time parts to the
                    // second, each part after the year in two digits so that no two times give the
                    // same text. The same value is stored in the insert and passed to the family
                    // screen.
                    String entry_id=Utility.getDeviceUniqueID(anex1_data_entry.this)+Utility.get_current_year()+String.format(Locale.US,"%02d%02d%02d%02d%02d",
                            Utility.get_current_month(),Utility.get_current_days(),Utility.get_current_hour(),Utility.get_current_minute(),Utility.get_current_second());

                    // If the insert does not report success, the form stays open as filled and no
                    // message is shown here.
                    if (save_data(entry_id))
                    {
                        Intent intent=new Intent(anex1_data_entry.this, anex1_family_data_entry.class);
                        intent.putExtra("entry_id",entry_id);
                        startActivity(intent);
                        // Finishing removes this form from the back stack, so the family screen
                        // cannot return to it.
                        finish();
                    }
                }
            }
        });

    }

    /**
     * Reads every field as text and builds a 27-column insert with each value quoted through
     * sql_str. It returns true only when the server reply is "1". The SHG name fields are stored
     * as typed even when No is chosen and their panel is hidden.
     */
    boolean save_data(String entry_id)
    {
        String is_shg;

        if (rdo_is_shg_member_yes.isChecked())
            is_shg="Yes";
        else
            is_shg="No";

        String vo_nm=""+txt_vo_nm.getText();
        String shg_nm=""+txt_shg_nm.getText();
        String shg_mem_nm=""+txt_shg_member_nm.getText();
        String sub_div=""+txt_sub_div.getText();
        String nm=""+txt_nm.getText();
        String adhar_no=""+txt_adhar_no.getText();
        String house_no=""+txt_house_no.getText();
        String mobile=""+txt_mob.getText();
        String hus_name=""+txt_hus_nm.getText();
        String address=""+txt_address.getText();
        String ifsc_code=""+txt_ifsc_code.getText();
        String acc_number=""+txt_acc_no.getText();
        String bank_name=""+txt_bank_nm.getText();
        String branch_name=""+txt_branch_nm.getText();

        // Concatenating with "" turns whatever the helpers return into text. A null object would
        // become the text "null".
        String lat_val=""+Utility.getLat(anex1_data_entry.this);
        String long_val=""+Utility.getLong(anex1_data_entry.this);
        String location=""+Utility.getCurrentLocation(anex1_data_entry.this);
        String dev_id=Utility.getDeviceUniqueID(anex1_data_entry.this);

        // entry_date comes from getdate() on the database server, not from the device clock.
        // final_submit '0' marks the entry as unfinished until the family screen sets it to '1'.
        String qry = "insert into anex1_basic_data(entry_id,is_shg,vo_name,shg_name,shg_member_name,dist_code,dist_name," +
                "sub_div, block_code,block_name," +
                "name,adhar_no,house_no,mobile,hus_name,address,ifsc_code,acc_no,bank_name,branch_name," +
                "lat_val,long_val,location,entry_date,entry_by,device_id,final_submit) " +
                "values('" + sql_str(entry_id) + "','"+sql_str(is_shg)+"','" + sql_str(vo_nm) + "','"+sql_str(shg_nm)+"','"+sql_str(shg_mem_nm)+"','"+sql_str(dist_code)+"','"+sql_str(dist_nm)
                +"','"+sql_str(sub_div)+"','"+sql_str(block_code)+"','"+sql_str(block_nm)
                +"','"+sql_str(nm)+"','"+sql_str(adhar_no)+"','"+sql_str(house_no)+"','"+sql_str(mobile)+"','"
                +sql_str(hus_name)+"','"+sql_str(address)+"','"+sql_str(ifsc_code)+"','"+sql_str(acc_number)+"','"+sql_str(bank_name)
                +"','"+sql_str(branch_name)+"','"+sql_str(lat_val)+"','"+sql_str(long_val)+"','"+sql_str(location)+"',getdate(),'"+sql_str(""+user_info.user_id)+"','"+sql_str(dev_id)+"','0')";

        // Any other reply, such as server error text, gives false.
        return Connectivity.save_record_sql(qry).equalsIgnoreCase("1");
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal; for example
     * O'Neil becomes O''Neil. A null stays null, and concatenating it writes the text null into
     * the query.
     */
    private static String sql_str(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure. Only that one message is
     * shown and false is returned. The checks look at text length only, not at the characters
     * typed. House number, bank name and branch name are not checked.
     */
    boolean validate()
    {
        boolean flag=true;
        String msg="";

        if (cmb_dist.getSelectedItemPosition()==0)
        {
            msg="जिला(District) को चुनना अनिवार्य है ।";
            flag=false;
        }
        else if (txt_sub_div.getText().length()==0)
        {
            msg="अनुमण्डल(Sub Division) लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (cmb_block.getSelectedItemPosition()==0)
        {
            msg="प्रखण्ड(Block) को चुनना अनिवार्य है ।";
            flag=false;
        }
        else if (rdo_is_shg_member_yes.isChecked() && txt_vo_nm.getText().length()==0)
        {
            msg="ग्राम संगठन(VO) का नाम लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (rdo_is_shg_member_yes.isChecked() && txt_shg_nm.getText().length()==0)
        {
            msg="समूह (SHG) का नाम लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (rdo_is_shg_member_yes.isChecked() && txt_shg_member_nm.getText().length()==0)
        {
            msg="SHG Member का नाम लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (txt_nm.getText().length()==0)
        {
            msg="आवेदक का नाम लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (txt_adhar_no.getText().length()!=12 && txt_adhar_no.getText().length()!=16)
        {
            msg="12 अंको का अथवा 16 अंको का सही आधार संख्या लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (txt_mob.getText().length()<10)
        {
            msg="10 अंको का सही मोबाइल नम्बर लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (txt_hus_nm.getText().length()==0)
        {
            msg="पिता/पति का नाम लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (txt_address.getText().length()==0)
        {
            msg="पुरा पता लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (txt_ifsc_code.getText().length()==0)
        {
            msg="IFSC Code लिखना अनिवार्य है ।";
            flag=false;
        }
        else if (txt_acc_no.getText().length()==0)
        {
            msg="बैंक का खाता संख्या लिखना अनिवार्य है ।";
            flag=false;
        }

        if (!flag)
            Utility.msgdlg(anex1_data_entry.this, "Jeevika", msg).show();

        return flag;
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, and doInBackground runs the block
     * query off it. onPostExecute dismisses the dialog and fills the block spinner. The lists
     * belong to this task, so each district choice builds fresh lists, and the listener set below
     * reads this task's lists.
     */
    class myclass_add_item_in_block extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        ArrayList<String> al_block_id=new ArrayList<>();
        ArrayList<String> al_block_nm=new ArrayList<>();

        @Override
        protected String doInBackground(String... params)
        {
            String res=Connectivity.get_records_orcl(params[0]);

            return res;
        }

        @Override
        protected void onPreExecute()
        {
            pd=ProgressDialog.show(anex1_data_entry.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();

            String[] arr=res.split(":::");
            // The reply is tested for "__" once as a whole, not record by record as the district
            // loop does.
            if (res.contains("__"))
            {
                // A placeholder with code "0" goes at index 0, as for districts, so positions line
                // up with al_block_id.
                al_block_id.add(0,"0");
                al_block_nm.add(0,"---SELECT BLOCK---");
                for(String str:arr)
                {
                    al_block_id.add(str.split("__")[0]);
                    al_block_nm.add(str.split("__")[1]);
                }

                ArrayAdapter<String> da=new ArrayAdapter<String>(anex1_data_entry.this, android.R.layout.simple_spinner_item,al_block_nm);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_block.setAdapter(da);

                // Only positive positions update the block fields. Going back to the placeholder
                // leaves the earlier block values in place, but validate rejects position 0.
                cmb_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                    {
                        int pos=cmb_block.getSelectedItemPosition();
                        if (pos>0)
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
                // A reply without "__" is shown as a message, and the block spinner keeps whatever
                // adapter it had.
                Utility.msgdlg(anex1_data_entry.this, "Jeevika", res).show();
            }
        }
    }
}
