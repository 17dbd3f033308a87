/*
 * Tests forms K and KH, whose pages are chained activities that write to the phone's SQLite
 * through dbclass. first_page walks from login through the menu to a form's first page, photo_page
 * answers each camera request and submits, and the final assertions read the stored rows back with
 * rows(). The remaining tests build single pages directly with page(), which passes entry_id e1
 * without going through earlier pages, to check required fields, visibility branches and the
 * refusal of Back. Many view ids are looked up by name, so the helpers depend on the layouts'
 * naming pattern.
 */
package com.example.rationcardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forms K and KH from the menu to final submit, into the phone's SQLite (jobs 8 and 9). */
public class FormsTest extends AppTestBase {

    /**
     * Key-value pairs for fill: even indexes are the id suffixes and odd indexes the text.
     */
    static final String[] APPLICANT = {"sub_div", "Patna Sadar", "name", "Sita", "adhar", "123456789012",
            "house_no", "7", "mob", "9123456789", "hus_name", "Ram", "address", "Gola Road"};
    static final String[] MEMBER = {"nm", "Gita", "hus_nm", "Ram", "age", "12", "relation", "Daughter",
            "adhar_no", "123456789013", "mob", "9123456780"};

    /**
     * Looks an id up by its resource name; getIdentifier returns 0 when no such name exists.
     */
    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** Types each value into the EditText named prefix + key. */
    static void fill(Activity a, String prefix, String... kv) {
        // Steps two at a time, so an odd-length list throws on its last key.
        for (int i = 0; i < kv.length; i += 2) type(a, id(a, prefix + kv[i]), kv[i + 1]);
    }

    /** Answers the page's camera request with the small bitmap a camera hands back. */
    static void take_photo(Activity a, int lin) {
        click(a, lin);
        // The page must have asked for a result, and its intent must be the camera capture action.
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // Hands back a 4x4 bitmap in the data extra, the form in which ACTION_IMAGE_CAPTURE
        // returns a thumbnail when no output file is given.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    /** A photo page's submit button: btn_prapatra_k_take_photo_adhar_submit on prapatra_page_k_take_photo_adhar. */
    static int submit(Activity a) {
        // Used with the photo pages, whose class names contain "_page" once; for
        // prapatra_page_kh_any_id_proof it gives btn_prapatra_kh_any_id_proof_submit.
        return id(a, "btn_" + a.getClass().getSimpleName().replace("_page", "") + "_submit");
    }

    static Activity photo_page(Activity prev, Class<? extends Activity> cls, int lin) {
        Activity page = next(prev, cls);
        // A lin of 0 skips the photo, so the RTPS page is submitted without one, which the images
        // row later shows as an empty value.
        if (lin != 0) take_photo(page, lin);
        click(page, submit(page));
        return page;
    }

    /** The local rows, columns joined by ',' and rows by ';'; a blob shows as its format ("PNG"). */
    static String rows(String qry) {
        StringBuilder s = new StringBuilder();
        try (Cursor c = new dbclass(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(qry, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // A comma goes before every column except the first of a row, and a semicolon
                    // goes before the first column of every later row. Blob bytes 1 to 3 are the
                    // letters of the PNG signature, and a null column is appended as the text
                    // "null".
                    s.append(i > 0 ? "," : s.length() > 0 ? ";" : "").append(c.getType(i) == Cursor.FIELD_TYPE_BLOB
                            ? new String(c.getBlob(i), 1, 3) : c.getString(i));
                }
            }
        }
        return s.toString();
    }

    /** Logs in, opens form k or kh from the menu, selects the user's district and block, fills the applicant. */
    static Activity first_page(String form, Class<? extends Activity> cls) throws Exception {
        after_login_page home = login();
        click(home, R.id.btn_after_login_page_data_entry);
        menu_selection_page menu = next(home, menu_selection_page.class);
        click(menu, id(menu, "btn_menu_selection_page_prapatra_" + form));
        Activity p1 = next(menu, cls);
        // The district list holds two entries, and position 1 is selected.
        Spinner dist = p1.findViewById(id(p1, "cmb_prapatra_" + form + "1_dist"));
        assertEquals(2, dist.getCount());
        select(p1, dist.getId(), 1);
        select(p1, id(p1, "cmb_prapatra_" + form + "1_block"), 1);
        // Applicant ids follow the pattern txt_prapatra_<form>1_<key>, for example
        // txt_prapatra_k1_name.
        fill(p1, "txt_prapatra_" + form + "1_", APPLICANT);
        return p1;
    }

    static Activity page(Class<? extends Activity> cls) {
        // The entry_id e1 lets a page open on its own, without an earlier page having created that
        // row.
        return Robolectric.buildActivity(cls, new Intent().putExtra("entry_id", "e1")).setup().get();
    }

    /** Clicks submit and checks that the page showed msg and went nowhere. */
    static void refused(Activity a, int submit, String msg) {
        click(a, submit);
        assertEquals(msg, dialog_text());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Both constants end with a comma, so each test appends its own columns and expected values.
     */
    static final String APPLICANT_ROW = "1,Patna,Patna Sadar,101,Phulwari,Sita,123456789012,7,9123456789,Ram,Gola Road,";
    static final String APPLICANT_COLS = "select dist_code,dist_name,sub_division,block_code,block_name,applicant_name,"
            + "adhar_no,house_no,mobile,hus_name,address,";
    /**
     * Ends at the table stem, so appending "2" reads prapatra_k2 and appending "h2" reads
     * prapatra_kh2.
     */
    static final String QNS = "select qn1,qn2,qn3,qn4,qn5,qn6,qn7,qn8,qn9,qn10,qn11,qn11_service,qn11_posting,"
            + "qn11_monthly_income from prapatra_k";

    @Test
    public void form_k_goes_from_the_menu_to_final_submit() throws Exception {
        Activity k1 = first_page("k", prapatra_page_k1.class);
        // Only the applicant section is filled, so the first refusal is for the missing IFSC code.
        refused(k1, R.id.btn_prapatra_page_k1_submit, "IFSC Code लिखना अनिवार्य है ।");
        fill(k1, "txt_prapatra_k1_", "ifsc_code", "SBIN0001", "acc_no", "111", "bank_name", "SBI", "branch_name", "Patna");
        click(k1, R.id.btn_prapatra_page_k1_submit);
        Activity k2 = next(k1, prapatra_page_k2.class);
        // Questions 3 and 11 are answered Yes; the rest keep their default of No, as the QNS row
        // shows.
        click(k2, R.id.rdo_prapatra_page_k2_qn3_yes);
        click(k2, R.id.rdo_prapatra_page_k2_qn11_yes);
        fill(k2, "txt_prapatra_page_k2_qn11_", "service_nm", "Teacher", "posting", "Danapur", "service_income", "9000");
        click(k2, R.id.btn_prapatra_page_k2_submit);
        Activity p = photo_page(k2, prapatra_page_k_take_photo_adhar.class, R.id.lin_prapatra_page_k_take_photo_adhar);
        p = photo_page(p, prapatra_page_k_take_photo_bank.class, R.id.lin_prapatra_page_k_take_photo_bank);
        p = photo_page(p, prapatra_page_k_take_photo_residential.class,
                R.id.lin_prapatra_page_k_take_photo_residential);
        p = photo_page(p, prapatra_page_k_take_family_photo.class, R.id.lin_prapatra_page_k_take_family_photo);
        // The RTPS photo is optional, so that page is submitted without one.
        p = photo_page(p, prapatra_page_k_take_photo_rtps.class, 0);
        Activity k3 = next(p, shg_member_details_k3.class);
        fill(k3, "txt_shg_member_details_k3_", "vo_nm", "VO1", "shg_nm", "SHG1", "member_nm", "Sita", "hus_nm", "Ram",
                "age", "40", "adhar", "123456789012", "mob", "9123456789", "service", "Farmer", "income_source", "Farm",
                "monthly_income", "3000");
        click(k3, R.id.btn_shg_member_details_k3_submit);
        Activity k4 = next(k3, family_member_details_k4.class);
        fill(k4, "txt_family_member_details_k4_", MEMBER);
        // Saving one member restarts the page; final submit on the new, empty page returns to the
        // menu.
        click(k4, R.id.btn_family_member_details_k4_next_member);
        k4 = next(k4, family_member_details_k4.class);
        click(k4, R.id.btn_family_member_details_k4_final_submit);
        next(k4, menu_selection_page.class);

        // The stored row is marked final, with the location from AppTestBase and the logged-in
        // mobile number as Entry_By.
        assertEquals(APPLICANT_ROW + "SBIN0001,111,SBI,Patna,25.6,85.1,9876543210,1", rows(APPLICANT_COLS
                + "ifsc_code,acc_number,bank_name,branch_name,lat_val,long_val,Entry_By,final_submit from prapatra_k1"));
        assertEquals("No,No,Yes,No,No,No,No,No,No,No,Yes,Teacher,Danapur,9000", rows(QNS + "2"));
        // Four PNG photos, and an empty RTPS value produced by ifnull.
        assertEquals("PNG,PNG,PNG,PNG,", rows("select adhar_Card,bank_details,residential,family_photo,"
                + "ifnull(rtps_photo,'') from prapatra_k_images"));
        // Two member rows in ID order: the SHG member typed on k3, then the family member from k4
        // with no VO data. Both are stored as Female and Married, although the test never chose
        // gender or marital status on either page.
        assertEquals("Yes,No,VO1,Sita,Female,Married,3000;No,null,null,Gita,Female,Married,",
                rows("select is_shg_member,is_sjy_member,vo_name,name,gender,marital_status,monthly_income "
                        + "from prapatra_k_member_details order by ID"));
    }

    @Test
    public void form_kh_goes_from_the_menu_to_final_submit() throws Exception {
        Activity kh1 = first_page("kh", prapatra_page_kh1.class);
        type(kh1, R.id.txt_prapatra_kh1_ration_card_no, "RC42");
        click(kh1, R.id.rdo_prapatra_kh1_factual_error);
        click(kh1, R.id.btn_prapatra_page_kh1_submit);
        Activity kh2 = next(kh1, prapatra_page_kh2.class);
        click(kh2, R.id.rdo_prapatra_page_kh2_qn10_yes);
        click(kh2, R.id.btn_prapatra_page_kh2_submit);
        Activity p = photo_page(kh2, prapatra_page_kh_take_photo_adhar.class,
                R.id.lin_prapatra_page_kh_take_photo_adhar);
        p = photo_page(p, prapatra_page_kh_take_photo_residential.class,
                R.id.lin_prapatra_page_kh_take_photo_residential);
        p = photo_page(p, prapatra_page_kh_birth_certificate.class, R.id.lin_prapatra_page_kh_birth_certificate_photo);
        p = photo_page(p, prapatra_page_kh_any_id_proof.class, R.id.lin_prapatra_page_kh_any_id_proof_photo);
        Activity kh3 = next(p, shg_member_details_kh3.class);
        // Answering No hides the SHG section, so kh3 submits with nothing typed.
        click(kh3, R.id.rdo_shg_member_details_kh3_shg_member_no);
        assertEquals(View.GONE, kh3.findViewById(R.id.lin_shg_member_details_kh3).getVisibility());
        click(kh3, R.id.btn_shg_member_details_kh3_submit);
        Activity kh4 = next(kh3, family_member_details_kh4.class);
        fill(kh4, "txt_family_member_details_kh4_", MEMBER);
        // Unlike in form K, this member is marked single, which the stored row shows.
        click(kh4, R.id.rdo_family_member_details_kh4_single);
        click(kh4, R.id.btn_family_member_details_kh4_next_member);
        kh4 = next(kh4, family_member_details_kh4.class);
        click(kh4, R.id.btn_family_member_details_kh4_final_submit);
        next(kh4, menu_selection_page.class);

        assertEquals(APPLICANT_ROW + "RC42,Factual Error,,25.6,85.1,9876543210,1", rows(APPLICANT_COLS
                + "ration_card_no,reason_rectification,other_reason,lat_val,long_val,Entry_By,final_submit from prapatra_kh1"));
        // Form KH answers only qn10 Yes; qn11 was not chosen, so its three detail columns are
        // empty.
        assertEquals("No,No,No,No,No,No,No,No,No,Yes,No,,,", rows(QNS + "h2"));
        assertEquals("PNG,PNG,PNG,PNG", rows("select adhar_Card,residential,birth_death_certificate,any_id_proof "
                + "from prapatra_kh_images"));
        assertEquals("No,Gita,Female,Single,Daughter,123456789013,9123456780", rows("select is_shg_member,name,"
                + "gender,marital_status,relation,adhar_no,mobile from prapatra_kh_member_details"));
        // Form KH writes to its own tables and writes nothing to form K's.
        assertEquals("", rows("select * from prapatra_k1"));
    }

    @Test
    public void first_pages_show_the_servers_reply_when_the_users_district_or_block_is_missing() {
        Object[][] pages = {{prapatra_page_k1.class, R.id.cmb_prapatra_k1_dist, R.id.cmb_prapatra_k1_block},
                {prapatra_page_kh1.class, R.id.cmb_prapatra_kh1_dist, R.id.cmb_prapatra_kh1_block},
                {anex1_data_entry.class, R.id.cmb_anex1_data_entry_dist, R.id.cmb_anex1_data_entry_block}};
        for (Object[] p : pages) {
            @SuppressWarnings("unchecked") Class<? extends Activity> cls = (Class<? extends Activity>) p[0];
            // The page reads user_info when it opens, so the values are set before each page is
            // built; block 999 matches no block of district 1.
            user_info.dist_code = "1";
            user_info.block_code = "999";
            Activity a = page(cls);
            // The reset comes after the page is built, so the dialog read next comes from choosing
            // the district.
            ShadowAlertDialog.reset();
            select(a, (int) p[1], 1);
            assertEquals("", dialog_text());
            assertEquals(0, ((Spinner) a.findViewById((int) p[2])).getCount());

            // A district code with no server row: opening the page shows an empty reply, and the
            // district list keeps one entry.
            user_info.dist_code = "99";
            ShadowAlertDialog.reset();
            a = page(cls);
            assertEquals("", dialog_text());
            assertEquals(1, ((Spinner) a.findViewById((int) p[1])).getCount());
        }
    }

    @Test
    public void required_fields_and_the_qn11_and_other_branches() throws Exception {
        Activity kh1 = first_page("kh", prapatra_page_kh1.class);
        // The ration card number is checked first.
        refused(kh1, R.id.btn_prapatra_page_kh1_submit, "राशन कार्ड का नम्बर लिखना अनिवार्य है ।");
        type(kh1, R.id.txt_prapatra_kh1_ration_card_no, "RC42");
        View other = kh1.findViewById(R.id.lin_prapatra_kh1_other_reason);
        click(kh1, R.id.rdo_prapatra_kh1_other);
        assertEquals(View.VISIBLE, other.getVisibility());
        // Choosing Other shows its text field and then requires it; choosing another reason hides
        // it again.
        refused(kh1, R.id.btn_prapatra_page_kh1_submit, "अन्य कारण के बारे में लिखना अनिवार्य है ।");
        click(kh1, R.id.rdo_prapatra_kh1_change_resd);
        assertEquals(View.GONE, other.getVisibility());
        click(kh1, R.id.rdo_prapatra_kh1_other);
        type(kh1, R.id.txt_prapatra_kh1_other_reason, "Name spelt wrong");
        click(kh1, R.id.btn_prapatra_page_kh1_submit);
        next(kh1, prapatra_page_kh2.class);
        assertEquals("Other,Name spelt wrong", rows("select reason_rectification,other_reason from prapatra_kh1"));

        // Both page-two layouts share the qn11 behaviour, and their ids differ only by the page
        // name, so one loop covers both.
        for (String p2 : new String[] {"prapatra_page_k2", "prapatra_page_kh2"}) {
            Activity a = page(p2.endsWith("k2") ? prapatra_page_k2.class : prapatra_page_kh2.class);
            View details = a.findViewById(id(a, "lin_" + p2 + "_qn11"));
            click(a, id(a, "rdo_" + p2 + "_qn11_yes"));
            assertEquals(View.VISIBLE, details.getVisibility());
            refused(a, id(a, "btn_" + p2 + "_submit"), "पेशा का नाम (Name Of Service) लिखना अनिवार्य है ।");
            click(a, id(a, "rdo_" + p2 + "_qn11_no"));
            assertEquals(View.GONE, details.getVisibility());
        }
        refused(page(shg_member_details_k3.class), R.id.btn_shg_member_details_k3_submit,
                "ग्राम संगठन(VO) का नाम लिखना अनिवार्य है ।");
        refused(page(family_member_details_k4.class), R.id.btn_family_member_details_k4_next_member,
                "Family Member का नाम लिखना अनिवार्य है ।");
        // The refused pages wrote no member rows.
        assertEquals("", rows("select * from prapatra_k_member_details"));
    }

    @Test
    public void photo_pages_require_their_photograph_and_pages_refuse_back() {
        Object[][] pages = {{prapatra_page_k_take_photo_adhar.class, "Adhar"},
                {prapatra_page_k_take_photo_bank.class, "Bank"},
                {prapatra_page_k_take_photo_residential.class, "Residential Certificate"},
                {prapatra_page_k_take_family_photo.class, "Family"}, {prapatra_page_kh_take_photo_adhar.class, "Adhar"},
                {prapatra_page_kh_take_photo_residential.class, "Residential Certificate"},
                {prapatra_page_kh_birth_certificate.class, "Birth/Death Certificate"},
                {prapatra_page_kh_any_id_proof.class, "Any ID Proof"},
                {prapatra_page_k2.class}, {prapatra_page_k_take_photo_rtps.class}, {shg_member_details_k3.class},
                {family_member_details_k4.class}, {prapatra_page_kh2.class}, {shg_member_details_kh3.class},
                {family_member_details_kh4.class}};
        for (Object[] p : pages) {
            @SuppressWarnings("unchecked") Activity a = page((Class<? extends Activity>) p[0]);
            // Only the photo pages carry a name in the table; for them, submitting without a photo
            // is refused with that name in the message.
            if (p.length > 1) refused(a, submit(a), "Must Take " + p[1] + " Photograph");
            a.onBackPressed();
            // Idles as click does, so the dialog raised by Back is read after any pending work has
            // run.
            idle();
            assertEquals("You can not move Back without final Save.", dialog_text());
            assertFalse(a.isFinishing());
            // Back leaves the page open and starts nothing.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
