/*
 * Keeps the local SQLite copy of shortcut and app-config data in step with the server, and runs
 * the in-app update check. Each fetch method first works out which supported apps are installed
 * through loadInstalledApps. It then sends that list to ApiClient and hands the response to a
 * function object built from the same list and the context. Apart from an early return on an empty
 * shortcut list, each save method opens one writable transaction, deletes rows of one or more
 * tables and rebuilds them from the response, so a thrown exception also rolls back the deletes.
 * checkAppUpdate and promptAppUpdate compare the installed version name with the server's and,
 * depending on status bits, download at once or ask first, posting UI work to the main thread.
 */
package app.events;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.velsatro.db.model.AppNickName;
import com.velsatro.db.model.DefaultShortcut;
import com.velsatro.db.model.DefaultShortcutExtra;
import com.velsatro.db.model.FirstScreen;
import com.velsatro.db.model.HomeRule;
import com.velsatro.db.model.Popout;
import com.velsatro.db.model.ShortcutHome;
import com.velsatro.db.model.SpecialRule;
import com.velsatro.db.model.UserShortcut;

import app.support.LocalConfig;
import app.support.SystemManager;
import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;
import app.dialog.ConfirmDialog;
import app.dialog.ProgressDialog;
import app.http.ApiClient;
import app.model.ConfigResponse;
import app.model.FsadEntry;
import app.model.HomepageEntry;
import app.model.HomepageRule;
import app.model.NicknameEntry;
import app.model.PackageInfo2;
import app.model.PopoutEntry;
import app.model.ResourceVersion;
import app.model.ShortcutRecord;
import app.model.SpecialEntry;

import common.util.EmptyChecks;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * All members are static and the class declares no fields, so each call opens its own
 * AppDatabaseHelper and calls share state only through the database, LocalConfig and the ApiClient
 * singleton.
 */
public class ShortcutDataSync {

    /**
     * Replaces the whole DefaultShortcut table with shortcutList, labelling each row from the
     * installed-app list, and returns the same list so it can sit in a future chain.
     */
    public static List<ShortcutRecord> saveDefaultShortcuts(List<PackageInfo2> packageInst,
                                                            Context context,
                                                            List<ShortcutRecord> shortcutList) {
        // An empty list returns before the database is opened, so existing DefaultShortcut rows
        // are kept rather than cleared.
        if (shortcutList.size() == 0) {
            return shortcutList;
        }
        // Maps package name to display label; a later duplicate package name overwrites the
        // earlier label.
        Map<String, String> nameMap = new ArrayMap<>();
        String label;
        for (PackageInfo2 pac : packageInst) {
            label = pac.getLabel();
            nameMap.put(pac.getName(), label);
        }
        // If any insert throws, the exception escapes forEach and the try. The finally then ends
        // the transaction without it being marked successful, so the delete below is rolled back
        // as well.
        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();

        db.beginTransaction();
        try {
            // Null where-clause deletes every row; this must run before the inserts so rows from
            // the previous sync do not mix with the new set.
            db.delete(DbEntity.getTableName(DefaultShortcut.class), null, null);
            shortcutList.forEach(si -> {
                DefaultShortcut sc = new DefaultShortcut();
                sc.id = si.id;
                sc.app_id = si.app_id;
                sc.app_name = si.app_name;
                sc.status = si.status;
                sc.ver = si.ver;
                sc.time = si.time;
                sc.name = si.name;
                sc.content_desc = si.content_desc;
                sc.data = si.data;
                sc.type = si.type;
                // Shortcuts whose package is not in packageInst, for example an app that is not
                // installed, get an empty label instead of null.
                sc.app_label = nameMap.getOrDefault(sc.app_name, "");
                DbEntity.SqlStatement statement = sc.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);

                // DefaultShortcutExtra is not cleared in this method, so each extra row is added
                // to whatever the table already holds. The row is keyed by the shortcut id, with
                // position RIGHT_EDGE and user_status 2.
                ContentValues cv = new ContentValues();
                cv.put("id", si.id);
                cv.put("position", "RIGHT_EDGE");
                cv.put("user_status", 2);
                cv.put("package_name", si.app_name);
                // Any exception from this insert is caught here, so a rejected extra row does not
                // abort the transaction or drop the shortcut row written just above.
                try {
                    db.insert(DbEntity.getTableName(DefaultShortcutExtra.class), null, cv);
                } catch (Exception e) {
                }
            });
            // Only reached when every insert has returned; marking success here is what makes
            // endTransaction commit rather than roll back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return shortcutList;
    }

    /**
     * Same mapping as saveDefaultShortcuts, but limited to one package: only that package's
     * DefaultShortcut rows are deleted and only its entries are inserted.
     */
    public static List<ShortcutRecord> saveDefaultShortcutsForApp(List<PackageInfo2> packageInst,
                                                             Context context, String packageName,
                                                             List<ShortcutRecord> shortcutList) {
        // An empty list returns before the delete, so the package's existing rows stay in place.
        if (shortcutList.size() == 0) {
            return shortcutList;
        }
        Map<String, String> nameMap = new ArrayMap<>();
        packageInst.forEach(pi -> {
            nameMap.put(pi.getName(), pi.getLabel());
        });
        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();

        db.beginTransaction();
        try {
            // String.valueOf turns a null packageName into the text "null". The delete then
            // matches no real package, and the equals check below skips every entry.
            db.delete(DbEntity.getTableName(DefaultShortcut.class), "app_name=?", new String[]{String.valueOf(packageName)});
            shortcutList.forEach(si -> {
                // Entries for other packages are skipped, so a full server list can be passed in.
                // For example, with entries for "a" and "b" and packageName "b", only "b" rows are
                // rewritten.
                if (!si.app_name.equals(packageName))
                    return;
                DefaultShortcut sc = new DefaultShortcut();
                sc.id = si.id;
                sc.app_id = si.app_id;
                sc.app_name = si.app_name;
                sc.status = si.status;
                sc.ver = si.ver;
                sc.time = si.time;
                sc.name = si.name;
                sc.content_desc = si.content_desc;
                sc.data = si.data;
                sc.type = si.type;
                sc.app_label = nameMap.getOrDefault(sc.app_name, "");
                DbEntity.SqlStatement statement = sc.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);

                ContentValues cv = new ContentValues();
                cv.put("id", si.id);
                cv.put("position", "RIGHT_EDGE");
                cv.put("user_status", 2);
                cv.put("package_name", si.app_name);
                // Unlike the full sync, this extra-row insert is not wrapped, so an exception here
                // rolls back the whole per-package transaction.
                db.insert(DbEntity.getTableName(DefaultShortcutExtra.class), null, cv);
            });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return shortcutList;
    }

    /**
     * Rewrites the homepage, home-rule, popout, first-screen, nickname and special-rule tables in
     * a single transaction and returns configData unchanged.
     */
    public static ConfigResponse saveAllConfig(List<PackageInfo2> packageInst,
                                               Context context,
                                               ConfigResponse configData) {
        // Each of the five lists is dereferenced with forEach inside the transaction. A null list
        // therefore throws partway through and rolls back every table already rewritten.
        List<HomepageEntry> homepage = configData.homepage;
        List<PopoutEntry> popout = configData.popout;
        List<FsadEntry> fsad = configData.fsad;
        List<NicknameEntry> nickname = configData.nickname;
        List<SpecialEntry> special = configData.special;
        Map<String, String> nameMap = new ArrayMap<>();
        packageInst.forEach(pi -> {
            nameMap.put(String.valueOf(pi.getId()), pi.getName());
        });
        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();

        db.beginTransaction();
        try {
            // HomeRule is cleared in full together with ShortcutHome, so rules survive only if
            // they arrive again nested under a homepage entry.
            db.delete(DbEntity.getTableName(ShortcutHome.class), null, null);
            db.delete(DbEntity.getTableName(HomeRule.class), null, null);
            homepage.forEach(hpi -> {
                ShortcutHome sh = new ShortcutHome();
                sh.id = hpi.id;
                sh.app_id = hpi.app_id;
                sh.status = hpi.status;
                sh.type = hpi.type;
                sh.ver = hpi.ver;
                sh.time = hpi.time;
                sh.data = hpi.data;
                sh.package_name = hpi.app_name;
                // Stores a component-style name of package plus activity. For example, app_name
                // "com.x" and activity ".Main" give "com.x/.Main", while an empty activity gives
                // null.
                sh.activity_name = EmptyChecks.isEmpty(hpi.activity) ? null : hpi.app_name + "/" + hpi.activity;
                DbEntity.SqlStatement statement = sh.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);

                // Entries without a rules list just get no HomeRule rows.
                List<HomepageRule> rules = hpi.rules;
                if(rules != null){
                    rules.forEach(r -> {
                        HomeRule hr = new HomeRule();
                        hr.type = r.type;
                        hr.data = r.data;
                        // The parent link comes from the rule's own homepage_id, not from hpi.id,
                        // so the server data has to keep the two consistent.
                        hr.homepage_id = r.homepage_id;
                        hr.id =r.id;
                        hr.time = r.time;
                        DbEntity.SqlStatement s2 = hr.buildInsertStatement();
                        db.execSQL(s2.sql, s2.args);
                    });
                }
            });
            // Each remaining section follows the same pattern: delete all rows of its table, then
            // insert one row per entry, all inside the same transaction.
            db.delete(DbEntity.getTableName(Popout.class), null, null);
            popout.forEach(pi -> {
                Popout pp = new Popout();
                pp.id = pi.id;
                pp.app_id = pi.app_id;
                pp.status = pi.status;
                pp.ver = pi.ver;
                pp.time = pi.time;
                pp.entrypath = pi.entrypath;
                pp.exitpath = pi.exitpath;
                pp.package_name = pi.app_name;
                pp.type = pi.type;
                DbEntity.SqlStatement statement = pp.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);
            });
            db.delete(DbEntity.getTableName(FirstScreen.class), null, null);
            fsad.forEach(pi -> {
                FirstScreen fs = new FirstScreen();
                fs.id = pi.id;
                fs.app_id = pi.app_id;
                fs.status = pi.status;
                fs.ver = pi.ver;
                fs.time = pi.time;
                fs.entrypath = pi.entrypath;
                fs.exitpath = pi.exitpath;
                fs.package_name = pi.app_name;
                fs.type = pi.type;
                fs.activity = pi.activity;
                // The response field waittime is stored in the wait_time column; depth, activity
                // and both paths are copied as they are.
                fs.wait_time = pi.waittime;
                fs.depth = pi.depth;
                DbEntity.SqlStatement statement = fs.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);
            });

            // Nickname entries use different field names: pack goes to package_name and name goes
            // to nickname.
            db.delete(DbEntity.getTableName(AppNickName.class), null, null);
            nickname.forEach(nni -> {
                AppNickName nn = new AppNickName();
                nn.id = nni.id;
                nn.app_id = nni.app_id;
                nn.package_name = nni.pack;
                nn.nickname = nni.name;
                nn.weight = nni.weight;
                DbEntity.SqlStatement statement = nn.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);
            });

            // SpecialRule rows keep the server's keywords and info values as they are.
            db.delete(DbEntity.getTableName(SpecialRule.class), null, null);
            special.forEach(pi -> {
                SpecialRule sr = new SpecialRule();
                sr.id = pi.id;
                sr.app_id = pi.app_id;
                sr.activity = pi.activity;
                sr.info = pi.info;
                sr.package_name = pi.app_name;
                sr.status = pi.status;
                sr.time = pi.time;
                sr.type = pi.type;
                sr.ver = pi.ver;
                sr.keywords = pi.keywords;
                DbEntity.SqlStatement statement = sr.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);
            });
            // Commits all six tables together; a failure in any section leaves the previous
            // contents of every table in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return configData;
    }

    /**
     * Rewrites only the AppNickName table, with the same mapping saveAllConfig uses for its
     * nickname section.
     */
    public static ConfigResponse saveNicknameConfig(List<PackageInfo2> packageInst,
                                                    Context context,
                                                    ConfigResponse configData) {
        List<NicknameEntry> nickname = configData.nickname;
        Map<String, String> nameMap = new ArrayMap<>();
        packageInst.forEach(pi -> {
            nameMap.put(String.valueOf(pi.getId()), pi.getName());
        });
        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();

        db.beginTransaction();
        try {
            // Deleting and reinserting inside one transaction means readers on other connections
            // see either the old or the new nickname set, not an empty table.
            db.delete(DbEntity.getTableName(AppNickName.class), null, null);
            nickname.forEach(nni -> {
                AppNickName nn = new AppNickName();
                nn.id = nni.id;
                nn.app_id = nni.app_id;
                nn.package_name = nni.pack;
                nn.nickname = nni.name;
                nn.weight = nni.weight;
                DbEntity.SqlStatement statement = nn.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);
            });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return configData;
    }

    /**
     * Rewrites only the SpecialRule table, with the same field mapping as the special section of
     * saveAllConfig.
     */
    public static ConfigResponse saveSpecialRuleConfig(List<PackageInfo2> packageInst,
                                                       Context context,
                                                       ConfigResponse configData) {
        List<SpecialEntry> special = configData.special;
        Map<String, String> nameMap = new ArrayMap<>();
        packageInst.forEach(pi -> {
            nameMap.put(String.valueOf(pi.getId()), pi.getName());
        });
        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();

        db.beginTransaction();
        try {
            // A null special list throws at forEach after this delete, and the transaction rolls
            // the delete back.
            db.delete(DbEntity.getTableName(SpecialRule.class), null, null);
            special.forEach(pi -> {
                SpecialRule sr = new SpecialRule();
                sr.id = pi.id;
                sr.app_id = pi.app_id;
                sr.activity = pi.activity;
                sr.info = pi.info;
                sr.package_name = pi.app_name;
                sr.status = pi.status;
                sr.time = pi.time;
                sr.type = pi.type;
                sr.ver = pi.ver;
                sr.keywords = pi.keywords;
                DbEntity.SqlStatement statement = sr.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);
            });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return configData;
    }

    /**
     * Rewrites ShortcutHome and HomeRule the same way saveAllConfig does, without touching the
     * other config tables.
     */
    public static ConfigResponse saveHomepageConfig(List<PackageInfo2> packageInst,
                                                    Context context,
                                                    ConfigResponse configData) {
        List<HomepageEntry> homepage = configData.homepage;
        Map<String, String> nameMap = new ArrayMap<>();
        packageInst.forEach(pi -> {
            nameMap.put(String.valueOf(pi.getId()), pi.getName());
        });
        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();

        db.beginTransaction();
        try {
            // Both tables are cleared before any insert, so a homepage entry removed on the server
            // also loses its rules here.
            db.delete(DbEntity.getTableName(ShortcutHome.class), null, null);
            db.delete(DbEntity.getTableName(HomeRule.class), null, null);
            homepage.forEach(hpi -> {
                ShortcutHome sh = new ShortcutHome();
                sh.id = hpi.id;
                sh.app_id = hpi.app_id;
                sh.status = hpi.status;
                sh.ver = hpi.ver;
                sh.time = hpi.time;
                sh.data = hpi.data;
                sh.type = hpi.type;
                sh.package_name = hpi.app_name;
                // Builds the same "package/activity" form as saveAllConfig, so rows written by
                // either method look alike.
                sh.activity_name = EmptyChecks.isEmpty(hpi.activity) ? null : hpi.app_name + "/" + hpi.activity;
                DbEntity.SqlStatement statement = sh.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);

                List<HomepageRule> rules = hpi.rules;
                if(rules!=null){
                    rules.forEach(r -> {
                        HomeRule hr = new HomeRule();
                        hr.data = r.data;
                        hr.homepage_id = r.homepage_id;
                        hr.id = r.id;
                        hr.time = r.time;
                        hr.type = r.type;
                        DbEntity.SqlStatement s2 = hr.buildInsertStatement();
                        db.execSQL(s2.sql, s2.args);
                    });
                }
            });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return configData;
    }

    /**
     * Rewrites only the FirstScreen table from configData.fsad.
     */
    public static ConfigResponse saveFirstScreenConfig(List<PackageInfo2> packageInst,
                                                       Context context,
                                                       ConfigResponse configData) {
        List<FsadEntry> fsad = configData.fsad;
        Map<String, String> nameMap = new ArrayMap<>();
        packageInst.forEach(pi -> {
            nameMap.put(String.valueOf(pi.getId()), pi.getName());
        });
        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();

        db.beginTransaction();
        try {
            // The whole table is replaced, so first-screen rows for apps missing from the response
            // are removed.
            db.delete(DbEntity.getTableName(FirstScreen.class), null, null);
            fsad.forEach(pi -> {
                FirstScreen fs = new FirstScreen();
                fs.id = pi.id;
                fs.app_id = pi.app_id;
                fs.status = pi.status;
                fs.ver = pi.ver;
                fs.time = pi.time;
                fs.entrypath = pi.entrypath;
                fs.exitpath = pi.exitpath;
                fs.package_name = pi.app_name;
                fs.type = pi.type;
                fs.activity = pi.activity;
                fs.wait_time = pi.waittime;
                fs.depth = pi.depth;
                DbEntity.SqlStatement statement = fs.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);
            });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return configData;
    }

    /**
     * Rewrites only the Popout table from configData.popout.
     */
    public static ConfigResponse savePopoutConfig(List<PackageInfo2> packageInst,
                                                  Context context,
                                                  ConfigResponse configData) {
        List<PopoutEntry> popout = configData.popout;

        Map<String, String> nameMap = new ArrayMap<>();
        packageInst.forEach(pi -> {
            nameMap.put(String.valueOf(pi.getId()), pi.getName());
        });

        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // Same delete-then-insert pattern as the other single-section saves; entry and exit
            // paths are stored as received.
            db.delete(DbEntity.getTableName(Popout.class), null, null);
            popout.forEach(pi -> {
                Popout pp = new Popout();
                pp.id = pi.id;
                pp.app_id = pi.app_id;
                pp.status = pi.status;
                pp.ver = pi.ver;
                pp.time = pi.time;
                pp.entrypath = pi.entrypath;
                pp.exitpath = pi.exitpath;
                pp.package_name = pi.app_name;
                pp.type = pi.type;
                DbEntity.SqlStatement statement = pp.buildInsertStatement();
                db.execSQL(statement.sql, statement.args);
            });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return configData;
    }

    // Keeps only the supported apps that are installed, filled with their local version and label
    public static CompletableFuture<List<PackageInfo2>> loadInstalledApps(Context context){
        // The block runs when the supported-app request completes; a failed request skips it and
        // the returned future fails with the same cause.
        return ApiClient.getInstance().getSupportedApps().thenApply(apps ->{
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInstallSet = pm.getInstalledPackages(0);
            String packageVer = null, packageName = null, label = null;
            List<PackageInfo2> ret = new ArrayList<>();
            // Supported apps are checked in server order, so the result keeps that order; an empty
            // server list gives an empty result.
            int numSize = apps.size();

            if(numSize > 0){
                for(int i = 0; i < numSize; i++){
                    PackageInfo2 pi2 = apps.get(i);
                    packageName = pi2.getName();
                    // Version and label are reset for each supported app so a match for the
                    // previous app cannot carry over.
                    packageVer = null;
                    label = null;

                    // Linear scan of all installed packages for each supported app. The break
                    // keeps the matched values, while the else branch clears them after every
                    // mismatch.
                    for(int j = 0; j < packageInstallSet.size(); j++){
                        if(packageName.equals(packageInstallSet.get(j).packageName)){
                            packageVer = ((PackageInfo)packageInstallSet.get(j)).versionName;
                            label = ((PackageInfo)packageInstallSet.get(j)).applicationInfo.loadLabel(pm).toString();
                            break;
                        } else{
                            packageVer = null;
                            label = null;
                        }
                    }
                    // Kept only when a match gave a non-null versionName. For example, with
                    // supported a, b and c and only b installed, the result is just b, filled with
                    // its local version and label.
                    if (packageVer != null){
                        pi2.setLocalVer(packageVer);
                        pi2.setLabel(label);
                        ret.add(pi2);
                    }
                }

            }
            return ret;
        });
    }

    /**
     * Passes the table names of five entity classes to clearTables on the calling thread, then
     * refetches shortcut items and first-screen config in sequence.
     */
    public static CompletableFuture<Boolean> resetDatabase(Context context){
        new AppDatabaseHelper(context).clearTables(Arrays.asList(
                DbEntity.getTableName(DefaultShortcut.class),
                DbEntity.getTableName(UserShortcut.class),
                DbEntity.getTableName(DefaultShortcutExtra.class),
                DbEntity.getTableName(ShortcutHome.class),
                DbEntity.getTableName(AppNickName.class)
        ));
        // The shortcut items are ignored; the chain waits for them only to order the first-screen
        // fetch after them, and completes with true once both succeed.
        return fetchShortcutItems(context).thenCompose((items) -> {
            return fetchFirstScreenConfig(context);
        }).thenApply(aBoolean -> true);
    }

    /**
     * Per-package form of resetDatabase: deleteAppData gets the same five table names plus the
     * package, then that package's shortcuts and the first-screen config are reloaded.
     */
    public static CompletableFuture<Boolean> resetPackageData(Context context, String packageName){
        new AppDatabaseHelper(context).deleteAppData(Arrays.asList(
                DbEntity.getTableName(DefaultShortcut.class),
                DbEntity.getTableName(UserShortcut.class),
                DbEntity.getTableName(DefaultShortcutExtra.class),
                DbEntity.getTableName(ShortcutHome.class),
                DbEntity.getTableName(AppNickName.class)
        ), packageName);
        // loadPackageConfig must finish before the first-screen fetch starts; a failure in either
        // fails the returned future instead of yielding true.
        return loadPackageConfig(context, packageName).thenCompose((items) -> {
            return fetchFirstScreenConfig(context);
        }).thenApply(aBoolean -> true);
    }

    /**
     * Completes with the server's version record when an update applies, or with null when the
     * version names match or the server returned nothing.
     */
    public static CompletableFuture<ResourceVersion> checkAppUpdate(Context context){
        try{
            // Without Wi-Fi or cellular, no request is made and the returned future is already
            // failed.
            if(!SystemManager.isWifiConnected() && !SystemManager.isCellularConnected()) {
                CompletableFuture res = new CompletableFuture();
                res.completeExceptionally(new Throwable("网络不可用"));
                return res;
            }
            PackageManager pm = context.getPackageManager();
            // Reads this app's own version name; an exception here or in the connectivity checks
            // is logged and returned as a failed future, not thrown.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            return ApiClient.getInstance().getApkVersionInfo().thenApply(remote -> {
                // An exact string match counts as up to date. A null remote also falls through to
                // return null, so callers cannot tell the two cases apart.
                if(remote != null && versionName.equals(remote.getVer())){
                    return null;
                }
                return remote;
            });
        } catch (Exception e){
            Log.e("DataUpdateManager", "获取APP更新信息出错", e);
            CompletableFuture res = new CompletableFuture();
            res.completeExceptionally(e);
            return res;
        }
    }

    /**
     * Checks for an update and, if one applies, downloads it or asks the user first. forceConfirm
     * marks a check the user started by hand.
     */
    public static void promptAppUpdate(Activity context, boolean forceConfirm){
        // Automatic checks stop here when the Wi-Fi-only setting is on (default true) and Wi-Fi is
        // down; a manual check always goes on.
        if(!forceConfirm && LocalConfig.getBoolean("app_update_only_wifi", true) && !SystemManager.isWifiConnected()){
            return ;
        }

        // The future's callbacks may run off the main thread, so every dialog and toast is posted
        // through this main-looper handler.
        Handler handler = new Handler(Looper.getMainLooper());
        checkAppUpdate(context.getApplicationContext()).thenAccept(remote -> {
            // Stops quietly if the activity is finishing or destroyed, since UI could not be shown
            // on it.
            if(context.isFinishing() || context.isDestroyed()) return;

            // A null result means there is no update to apply, so the user only gets a short
            // toast.
            if(remote == null){
                handler.post(() -> Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show());
                return;
            }

            handler.post(() -> {
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setTitleText("下载APP");
                progressDialog.setProgress(0);

                // Progress and failure callbacks show the dialog on first use rather than up
                // front. Each callback unregisters itself once the activity is gone, so later
                // events do not touch a dead window.
                AppDownloadTask.DownloadCallback callback = new AppDownloadTask.DownloadCallback() {
                    @Override
                    public void onProgress(AppDownloadTask task, int percent) {
                        if (context.isDestroyed() || context.isFinishing()) {
                            task.removeListener(this);
                            return;
                        }
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        progressDialog.setProgress(percent);
                    }

                    @Override
                    public void onSuccess(AppDownloadTask task, File file, AppDownloadTask.DownloadResult downloadResult) {
                        if (context.isDestroyed() || context.isFinishing()) {
                            task.removeListener(this);
                            return;
                        }
                        // After the success state is shown, the installer is launched and the
                        // dialog is closed straight away.
                        progressDialog.setProgress(100);
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(true);
                        progressDialog.showSuccess("下载成功");
                        AppDownloadTask.installApk(context, file);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(AppDownloadTask task, Throwable throwable, AppDownloadTask.DownloadResult downloadResult) {
                        if (context.isDestroyed() || context.isFinishing()) {
                            task.removeListener(this);
                            return;
                        }
                        // A failure before any progress still shows the dialog, now cancelable, so
                        // the message from downloadResult can be read and dismissed.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        progressDialog.setProgress(0);
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(true);
                        progressDialog.setMessageText(downloadResult.getMessage());
                    }
                };
                // Worked cases for the bits described below: status 6 has bit 4, so the download
                // starts with no dialog. Status 10 has bit 2 and gets a confirm dialog. Status 8
                // asks only when forceConfirm is true and otherwise does nothing, with no toast.
                int status = remote.getStatus();

                // status bits: 4 downloads at once, 2 asks first, 8 asks only when the user checked by hand
                if(4 == (status & 4)){
                    // The application context is passed to the download task, while the callback
                    // still holds the activity for its dialog.
                    AppDownloadTask.start(context.getApplicationContext(), remote, callback);
                } else if((status & 2) != 0 || (forceConfirm && (status & 8) != 0)){
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setTitleText("更新提示");
                    dialog.setMessageText("有新版本" + remote.getVer() + "，是否现在更新");
                    // The download starts only on OK; dismissing the dialog leaves the app
                    // unchanged.
                    dialog.setOnOkListener(v -> {
                        AppDownloadTask.start(context.getApplicationContext(), remote, callback);
                    });
                    dialog.show();
                }
            });

        }).exceptionally(e -> {
            // Reached by a failed check and by any exception thrown in the accept block. It always
            // logs, and returning null ends the chain normally.
            Log.e("DataUpdateManager", "检查app更新异常", e);
            // Only a manual check tells the user about the failure; automatic checks fail
            // silently.
            if(forceConfirm){
                handler.post(() -> Toast.makeText(context, "检查app更新异常，请稍后再试", Toast.LENGTH_SHORT).show());
            }
            return null;
        });
    }

    /**
     * synchronized only covers building the chain: the method returns as soon as the requests are
     * started, so concurrent fetches can still overlap while they run.
     */
    public static synchronized CompletableFuture<ConfigResponse> fetchHomepageConfig(Context context) {
        return loadInstalledApps(context).thenCompose(packageInst->{
            return ApiClient.getInstance().queryAnnotations(packageInst)
                    .thenApply(new ItemInstallFunction(packageInst, context));
        });
    }

    public static synchronized CompletableFuture<ConfigResponse> fetchFirstScreenConfig(Context context) {
        return loadInstalledApps(context).thenCompose(packageInst->{
            return ApiClient.getInstance().queryAnnotations(packageInst)
                    .thenApply(new ListUnregisterFunction(packageInst, context));
        });
    }

    /**
     * Unlike the other fetch methods this is not synchronized. NamedListUpdater also gets
     * packageName, which the full-list shortcut fetch does not pass.
     */
    public static CompletableFuture<List<ShortcutRecord>> loadPackageConfig(Context context, String packageName){
        return loadInstalledApps(context).thenCompose((packageInst)->{
            return ApiClient.getInstance().queryShortcuts(packageInst)
                    .thenApply(new NamedListUpdater(packageInst, context, packageName));
        });
    }

    /**
     * Both shortcut fetches call queryShortcuts with the installed-app list, while the config
     * fetches call queryAnnotations.
     */
    public static synchronized CompletableFuture<List<ShortcutRecord>> fetchShortcutItems(Context context){
        return loadInstalledApps(context).thenCompose((packageInst)->{
            return ApiClient.getInstance().queryShortcuts(packageInst)
                    .thenApply(new ListApplyFunction(packageInst, context));
        });
    }

    /**
     * Same installed-apps-then-queryAnnotations chain as the other config fetches; only the
     * function object applied to the response differs.
     */
    public static synchronized CompletableFuture<ConfigResponse> fetchUserConfig(Context context){
        return loadInstalledApps(context).thenCompose(packageInst->{
            return ApiClient.getInstance().queryAnnotations(packageInst)
                    .thenApply(new ItemCleanupFunction(packageInst, context));
        });
    }

    public static synchronized CompletableFuture<ConfigResponse> fetchPopoutConfig(Context context){
        return loadInstalledApps(context).thenCompose(packageInst->{
            return ApiClient.getInstance().queryAnnotations(packageInst)
                    .thenApply(new ListRegisterFunction(packageInst, context));
        });
    }

    public static synchronized CompletableFuture<ConfigResponse> fetchNicknameConfig(Context context){
        return loadInstalledApps(context).thenCompose(packageInst->{
            return ApiClient.getInstance().queryAnnotations(packageInst)
                    .thenApply(new ItemVerifyFunction(packageInst, context));
        });
    }

    /**
     * Follows the same chain; a failure in loadInstalledApps or the query fails the returned
     * future before ItemCheckFunction runs.
     */
    public static synchronized CompletableFuture<ConfigResponse> fetchSpecialRuleConfig(Context context){
        return loadInstalledApps(context).thenCompose(packageInst->{
            return ApiClient.getInstance().queryAnnotations(packageInst)
                    .thenApply(new ItemCheckFunction(packageInst, context));
        });
    }
}
