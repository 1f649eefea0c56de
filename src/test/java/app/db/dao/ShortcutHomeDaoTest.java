package app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;

import app.db.AppDatabaseHelper;
import app.events.ShortcutDataSync;
import app.model.ConfigResponse;
import com.velsatro.db.model.ShortcutHome;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHomeDaoTest {
    /**
     * Rows with status 1 (homepage 11 for "b", popout 21) are not read back.
     */
    private static final String CONFIG = "{homepage:[{id:10,app_name:'a',status:2,type:0,activity:'.Main',data:'{}',"
            + "rules:[{id:100,homepage_id:10,type:0,data:'[]'},{id:101,homepage_id:10,type:8,data:'{}'}]},"
            + "{id:11,app_name:'b',status:1}],"
            + "popout:[{id:20,app_name:'a',status:2,entrypath:'{}'},{id:21,app_name:'a',status:1}],"
            + "fsad:[{id:30,app_name:'a',status:2,activity:'.Splash',waittime:3,depth:1}],"
            + "special:[{id:40,app_name:'a',status:2,keywords:'ad,skip',info:'close'}],"
            + "nickname:[{id:50,app_id:1,name:'chat',pack:'a',weight:2}]}";
    private Context context;

    @Before
    public void setUp() {
        AppDatabaseHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedConfigIsReadPerPackage() {
        ShortcutDataSync.saveAllConfig(new ArrayList<>(), context, new Gson().fromJson(CONFIG, ConfigResponse.class));

        ShortcutHome home = new ShortcutHomeDao(context).queryByPackageName("a");
        // Package and activity are joined: "a" and ".Main" give "a/.Main".
        assertEquals("a/.Main", home.activity_name);
        // Both rules of homepage 10 are attached to it.
        assertEquals(2, home.homeRules.size());
        assertNull(new ShortcutHomeDao(context).queryByPackageName("b"));
        assertEquals(1, new PopoutDao(context).queryByPackageName("a").size());
        // The config field waittime is read back as wait_time.
        assertEquals(3, new FirstScreenDao(context).queryByPackageName("a").get(0).wait_time);
        assertEquals("ad,skip", new SpecialRuleDao(context).queryByPackageName("a").get(0).keywords);
        assertEquals("chat", new AppNicknameDao(context).queryAllNicknames().get(0).nickname);
    }
}
