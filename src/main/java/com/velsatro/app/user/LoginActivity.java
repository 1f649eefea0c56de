/*
 * Hosts the login navigation graph under a custom action bar. onCreate inflates the layout, binds
 * the action bar to the nav host's controller, and shows a back icon. Up navigation goes through
 * onSupportNavigateUp, which asks that same nav host's controller first.
 */
package com.velsatro.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.velsatro.widget.ActionBar;

import app.prefs.LayoutRes;
import app.drawable.ViewIds;

public class LoginActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public AppBarConfiguration appBarConfiguration;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(LayoutRes.activity_login);
        actionBar = findViewById(ViewIds.login_action_bar);

        NavController navController = Navigation.findNavController(this, ViewIds.login_nav_host_fragment);
        actionBar.setupActionBarWithNavController(navController);

        ImageView backIcon = actionBar.findViewById(ViewIds.header_back);
        backIcon.setVisibility(View.VISIBLE);
        // The back icon finishes the whole activity instead of popping one fragment, so it leaves
        // even from a nested destination such as registration.
        backIcon.setOnClickListener(v -> finish());
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, ViewIds.login_nav_host_fragment);
        // The superclass's up handling runs only when the navigation controller reports that it
        // did not navigate.
        return NavigationUI.navigateUp(navController, appBarConfiguration) ||
                super.onSupportNavigateUp();
    }
}
