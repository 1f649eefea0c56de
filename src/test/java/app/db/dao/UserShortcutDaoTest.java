package app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.db.AppDatabaseHelper;
import com.velsatro.db.model.UserShortcut;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserShortcutDaoTest {
    private UserShortcutDao dao;

    @Before
    public void setUp() {
        // The helper is held in a static field. Clearing it makes the dao bind to this test's
        // application, not to one left over from an earlier test.
        AppDatabaseHelper.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        dao = new UserShortcutDao(context);
    }

    private UserShortcut record(String name, String position) {
        UserShortcut s = new UserShortcut();
        s.name = name;
        s.content_desc = name;
        s.position = position;
        s.app_name = "com.app";
        s.start_package_name = "launcher";
        s.data = "[]";
        return s;
    }

    /**
     * Returns null when no row has that name. Names must be unique within the package for this to
     * pick the intended row.
     */
    private UserShortcut find(String name) {
        return dao.queryShortcutsByPackage("launcher").stream().filter(s -> s.name.equals(name)).findFirst().orElse(null);
    }

    @Test
    public void recordingsAreAddedRenamedMovedAndDeleted() {
        assertTrue(dao.insert(record("call mum", "RIGHT_EDGE")));
        assertTrue(dao.insert(record("open chat", "LEFT_EDGE")));
        UserShortcut home = dao.getOrCreateHomepage("launcher");
        // The homepage row is created with type 4, which sets it apart from the recordings.
        assertEquals(4, home.type);
        // a second call reads the stored row instead of adding another
        assertEquals("RIGHT_EDGE", dao.getOrCreateHomepage("launcher").position);
        // Two recordings plus the homepage row. All three share the start package "launcher", so
        // only one start package name is listed.
        assertEquals(3, dao.queryShortcutsByPackage("launcher").size());
        assertEquals(1, dao.queryStartPackageNames().size());

        UserShortcut call = find("call mum");
        dao.updateContentDesc(call.id, "call mother");
        dao.updateUseCount(call.id, 2);
        dao.updateFailTime(call.id, 1);
        call = find("call mum");
        assertEquals("call mother", call.content_desc);
        assertEquals(2, call.use_count);
        assertEquals(1, call.fail_time);

        // The swap moves every row on RIGHT_EDGE to LEFT_EDGE and back, the homepage row included.
        // The call returns 0 here.
        assertEquals(0, dao.exchangePosition("RIGHT_EDGE", "LEFT_EDGE", "launcher"));
        assertEquals("LEFT_EDGE", find("call mum").position);
        assertEquals("LEFT_EDGE", find("首页").position);
        assertEquals("RIGHT_EDGE", find("open chat").position);

        dao.updatePositionAndWeight(find("open chat").id, "TOP_EDGE", 5);
        assertEquals(5, find("open chat").weight);

        // the homepage row is only marked deleted; the recording at the same edge is removed
        dao.removeByPosition("LEFT_EDGE", "launcher");
        List<UserShortcut> left = dao.queryShortcutsByPackage("launcher");
        assertEquals(1, left.size());
        assertEquals("open chat", left.get(0).name);
        // Status -1 keeps the homepage row stored, but it no longer appears in
        // queryShortcutsByPackage.
        assertEquals(-1, dao.getOrCreateHomepage("launcher").status);
    }
}
