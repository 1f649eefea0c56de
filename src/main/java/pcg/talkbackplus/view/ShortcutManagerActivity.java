/*
 * Hosts the shortcut manager screens: the navigation host fragment, the header action bar with a
 * back button, and a reset control. By default the reset wipes the whole shortcut database and
 * then restarts this activity. A fragment can replace the reset control's click listener;
 * showResetDialog runs again on each back press and puts the full reset back.
 */
package pcg.talkbackplus.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.velsatro.widget.ActionBar;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;
import app.drawable.ConfirmDialog;
import app.events.ShortcutDataSync;

import java.util.Objects;

public class ShortcutManagerActivity extends AppCompatActivity {

    public AppBarConfiguration appBarConfiguration;
    public ActionBar actionBar;

    public final void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e("ShortcutManagerActivity", e.getMessage(), e);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the navigation back step happens before the reset control is
        // rebound to the full-database reset.
        super.onBackPressed();
        showResetDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_shortcut_manager);

        // setContentView must come first, so the host fragment exists when the controller is
        // looked up.
        NavController navController = Navigation.findNavController(this, ViewIds.shortcut_manager_nav_host_fragment);

        actionBar = findViewById(ViewIds.mainActionBar);
        actionBar.setupActionBarWithNavController(navController);
        actionBar.findViewById(ViewIds.header_back).setVisibility(View.VISIBLE);
        // The header back button goes through onBackPressed, so it also rebinds the reset control.
        actionBar.setHeaderBackClickListener(this::onHeaderBackClicked);
        showResetDialog();
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, ViewIds.shortcut_manager_nav_host_fragment);
        // Falls back to the default up handling when the controller has nothing to go up to.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    public ActionBar getHeaderActionBar() {
        return actionBar;
    }

    public final void onHeaderBackClicked(View view) {
        onBackPressed();
    }

    public final void showResetDialog(){
        ViewGroup layout_reset_shortcut = (ConstraintLayout) findViewById(ViewIds.reset_shortcut);
        ConfirmDialog dialog = (new ConfirmDialog.Builder(this)).create();
        layout_reset_shortcut.setOnClickListener(v -> {
            ((TextView) dialog.findViewById(ViewIds.message)).setText("是否重置快捷键");
            dialog.findViewById(ViewIds.confirm_button).setVisibility(View.INVISIBLE);
            dialog.bindClick(ViewIds.positive_button, () -> {
                dialog.dismiss();
                // On success a new instance of this activity starts and this one finishes, so
                // every screen reloads from the reset database. The toast is posted to the main
                // looper because the callback may run on another thread.
                ShortcutDataSync.resetDatabase(getApplicationContext()).thenAccept(v2 ->{
                    startActivity(new Intent(this, ShortcutManagerActivity.class));
                    showToast("重置成功");
                    this.finish();
                }).exceptionally(ex -> {
                    // requireNonNull throws if the failure has no cause, and then no message is
                    // shown.
                    showToast(Objects.requireNonNull(ex.getCause()).getMessage());
                    return null;
                });
            });
            dialog.bindClick(ViewIds.negative_button, () -> {
                dialog.dismiss();
            });
            dialog.getWindow().setLayout(820, 400);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }
}
