/*
 * Offers two entry points, one for the prapatra_page_k1 form and one for the prapatra_page_kh1
 * form, each started on top of this menu. Back does not simply close the menu: it opens
 * after_login_page and finishes this screen.
 */
package com.example.rationcardapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class menu_selection_page extends AppCompatActivity {
    Button btn_prapatra_k,btn_prapatra_kh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_selection_page);

        btn_prapatra_k=findViewById(R.id.btn_menu_selection_page_prapatra_k);
        btn_prapatra_kh=findViewById(R.id.btn_menu_selection_page_prapatra_kh);

        btn_prapatra_k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(menu_selection_page.this,prapatra_page_k1.class);
                startActivity(i);
            }
        });

        btn_prapatra_kh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(menu_selection_page.this,prapatra_page_kh1.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(menu_selection_page.this,after_login_page.class);
        startActivity(i);
        // finish drops the menu, so the back stack holds the new after_login_page in place of this
        // screen.
        finish();
    }
}
