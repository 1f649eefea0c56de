package com.velsatro.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.navigation.NavController;

import b.b.k.d_2;
import b.r.q;
import b.r.x.b_2;

import com.velsatro.widget.ActionBar;

import app.core.ui.LayoutIds;
import app.drawable.ViewIds;

public class LoginActivity extends d_2 {
    public ActionBar actionBar;
    public b.r.x.a_2 appBarConfiguration;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(LayoutIds.activity_login);
        actionBar = findViewById(ViewIds.login_action_bar);

        // The back icon only finishes the activity, so it leaves the login flow at once instead of
        // stepping back through the navigation graph.
        NavController navController = q.a(this, ViewIds.login_nav_host_fragment);
        actionBar.setupActionBarWithNavController(navController);

        ImageView backIcon = actionBar.findViewById(ViewIds.header_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(v -> finish());
    }

    @Override
    public boolean t() {
        NavController navController = q.a(this, ViewIds.login_nav_host_fragment);
        return b_2.a(navController, appBarConfiguration) ||
                super.t();
    }
}
