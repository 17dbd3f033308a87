/*
 * Tests the Annexure-1 flow and its Excel export. The entry tests open the form through login and
 * open_entry, fill it with fill_applicant, and follow the entry_id that the applicant screen
 * passes to the family screen, checking each saved row on the server with server(). The export
 * test seeds server rows with add_server_row, downloads through the Excel screen, and reads the
 * written workbook back with jxl, finding the file by today's date through file().
 */
package com.example.rationcardapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;

import jxl.Sheet;
import jxl.Workbook;

/** Annexure-1 entry and its Excel download (jobs 6 and 7). */
public class Annexure1Test extends AppTestBase {

    static anex1_data_entry open_entry() throws Exception {
        after_login_page home = login();
        click(home, R.id.btn_after_login_page_anex1_entry);
        anex1_data_entry entry = next(home, anex1_data_entry.class);
        // Position 1 of each list is the logged-in user's district and block, Patna and Phulwari,
        // as the first test asserts.
        select(entry, R.id.cmb_anex1_data_entry_dist, 1);
        select(entry, R.id.cmb_anex1_data_entry_block, 1);
        return entry;
    }

    /**
     * Fills every applicant field except the SHG section, which each test fills or hides itself.
     */
    static void fill_applicant(anex1_data_entry entry) {
        type(entry, R.id.txt_anex1_data_entry_sub_div, "Patna Sadar");
        type(entry, R.id.txt_anex1_data_entry_name, "Sita Devi");
        type(entry, R.id.txt_anex1_data_entry_adhar, "123412341234");
        type(entry, R.id.txt_anex1_data_entry_house_no, "12");
        type(entry, R.id.txt_anex1_data_entry_mob, "9123456780");
        type(entry, R.id.txt_anex1_data_entry_hus_name, "Ram");
        type(entry, R.id.txt_anex1_data_entry_address, "Ward 4");
        type(entry, R.id.txt_anex1_data_entry_ifsc_code, "SBIN0001");
        type(entry, R.id.txt_anex1_data_entry_acc_no, "55501");
        type(entry, R.id.txt_anex1_data_entry_bank_name, "SBI");
        type(entry, R.id.txt_anex1_data_entry_branch_name, "Phulwari");
    }

    @Test
    public void annexure1_saves_the_applicant_and_family_on_the_server() throws Exception {
        anex1_data_entry entry = open_entry();
        assertEquals("Patna", ((Spinner) entry.findViewById(R.id.cmb_anex1_data_entry_dist)).getSelectedItem());
        assertEquals("Phulwari", ((Spinner) entry.findViewById(R.id.cmb_anex1_data_entry_block)).getSelectedItem());
        fill_applicant(entry);
        type(entry, R.id.txt_anex1_data_entry_vo_nm, "Jagriti VO");
        type(entry, R.id.txt_anex1_data_entry_shg_nm, "Laxmi SHG");
        type(entry, R.id.txt_anex1_data_entry_shg_member_nm, "Sita");
        click(entry, R.id.btn_anex1_data_entry_submit);

        anex1_family_data_entry family = next(entry, anex1_family_data_entry.class);
        // The applicant screen hands the new row's id to the family screen as the entry_id extra,
        // and the queries below filter on it.
        String entry_id = family.getIntent().getStringExtra("entry_id");
        // Latitude and longitude come from the location set in AppTestBase. entry_by is the
        // logged-in mobile number, and final_submit stays 0 until the family screen's final
        // submit.
        assertEquals("Yes__Jagriti VO__Laxmi SHG__Sita__1__Patna__Patna Sadar__101__Phulwari__Sita Devi__123412341234__9123456780__SBIN0001__55501__25.6__85.1__9876543210__0",
                server("select is_shg,vo_name,shg_name,shg_member_name,dist_code,dist_name,sub_div,block_code,block_name,name,adhar_no,mobile,"
                        + "ifsc_code,acc_no,lat_val,long_val,entry_by,final_submit from anex1_basic_data where entry_id='" + entry_id + "'"));
        // Only the year of entry_date is checked, so the assertion does not depend on the time of
        // the run.
        assertEquals(Utility.get_current_year() + "", server("select strftime('%Y', entry_date) from anex1_basic_data"));

        // Each next-member press saves one member and restarts the family screen, so family must
        // be replaced with the new instance before typing again.
        for (String member : new String[]{"Gita", "Mohan"}) {
            type(family, R.id.txt_anex1_family_data_entry_nm, member);
            type(family, R.id.txt_anex1_family_data_entry_adhar_no, "999988887777");
            click(family, R.id.btn_anex1_family_data_entry_next_member);
            family = next(family, anex1_family_data_entry.class);
        }
        assertEquals("Gita:::Mohan", server("select member_name from anex1_family_data where entry_id='" + entry_id + "' order by member_name"));
        click(family, R.id.btn_anex1_family_data_entry_final_submit);
        assertEquals("Successfully Final Saved Data.", dialog_text());
        assertEquals("1", server("select final_submit from anex1_basic_data"));
        dialog_ok();
        next(family, after_login_page.class);
    }

    @Test
    public void annexure1_checks_the_shg_section_and_the_family_form() throws Exception {
        anex1_data_entry entry = open_entry();
        fill_applicant(entry);
        // SHG membership defaults to Yes, so an empty VO name stops the submit and nothing is
        // saved.
        click(entry, R.id.btn_anex1_data_entry_submit);
        assertEquals("ग्राम संगठन(VO) का नाम लिखना अनिवार्य है ।", dialog_text());
        assertEquals("0", server("select count(*) from anex1_basic_data"));

        // Choosing No hides the SHG section and skips its checks, so the same submit now saves
        // with is_shg set to No.
        click(entry, R.id.rdo_anex1_data_entry_shg_member_no);
        assertEquals(View.GONE, entry.findViewById(R.id.lin_anex1_data_entry).getVisibility());
        click(entry, R.id.btn_anex1_data_entry_submit);
        assertEquals("No", server("select is_shg from anex1_basic_data"));

        anex1_family_data_entry family = next(entry, anex1_family_data_entry.class);
        type(family, R.id.txt_anex1_family_data_entry_nm, "Gita");
        // A four-digit Aadhaar number is refused; the 12-digit one typed later passes this check.
        type(family, R.id.txt_anex1_family_data_entry_adhar_no, "9999");
        click(family, R.id.btn_anex1_family_data_entry_next_member);
        assertEquals("12 अंको का सही आधार संख्या लिखना अनिवार्य है ।", dialog_text());
        // While the fields still hold unsaved text, final submit refuses and asks for a save
        // first.
        click(family, R.id.btn_anex1_family_data_entry_final_submit);
        assertEquals("उपर लिखे हुए डाटा को पहले Save करें उसके बाद  Final Submit करें", dialog_text());
        assertEquals("0__0", server("select final_submit,(select count(*) from anex1_family_data) from anex1_basic_data"));
        family.onBackPressed();
        assertEquals("You can not move Back without final Save.", dialog_text());

        // the server fails: the member and the final submit are reported as not saved, and the screen stays
        server("drop table anex1_family_data");
        type(family, R.id.txt_anex1_family_data_entry_adhar_no, "999988887777");
        click(family, R.id.btn_anex1_family_data_entry_next_member);
        assertTrue(dialog_text().startsWith("Data Not Saved. "));
        // A failed save keeps what was typed, so the user can retry.
        assertEquals("Gita", ((EditText) family.findViewById(R.id.txt_anex1_family_data_entry_nm)).getText().toString());
        // With the fields emptied, final submit gets past the unsaved-text check and reaches the
        // server, where the dropped table makes it fail.
        type(family, R.id.txt_anex1_family_data_entry_nm, "");
        type(family, R.id.txt_anex1_family_data_entry_adhar_no, "");
        server("drop table anex1_basic_data");
        click(family, R.id.btn_anex1_family_data_entry_final_submit);
        assertTrue(dialog_text().startsWith("Data Not Saved. "));
        // A failed final submit leaves the user on the family screen.
        assertNull(shadowOf(family).getNextStartedActivity());
    }

    /**
     * The name also serves as entry_id, and one family row named "<name> child" is linked to it.
     * entry_date sets the day that the date filter matches.
     */
    static void add_server_row(String dist_code, String name, String entry_date) {
        server("insert into anex1_basic_data(entry_id,dist_code,dist_name,sub_div,block_name,is_shg,vo_name,shg_name,shg_member_name,name,adhar_no,"
                + "house_no,mobile,hus_name,address,ifsc_code,acc_no,bank_name,branch_name,entry_date) values('" + name + "','" + dist_code
                + "','Patna','Sadar','Phulwari','No','','','','" + name + "','1111','2','9000','Ram','Ward','IFSC','77','SBI','Main','" + entry_date + "')");
        server("insert into anex1_family_data values('" + name + "','" + name + " child','2222')");
    }

    static File file() {
        Calendar now = Calendar.getInstance();
        // The file name carries today's date, with the zero-based month plus one and no zero
        // padding, so the test must read the file on the day it was written.
        return new File(Environment.getExternalStorageDirectory(), "RationCardReport/RationCardData" + now.get(Calendar.YEAR) + "-"
                + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + ".xls");
    }

    static Sheet sheet() throws Exception {
        // Asserting the confirmation first also proves that the download finished before the file
        // is opened.
        assertEquals("Downloaded Excel file in RationCardReport Folder. ", dialog_text());
        return Workbook.getWorkbook(file()).getSheet(0);
    }

    static Sheet download(downloat_in_excel excel, int button) throws Exception {
        click(excel, button);
        return sheet();
    }

    @Test
    public void excel_download_writes_the_districts_rows_or_one_days_rows() throws Exception {
        // Two rows belong to district 1, the user's district, and one to district 2; the first and
        // third rows share a day.
        add_server_row("1", "Asha", "2026-03-05 10:00:00");
        add_server_row("1", "Bina", "2026-04-15 10:00:00");
        add_server_row("2", "Chandni", "2026-03-05 10:00:00");
        after_login_page home = login();
        click(home, R.id.btn_after_login_page_anex1_download_excel);
        downloat_in_excel excel = next(home, downloat_in_excel.class);

        // the first download asks for the storage permission and writes the file once it is granted
        click(excel, R.id.btn_download_in_excel_all);
        // The first press only asks for storage permission; no file exists until the grant below.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(excel).getLastRequestedPermission().requestedPermissions);
        assertFalse(file().exists());
        shadowOf(excel.getApplication()).grantPermissions(storage);
        // The grant is delivered by calling the result callback directly with request code 1, and
        // idle then lets the write finish.
        excel.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        Sheet all = sheet();
        // The sheet holds a header row plus the two district-1 rows; the district-2 row is left
        // out.
        assertEquals(3, all.getRows());
        // Column 8 holds the applicant name, column 18 the family member name, and column 20 the
        // entry date as day-month-year.
        assertEquals("Applicant Name", all.getCell(8, 0).getContents());
        assertEquals("Family Member Name", all.getCell(18, 0).getContents());
        assertEquals("1__Patna__Sadar__Phulwari__Asha__Asha child__05-03-2026",
                String.join("__", all.getCell(0, 1).getContents(), all.getCell(1, 1).getContents(), all.getCell(2, 1).getContents(),
                        all.getCell(3, 1).getContents(), all.getCell(8, 1).getContents(), all.getCell(18, 1).getContents(), all.getCell(20, 1).getContents()));
        assertEquals("Bina", all.getCell(8, 2).getContents());

        click(excel, R.id.btn_download_in_excel_selected_date);
        assertEquals("First Select any Date Then Click on Download Button", dialog_text());
        CalendarView cal = excel.findViewById(R.id.cal_download_in_excel);
        // The listener is read from the view's internal delegate and called directly, as a tap on
        // a day would call it.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(cal, "mDelegate"), "mOnDateChangeListener");
        // Months are zero-based, so 2 selects the same day as the first and third rows; only the
        // district-1 row of those two is exported.
        listener.onSelectedDayChange(cal, 2026, 2, 5);
        Sheet day = download(excel, R.id.btn_download_in_excel_selected_date);
        assertEquals(2, day.getRows());
        assertEquals("Asha", day.getCell(8, 1).getContents());
        assertTrue(day.getCell(20, 1).getContents().startsWith("05-03-2026"));
    }
}
