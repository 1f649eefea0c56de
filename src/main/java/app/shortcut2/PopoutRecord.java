/*
 * Loads stored popup entry and exit paths for a package. loadPopouts reads every row for the
 * package, parses the entry and exit JSON into ElementInfo trees, rebuilds their hierarchy and
 * flattens each one into the record's path lists.
 */
package app.shortcut2;

import android.content.Context;

import com.velsatro.db.model.Popout;

import app.db.dao.PopoutDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库读取弹出框出入点
 */
public class PopoutRecord {
    /**
     * loadPopouts never fills selector.
     */
    public ElementInfo selector;
    public List<ElementInfo> entryPaths;
    public List<ElementInfo> exitPaths;

    /**
     * Created from the first caller's context and reused by every later call, whatever context
     * those calls pass.
     */
    public static PopoutDao database;

    public static List<PopoutRecord> loadPopouts(String packageName, Context context) {
        if (database == null) {
            database = new PopoutDao(context);
        }
        List<PopoutRecord> popouts = new ArrayList<>();
        List<Popout> fullPopouts = database.queryByPackageName(packageName);
        fullPopouts.forEach(fullPopout -> {
            PopoutRecord popout = new PopoutRecord();
            long app_id = fullPopout.app_id;
            String package_name = fullPopout.package_name;
            long id = fullPopout.id;
            int status = fullPopout.status;
            long time = fullPopout.time;
            int type = fullPopout.type;
            String ver = fullPopout.ver;
            ElementInfo entry = ElementInfo.fromJson(fullPopout.entrypath);
            ElementInfo exit = ElementInfo.fromJson(fullPopout.exitpath);
            // The hierarchy is rebuilt only for paths that parsed to a non-null tree before
            // flattening.
            if (entry != null) {
                entry.rebuildHierarchy();
            }
            if (exit != null) {
                exit.rebuildHierarchy();
            }
            popout.entryPaths = ElementInfo.collectNodes(entry, false);
            popout.exitPaths = ElementInfo.collectNodes(exit, false);
            popouts.add(popout);
        });
        return popouts;
    }
}
