/*
 * Runs the login activity and its fragments under Robolectric against a local server that knows
 * one user, and checks sign-in by password and by SMS code. Success is read from the final toast,
 * the activity finishing and an auth_token in the app preferences that the server itself issued;
 * failure is read from the error toast and the hidden loading view. The SMS code is taken from
 * SmsSignIn.outbox, and one test holds the server's answer back until the activity is destroyed.
 * The last test checks that observers of the view models go away with each screen's view.
 */
package com.velsatro.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.prefs.ViewIds;
import app.ui.viewmodel.SearchViewModel;
import lib.app.api.UserApi;
import app.support.LocalConfig;
import device.input.PrefsHelper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.SmsSignIn;
import server.StandInServer;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.serveApp(app);
        // The only account the server accepts in these tests.
        server.users.put("demo", "demo123");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void signInSavesTokenAndUuidThenCloses() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.username)).setText("demo");
        ((EditText) activity.findViewById(ViewIds.password)).setText("demo123");

        activity.findViewById(ViewIds.login).performClick();
        // The loading view shows as soon as the click is handled, before the server answers.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.login_loading_container).getVisibility());
        TestDevice.await(activity::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.tokens.contains(LocalConfig.getPreferences().getString("auth_token", null)));
        // nameUUIDFromBytes gives a name-based UUID, so the push id comes out the same each time
        // this user signs in.
        assertEquals(UUID.nameUUIDFromBytes("demo".getBytes(StandardCharsets.UTF_8)).toString(),
                PrefsHelper.getSharedPreferences(app).getString("push_client_uuid", null));
    }

    @Test
    public void emptyEntryIsRefusedAndSaysSo() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With both fields empty the click is refused; the toast is awaited because it may be
        // posted later.
        activity.findViewById(ViewIds.login).performClick();
        TestDevice.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(ViewIds.login_loading_container).getVisibility());
        assertNull(LocalConfig.getPreferences().getString("auth_token", null));
    }

    @Test
    public void smsCodeSignInSavesTheServersToken() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PhoneInputFragment fragment = new PhoneInputFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.requireView();
        ((EditText) view.findViewById(ViewIds.phone)).setText("13800138000");

        view.findViewById(ViewIds.send_msg).performClick();
        TestDevice.await(() -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view.findViewById(ViewIds.code)).setText(SmsSignIn.outbox.get("13800138000"));
        TestDevice.await(activity::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.tokens.contains(LocalConfig.getPreferences().getString("auth_token", null)));
    }

    @Test
    public void leavingBeforeTheSmsSignInAnswersStillSavesTheSession() throws Exception {
        signInThenLeave(new PhoneInputFragment());
        signInThenLeave(new PhoneCodeCheckFragment());
    }

    private void signInThenLeave(Fragment fragment) throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        SmsSignIn sms = new SmsSignIn(server);
        // Replaces the handler so the server thread holds the request until the latch opens, then
        // answers as usual.
        server.http.createContext("/sms/signin", ex -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sms.handle(ex);
        });
        // Cleared so the await below passes only on a token saved by this sign-in.
        LocalConfig.getPreferences().edit().remove("auth_token").commit();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The phone goes into the view model the activity shares with its fragments.
        new ViewModelProvider(activity).get(SearchViewModel.class).setPhone("13800138000");
        // get() waits until the code is sent, so the outbox holds it before the code is typed.
        UserApi.getInstance().sendSmsCode("13800138000").get();

        ((EditText) fragment.requireView().findViewById(ViewIds.code)).setText(SmsSignIn.outbox.get("13800138000"));
        // The user leaves the screen while the server has not answered yet.
        controller.pause().stop().destroy();
        // The answer goes through only after the activity is destroyed; the token must still be
        // saved.
        answer.countDown();

        TestDevice.await(() -> LocalConfig.getPreferences().getString("auth_token", null) != null);
        assertTrue(server.tokens.contains(LocalConfig.getPreferences().getString("auth_token", null)));
        // HttpServer.createContext throws if the path is already taken, so the context is removed
        // before the next call creates it again.
        server.http.removeContext("/sms/signin");
    }

    @Test
    public void aScreensObserversGoWithItsView() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFragment login = new LoginFragment();
        // All three screens are attached and then detached, which destroys each view; after that,
        // no live data of the shared or the login view model may still have observers.
        Fragment[] screens = {new PhoneInputFragment(), new PhoneCodeCheckFragment(), login};
        for (Fragment screen : screens) {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        }
        for (Fragment screen : screens) {
            activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        }

        SearchViewModel shared = new ViewModelProvider(activity).get(SearchViewModel.class);
        assertFalse(shared.getPhone().hasObservers() || shared.getCode().hasObservers() || shared.getLoading().hasObservers());
        assertFalse(login.viewModel.getUsername().hasObservers());
    }
}
