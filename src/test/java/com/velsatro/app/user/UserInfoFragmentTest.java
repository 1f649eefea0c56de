package com.velsatro.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.velsatro.app.MainActivity;

import app.prefs.ViewIds;
import app.support.LocalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    @Test
    public void userIconOpensSignInWhenSignedOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View userIcon = activity.findViewById(ViewIds.header_user);
        assertEquals(View.VISIBLE, userIcon.getVisibility());

        userIcon.performClick();

        // Read from the application, which records activity starts made from any of its contexts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void signedInUserIconOpensUserPageWhoseLogoutSignsOutAndGoesBack() {
        // The token is stored before the activity is built, so it starts signed in.
        LocalConfig.getPreferences().edit().putString("auth_token", "t0k3n").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavController nav = Navigation.findNavController(activity, ViewIds.main_nav_host_fragment);

        activity.findViewById(ViewIds.header_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewIds.userInfoFragment, nav.getCurrentDestination().getId());
        // The header user icon is hidden while the user page is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(ViewIds.header_user).getVisibility());

        activity.findViewById(ViewIds.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Logging out clears the token, returns to home and shows the user icon again.
        assertNull(LocalConfig.getPreferences().getString("auth_token", null));
        assertEquals(ViewIds.homeFragment, nav.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.header_user).getVisibility());
    }
}
