/*
 * Exports registration records for the user's district to an .xls file on external storage. One
 * button builds a SQL query for every entry, and the other builds one for the date chosen on the
 * calendar. download starts an AsyncTask once storage write permission is held; otherwise it keeps
 * the query in pending_qry until the permission result arrives. The task fetches a delimited
 * string through Connectivity, and ExcelExporter writes it with jxl into RationCardReport as one
 * header row followed by one row per record. It tells the user by dialog on success or by toast on
 * failure.
 */
package com.example.rationcardapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class downloat_in_excel extends AppCompatActivity {
    Button btn_download_all,btn_download_selected_date;
    CalendarView cal_date;
    /**
     * Stays empty until a day is tapped, and the selected-date button refuses to run while it is
     * empty. It is held in dd-MM-yyyy form to match the style 105 conversion in the query.
     */
    String selected_date="";
    /**
     * Holds the query asked for while permission is being requested, so the permission callback
     * can run it.
     */
    String pending_qry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloat_in_excel);
        btn_download_all=findViewById(R.id.btn_download_in_excel_all) ;
        btn_download_selected_date=findViewById(R.id.btn_download_in_excel_selected_date) ;
        cal_date=findViewById(R.id.cal_download_in_excel);
        cal_date.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int yy, int mm, int dd) {
                // CalendarView months are zero-based, hence mm+1, and both day and month get a
                // leading zero below 10. For example, dd=5 and mm=2 give "05-03-" followed by the
                // year, while mm=9 takes the else branch and gives month "10".
                if(mm<9)
                    selected_date=(dd<10?"0":"")+dd+"-0"+(mm+1)+"-"+yy;
                else
                    selected_date=(dd<10?"0":"")+dd+"-"+(mm+1)+"-"+yy;
            }
        });
        btn_download_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The column order here fixes the array positions ExcelExporter reads. The empty
                // sl column lands at index 0 and is replaced by a counter, and positions 1 to 20
                // follow the header row.
                String qry="select '' as sl,dist_name,sub_div,block_name,is_shg,vo_name,shg_name,shg_member_name,name'aplicant_name',t1.adhar_no,house_no,mobile,hus_name,address,ifsc_code,acc_no,bank_name,branch_name,t2.member_name,t2.adhar_no'fam_adhar_no',convert(varchar(20),entry_date,105)'entry_date' from anex1_basic_data t1 join anex1_family_data t2 on t1.entry_id=t2.entry_id where dist_code='"+user_info.dist_code+"'";
                download(qry);
            }
        });
        btn_download_selected_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selected_date.length()==0){
                    Utility.msgdlg(downloat_in_excel.this,"","First Select any Date Then Click on Download Button").show();
                }else {
                    // Uses the same columns as the full export, further filtered by comparing
                    // entry_date, converted with SQL Server style 105 (dd-mm-yyyy), to
                    // selected_date.
                    String qry = "select '' as sl,dist_name,sub_div,block_name,is_shg,vo_name,shg_name,shg_member_name,name'aplicant_name',t1.adhar_no,house_no,mobile,hus_name," +
                            "address,ifsc_code,acc_no,bank_name,branch_name,t2.member_name,t2.adhar_no,convert(varchar(20),entry_date,105)'entry_date'" +
                            " from anex1_basic_data t1 join anex1_family_data t2 on t1.entry_id=t2.entry_id " +
                            "where dist_code='" + user_info.dist_code + "' and convert(varchar(20),entry_date,105)='" + selected_date + "'";
                    download(qry);
                }
            }
        });
    }

    // Runs the download at once when storage may be written, else asks and runs it once granted.
    void download(String qry) {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
            // Only the latest query is kept, so a second tap before the permission answer replaces
            // the first.
            pending_qry=qry;
            ActivityCompat.requestPermissions(downloat_in_excel.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        myclass_download_in_excel m1=new myclass_download_in_excel();
        m1.execute(qry);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, and only the first grant result decides. A denial runs
        // nothing and shows no message.
        if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            new myclass_download_in_excel().execute(pending_qry);
        }
    }

    /**
     * Fetches records in doInBackground off the UI thread, then runs the export on the UI thread
     * in onPostExecute.
     */
    class myclass_download_in_excel extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.get_records_sql(strings[0]);
            return res;
        }
        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(downloat_in_excel.this,"ProgressDialog","Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String records) {
            ExcelExporter ex = new ExcelExporter();
            // The month is raised by one and no part is zero-padded. So year Y, month value 2 and
            // day 7 give "RationCardData" + Y + "-3-7.xls", and two exports on the same day use
            // the same file name.
            String dt=Utility.get_current_year()+"-"+(Utility.get_current_month()+1)+"-"+Utility.get_current_days();
            ex.export("RationCardData"+dt+".xls", records);
            // export catches its own exceptions, so this dismiss is reached even when writing
            // fails.
            pd.dismiss();
        }
    }

    /**
     * As an inner class, it uses the enclosing activity for its dialog and toast, so it must be
     * created from inside that activity.
     */
    public class ExcelExporter {
        public void export(String xlsFile, String records) {
            // Writes under the external storage root, which is the area covered by the
            // WRITE_EXTERNAL_STORAGE permission requested in download.
            File sd = Environment.getExternalStorageDirectory();
            File directory = new File(sd.getAbsolutePath() + "/RationCardReport");
            //create directory if not exist
            if (!directory.isDirectory()) {
                // mkdirs also creates any missing parent folders.
                directory.mkdirs();
            }
            try {
                // file path
                File file = new File(directory, xlsFile);
                WorkbookSettings wbSettings = new WorkbookSettings();

                wbSettings.setLocale(new Locale(Locale.GERMAN.getLanguage(), Locale.GERMAN.getCountry()));

                WritableWorkbook workbook;
                workbook = Workbook.createWorkbook(file, wbSettings);
                //Excel sheet name. 0 represents first sheet
                WritableSheet sheetA = workbook.createSheet("sheet A", 0);
                // Header row 0 holds 21 titles at indices 0 to 20, in the same order as the
                // query's select list.
                sheetA.addCell(new Label(0, 0, "SL."));
                sheetA.addCell(new Label(1, 0, "District"));
                sheetA.addCell(new Label(2, 0, "Sub Division"));
                sheetA.addCell(new Label(3, 0, "Block"));
                sheetA.addCell(new Label(4, 0, "Is SHG Member"));
                sheetA.addCell(new Label(5, 0, "VO Name"));
                sheetA.addCell(new Label(6, 0, "SHG Name"));
                sheetA.addCell(new Label(7, 0, "SHG Member Name"));
                sheetA.addCell(new Label(8, 0, "Applicant Name"));
                sheetA.addCell(new Label(9, 0, "Adhar No"));
                sheetA.addCell(new Label(10, 0, "House No"));
                sheetA.addCell(new Label(11, 0, "Mobile"));
                sheetA.addCell(new Label(12, 0, "Father/Husband Name"));
                sheetA.addCell(new Label(13, 0, "Address"));
                sheetA.addCell(new Label(14, 0, "IFSC Code"));
                sheetA.addCell(new Label(15, 0, "Acc No"));
                sheetA.addCell(new Label(16, 0, "Bank Name"));
                sheetA.addCell(new Label(17, 0, "Branch Name"));
                sheetA.addCell(new Label(18, 0, "Family Member Name"));
                sheetA.addCell(new Label(19, 0, "Adhar Number"));
                sheetA.addCell(new Label(20, 0, "Entry Date"));

                 // Rows are separated by ":::" and fields within a row by "__". An empty result
                 // still splits into one empty row, so the length test below skips the data and
                 // only the header is written.
                 String row[] = records.split(":::");
                if(records.length()>0) {
                    String col[] = row[0].split("__");
                    if (col.length >= 1) {
                        //Loop to insert records.
                        for (int i = 0; i < row.length; i++) {
                            // Each row needs at least 21 fields. split drops trailing empty
                            // strings, so a row ending in empty fields yields fewer, and the
                            // indexed reads then throw, ending the export in the catch.
                            col = row[i].split("__");
                            // Column 0 gets a 1-based serial in place of the query's empty sl
                            // field, so the third record shows 3 on sheet row 3.
                            sheetA.addCell(new Label(0, i + 1, "" + (i + 1)));
                            sheetA.addCell(new Label(1, i + 1, col[1]));
                            sheetA.addCell(new Label(2, i + 1, col[2]));
                            sheetA.addCell(new Label(3, i + 1, col[3]));
                            sheetA.addCell(new Label(4, i + 1, col[4]));
                            sheetA.addCell(new Label(5, i + 1, col[5]));
                            sheetA.addCell(new Label(6, i + 1, col[6]));
                            sheetA.addCell(new Label(7, i + 1, col[7]));
                            sheetA.addCell(new Label(8, i + 1, col[8]));
                            sheetA.addCell(new Label(9, i + 1, col[9]));
                            sheetA.addCell(new Label(10, i + 1, col[10]));
                            sheetA.addCell(new Label(11, i + 1, col[11]));
                            sheetA.addCell(new Label(12, i + 1, col[12]));
                            sheetA.addCell(new Label(13, i + 1, col[13]));
                            sheetA.addCell(new Label(14, i + 1, col[14]));
                            sheetA.addCell(new Label(15, i + 1, col[15]));
                            sheetA.addCell(new Label(16, i + 1, col[16]));
                            sheetA.addCell(new Label(17, i + 1, col[17]));
                            sheetA.addCell(new Label(18, i + 1, col[18]));
                            sheetA.addCell(new Label(19, i + 1, col[19]));
                            sheetA.addCell(new Label(20, i + 1, col[20]));
                        }
                    }
                }
                // Both write and close must run for the file to be complete, and any exception
                // before them skips both.
                workbook.write();
                workbook.close();
                Utility.msgdlg(downloat_in_excel.this,"Jeevika","Downloaded Excel file in RationCardReport Folder. ").show();
            } catch (Exception e) {
                // Any failure, from file creation to a short row, is reported only as a toast of
                // the exception text.
                Toast.makeText(downloat_in_excel.this,""+e,Toast.LENGTH_SHORT).show();
            }
        }
    }

}
