package com.velsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.db.AppDatabaseHelper;
import app.db.dao.AppNicknameDao;
import app.db.dao.DefaultShortcutDao;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class ShortcutUpdateServiceTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void fetchesShortcutsAndConfigThenAnnouncesBoth() throws Exception {
        // Drops the database singleton so this run opens its own database, not one left open by an
        // earlier test.
        AppDatabaseHelper.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        server = TestDevice.serveApp(app);
        server.supported.add(app.getPackageName());
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", 1);
        s.put("status", 2);
        s.put("app_name", app.getPackageName());
        s.put("name", "help");
        server.shortcuts.add(s);
        Map<String, Object> nick = new LinkedHashMap<>();
        nick.put("id", 1);
        nick.put("name", "reader");
        nick.put("pack", app.getPackageName());
        server.annotations.get("nickname").add(nick);

        // Called directly rather than through startService. The broadcasts arrive later, so the
        // loop below polls for them.
        Robolectric.buildService(ShortcutUpdateService.class).create().get().onHandleIntent(new Intent());

        // Polls every 20 ms for up to 10 s until two broadcasts are seen. Once they are, both
        // stores are expected to hold the fetched rows.
        long end = System.currentTimeMillis() + 10000;
        List<String> actions;
        do {
            Thread.sleep(20);
            actions = shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
        } while (actions.size() < 2 && System.currentTimeMillis() < end);
        assertTrue(actions.contains("com.velsatro.huishuo.action.on_default_shortcut_update"));
        assertTrue(actions.contains("com.velsatro.huishuo.action.on_shortcut_home_update"));
        assertEquals("help", new DefaultShortcutDao(app).queryByAppName(app.getPackageName()).get(0).name);
        assertEquals("reader", new AppNicknameDao(app).queryAllNicknames().get(0).nickname);
    }
}
