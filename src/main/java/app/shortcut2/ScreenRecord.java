/*
 * Loads stored screen entry and exit paths for one activity of a package. Each matching row gives
 * a record with its id, wait time and flattened ElementInfo paths, parsed from JSON and rebuilt
 * the same way as popup paths. The DAO is a shared static, created on the first call.
 */
package app.shortcut2;

import android.content.Context;

import app.db.dao.FirstScreenDao;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 从数据库读取屏幕出入点
 */
public class ScreenRecord {
    public long id;
    public int waitTime;
    public List<ElementInfo> entryPaths;
    public List<ElementInfo> exitPaths;

    /**
     * Created from the first caller's context and reused by every later call.
     */
    public static FirstScreenDao database;

    /**
     * Rows are fetched by package and then kept only when their activity equals the given one
     * exactly. Rows with a null activity never match, and no match gives an empty list.
     */
    public static List<ScreenRecord> loadScreens(Context context, String packageName, String activity) {
        if (database == null) {
            database = new FirstScreenDao(context);
        }
        return database.queryByPackageName(packageName).stream()
                .filter(screen -> screen.activity != null && screen.activity.equals(activity))
                .map(fullScreen -> {
                    ScreenRecord screen = new ScreenRecord();
                    screen.id = fullScreen.id;
                    String activity1 = fullScreen.activity;
                    long app_id = fullScreen.app_id;
                    int depth = fullScreen.depth;
                    int status = fullScreen.status;
                    long time = fullScreen.time;
                    int type = fullScreen.type;
                    String ver = fullScreen.ver;
                    // Only id, wait time and the two paths are carried into the record.
                    screen.waitTime = fullScreen.wait_time;
                    String package_name = fullScreen.package_name;
                    String info = fullScreen.info;
                    ElementInfo entry = ElementInfo.fromJson(fullScreen.entrypath);
                    ElementInfo exit = ElementInfo.fromJson(fullScreen.exitpath);
                    if (entry != null) {
                        entry.rebuildHierarchy();
                    }
                    if (exit != null) {
                        exit.rebuildHierarchy();
                    }
                    screen.entryPaths = ElementInfo.collectNodes(entry, false);
                    screen.exitPaths = ElementInfo.collectNodes(exit, false);
                    return screen;
                }).collect(Collectors.toList());
    }

}
