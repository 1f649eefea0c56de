/*
 * Keeps an in-memory cache of app nicknames from the nickname DAO, grouped by package name with a
 * weight for each nickname. reload rebuilds the cache. getNicknames and getWeight read it and
 * compare nicknames only after toKey reduces them to lowercase pinyin or pinyin initials,
 * depending on the service's fuzzy first-letter setting. getInstance hands out one shared
 * instance, and the DAO is static, so every instance reads the same store. The cache stays empty
 * until reload runs.
 */
package app.shortcut2;

import app.pinyin.PinyinUtil;
import app.db.dao.AppNicknameDao;
import common.util.EmptyChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pcg.talkbackplus.TalkBackService;

public class NicknameManager {

    public TalkBackService service;
    /**
     * Static, so the first constructor call creates it and later instances reuse it.
     */
    public static AppNicknameDao nicknameRepository;
    /**
     * Maps package name to nickname to weight; only reload fills it.
     */
    public Map<String, Map<String, Integer>> nicknamesByPackage;
    public static volatile NicknameManager instance = null;

    /**
     * Uses double-checked locking on the class. The service argument only counts on the first
     * call; later calls return the existing instance.
     */
    public static NicknameManager getInstance(TalkBackService service) {
        if (instance == null) {
            synchronized (NicknameManager.class) {
                if (instance == null) {
                    instance = new NicknameManager(service);
                }
            }
        }
        return instance;
    }

    public NicknameManager(TalkBackService service) {
        this.service = service;
        if (nicknameRepository == null) {
            nicknameRepository =
                    new AppNicknameDao(this.service);
        }
        nicknamesByPackage = new HashMap<>();
    }

    public void reload() {
        synchronized (NicknameManager.class) {
            nicknamesByPackage = new HashMap<>();
            // Rows with an empty nickname are skipped and add no package entry. A nickname
            // repeated within one package keeps the weight of the last row read.
            nicknameRepository.queryAllNicknames().forEach(appNickName -> {
                Map<String,Integer> keys = nicknamesByPackage.get(appNickName.package_name);
                if(keys == null){
                    keys = new HashMap<>();
                }
                final String nickname = appNickName.nickname;
                if (!EmptyChecks.isEmpty(nickname)) {
                    keys.put(nickname, appNickName.weight);
                    nicknamesByPackage.put(appNickName.package_name, keys);
                }
            });
        }
    }

    public List<String> getNicknames(String packageName) {
        Map<String,Integer> keys = nicknamesByPackage.get(packageName);
        List<String> reList = new ArrayList<>();
        if(keys == null){
            return reList;
        }
        // Order follows HashMap iteration, so it is unspecified. Two nicknames that convert to the
        // same key give duplicate entries.
        for(String nickname: keys.keySet()){
            reList.add(toKey(nickname));
        }
        return reList;
    }

    /**
     * Assumes the service's shortcut controller is a ShortcutManagerImp; otherwise the cast
     * throws.
     */
    public void refresh() {
        ((ShortcutManagerImp)service.getShortcutController()).loadPredictions();
    }

    public int getWeight(String packageName, String key){
        if(EmptyChecks.isEmpty(packageName)){
            return 0;
        }
        if(EmptyChecks.isEmpty(key)){
            return 0;
        }
        Map<String, Integer> nicknames = nicknamesByPackage.get(packageName);
        if (nicknames == null) {
            return 0;
        }
        // Scans linearly because the map is keyed by raw nickname while the caller passes an
        // already converted key. If several nicknames share that key, iteration order decides
        // which weight is returned.
        for (String nickname : nicknames.keySet()) {
            if (key.equals(toKey(nickname))) {
                Integer w = nicknames.get(nickname);
                return w == null? 0:w;
            }
        }
        return 0;
    }


    public final String toKey(String s) {
        String key;
        if (service.isFuzzyFirstLetterOn()) {
            key = PinyinUtil.toInitials(s);
        } else {
            key = PinyinUtil.toPinyin(s);
        }
        // Folds to lower case and drops every run of characters outside a-z, so a conversion such
        // as "Ni Hao" becomes "nihao". A null or empty conversion gives "".
        return EmptyChecks.isEmpty(key) ? "" : key.toLowerCase().replaceAll("[^a-z]+", "");
    }


}
