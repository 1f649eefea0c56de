package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;

import app.exception.ApiException;
import app.model.ApiResult;
import app.support.LocalConfig;
import app.support.LogCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.serveApp(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the failure's cause, unwrapped from ExecutionException. If the future succeeds the
     * test fails. If it is still pending after 10 seconds, the TimeoutException propagates out of
     * this method.
     */
    static Throwable failure(CompletableFuture<?> future) throws Exception {
        try {
            future.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            return e.getCause();
        }
        fail("expected a failure");
        return null;
    }

    @Test
    public void loginSavesTheTokenThatLaterRequestsCarryAndLogoutDropsIt() throws Exception {
        server.users.put("li", "secret");
        server.supported.add("com.example.notes");

        ApiResult result = ApiClient.getInstance().login("li", "secret").get(10, TimeUnit.SECONDS);

        SharedPreferences prefs = LocalConfig.getPreferences();
        // The login reply's message field carries the token, and the client stores it under
        // auth_token.
        assertEquals(result.getMsg(), prefs.getString("auth_token", null));
        assertTrue(server.tokens.contains(result.getMsg()));
        // a fresh client reads the saved token and the server accepts it
        ApiClient.init(app);
        assertEquals(1, ApiClient.getInstance().getSupportedApps().get(10, TimeUnit.SECONDS).size());

        ApiClient.getInstance().logout().get();
        assertNull(prefs.getString("auth_token", null));
    }

    @Test
    public void requestsAfterLogoutCarryNoToken() throws Exception {
        server.users.put("li", "secret");
        List<String> sent = new ArrayList<>();
        // The interceptor records the Authorization header of every request, in the order they are
        // sent.
        ApiClient client = new ApiClient(app, chain -> {
            sent.add(chain.request().header("Authorization"));
            return chain.proceed(chain.request());
        });
        client.login("li", "secret").get(10, TimeUnit.SECONDS);
        client.logout().get();

        client.getSupportedApps().get(10, TimeUnit.SECONDS);
        // After logout the header is still sent, but the token in it reads as null.
        assertEquals("Bearer null", sent.get(sent.size() - 1));
    }

    @Test
    public void refusedRequestsFailWithTheServersMessageOrTheLocalOneFor401() throws Exception {
        // No user is registered in this test, so any password is refused.
        Throwable wrongPassword = failure(ApiClient.getInstance().login("li", "wrong"));
        assertEquals("wrong user name or password", wrongPassword.getMessage());

        Throwable noVersion = failure(ApiClient.getInstance().downloadApk("9.9", null));
        assertTrue(noVersion instanceof ApiException);
        assertEquals("no such version: 9.9", noVersion.getMessage());

        // This is a token the server never issued. commit() writes it before init reads the
        // preferences.
        LocalConfig.getPreferences().edit().putString("auth_token", "expired").commit();
        ApiClient.init(app);
        Throwable expired = failure(ApiClient.getInstance().getApkVersionInfo());
        assertTrue(expired instanceof ApiException);
        // For a 401 the client's own message replaces the one from the server.
        assertEquals("用户未登录", expired.getMessage());
    }

    @Test
    public void loginReplyThatIsNotJsonFailsTheLogin() throws Exception {
        server.users.put("li", "secret");
        // e.g. a network's sign-in page answering in place of the server
        ApiClient client = new ApiClient(app, chain -> chain.proceed(chain.request()).newBuilder()
                .body(ResponseBody.create("<html>sign in to the network</html>", MediaType.get("text/html"))).build());

        assertTrue(failure(client.login("li", "secret")) != null);
    }

    @Test
    public void logsReachTheServerWithDeviceAndEnvironment() throws Exception {
        LogCollector.init(app, "serial-1", "OS:Android15, phone:robo");

        LogCollector.uploadLog("SHORTCUT_USE_COUNT", Collections.singletonMap("name", "scan"));

        // Uploading is asynchronous, so poll for up to 10 seconds until the server has received
        // the log.
        long end = System.currentTimeMillis() + 10000;
        while (server.logs.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("serial-1", server.logs.get(0).get("dev_serial"));
        assertEquals("OS:Android15, phone:robo", server.logs.get(0).get("env"));
        String text = (String) server.logs.get(0).get("text");
        // Only the end of the text is fixed: the type, then the data as compact JSON.
        assertTrue(text, text.endsWith("{ \"type\": \"SHORTCUT_USE_COUNT\", \"data\": {\"name\":\"scan\"}}"));
    }
}
