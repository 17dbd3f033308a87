-- Stand-in for the department's SQL Server: every table that the app's SQL names, with the
-- columns it names, and a few districts and blocks as master data. ServerDriver runs this when
-- its SQLite file is new.
create table m_district(District_ID text, District_name text);
create table m_block(Block_ID text, BLOCK_name text, district_id text);
create table login_table1(dist_code text, dist_name text, block_code text, block_name text, user_name text,
    mobile text, password text, active int, creation_date text);
create table anex1_basic_data(entry_id text, is_shg text, vo_name text, shg_name text, shg_member_name text,
    dist_code text, dist_name text, sub_div text, block_code text, block_name text, name text, adhar_no text,
    house_no text, mobile text, hus_name text, address text, ifsc_code text, acc_no text, bank_name text,
    branch_name text, lat_val text, long_val text, location text, entry_date text, entry_by text, device_id text,
    final_submit text);
create table anex1_family_data(entry_id text, member_name text, adhar_no text);
create table prapatra_k1(entry_id text, dist_code text, dist_name text, sub_div text, block_code text, block_name text,
    name text, adhar_no text, house_no text, mobile text, hus_name text, address text, ifsc_code text, acc_no text,
    bank_name text, branch_name text, lat_val text, long_val text, location text, entry_date text, entry_by text,
    device_id text, sync_date text, final_submit text);
create table prapatra_k2(entry_id text, qn1 text, qn2 text, qn3 text, qn4 text, qn5 text, qn6 text, qn7 text, qn8 text,
    qn9 text, qn10 text, qn11 text, qn11_service text, qn11_posting text, qn11_monthly_income text);
create table prapatra_k_images(entry_id text, adhar_Card text, bank_details text, residential text, family_photo text,
    rtps_photo text);
create table prapatra_k_member_details(ID text, entry_id text, is_shg_member text, is_sjy_member text, vo_name text,
    shg_name text, name text, hus_name text, gender text, age text, marital_status text, relation text, adhar_no text,
    mobile text, service text, income_source text, monthly_income text);
create table prapatra_kh1(entry_id text, dist_code text, dist_name text, sub_division text, block_code text,
    block_name text, applicant_name text, adhar_no text, house_no text, mobile text, hus_name text, address text,
    ration_card_no text, reason_rectification text, other_reason text, lat_val text, long_val text, location text,
    Entry_Date text, Entry_by text, device_ID text, sync_date text, final_submit text);
create table prapatra_kh2(entry_id text, qn1 text, qn2 text, qn3 text, qn4 text, qn5 text, qn6 text, qn7 text, qn8 text,
    qn9 text, qn10 text, qn11 text, qn11_service text, qn11_posting text, qn11_monthly_income text);
create table prapatra_kh_images(entry_id text, adhar_Card text, residential text, birth_death_certificate text,
    any_id_proof text);
create table prapatra_kh_member_details(ID text, entry_id text, is_shg_member text, is_sjy_member text, vo_name text,
    shg_name text, name text, hus_name text, gender text, age text, marital_status text, relation text, adhar_no text,
    mobile text, service text, income_source text, monthly_income text);
insert into m_district values('1', 'Patna');
insert into m_district values('2', 'Gaya');
insert into m_district values('3', 'Nalanda');
insert into m_block values('101', 'Phulwari', '1');
insert into m_block values('102', 'Danapur', '1');
insert into m_block values('201', 'Bodh Gaya', '2');
insert into m_block values('301', 'Rajgir', '3');
