/*
 * Loads special handling rules for a package and filters them by bit flags. Each rule keeps only
 * its type, which is a bit set of the SITUATION constants. The filter methods keep or drop rules
 * by one flag through hasFlag. The DAO is a shared static, created on the first call.
 */
package app.shortcut2;

import android.content.Context;

import app.db.dao.SpecialRuleDao;

import java.util.List;
import java.util.stream.Collectors;

public class SpecialRuleItem {
    /**
     * The values are single bits, so one type can combine several, e.g. 0x5 is dialog plus bad
     * text.
     */
    public static final int SITUATION_DIALOG = 0x1;
    public static final int SITUATION_WEBVIEW = 0x2;
    public static final int SITUATION_BAD_TALKBACK_TEXT = 0x4;

    public int type;

    public static SpecialRuleDao ruleDb;

    public static List<SpecialRuleItem> loadRules(Context context, String packageName) {
        if (ruleDb == null) {
            ruleDb = new SpecialRuleDao(context);
        }
        // Only the type column is carried into each item, and no match gives an empty list.
        return ruleDb.queryByPackageName(packageName).stream()
                .map(rawRule -> {
                    SpecialRuleItem item = new SpecialRuleItem();

                    long id = rawRule.id;
                    long app_id = rawRule.app_id;
                    String activity = rawRule.activity;
                    String info = rawRule.info;
                    String keyword = rawRule.keywords;
                    String package_name = rawRule.package_name;
                    int status = rawRule.status;
                    item.type = rawRule.type;
                    String ver = rawRule.ver;
                    long time = rawRule.time;

                    return item;
                })
                .collect(Collectors.toList());
    }


    public static List<SpecialRuleItem> filterFlagOne(List<SpecialRuleItem> all) {
        return all.stream()
                .filter(item -> item.hasFlag(SITUATION_DIALOG))
                .collect(Collectors.toList());
    }

    public static List<SpecialRuleItem> filterFlagTwo(List<SpecialRuleItem> all) {
        return all.stream()
                .filter(item -> item.hasFlag(SITUATION_WEBVIEW))
                .collect(Collectors.toList());
    }

    /**
     * Keeps rules that do not have the bad text flag.
     */
    public static List<SpecialRuleItem> excludeFlagFour(List<SpecialRuleItem> all, String activity) {
        return all.stream()
                .filter(item -> !item.hasFlag(SITUATION_BAD_TALKBACK_TEXT))
                .collect(Collectors.toList());
    }

    public static List<SpecialRuleItem> filterFlagFour(List<SpecialRuleItem> all) {
        return all.stream()
                .filter(item -> item.hasFlag(SITUATION_BAD_TALKBACK_TEXT))
                .collect(Collectors.toList());
    }

    /**
     * True when flag and type share any bit. For example, type 5 gives true for 0x1 and 0x4 and
     * false for 0x2. A combined argument such as 0x3 is true if either bit is set.
     */
    public boolean hasFlag(int flag) {
        return (flag & type) > 0;
    }
}
