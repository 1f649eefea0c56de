/*
 * Holds one recorded page of a shortcut: the app and activity it was on, the screen size, the
 * action taken, the path of elements leading to the target, and selector configurations kept as
 * raw JSON. buildChains turns chainList into SelectorChain objects keyed by identifier and binds
 * chain references between them. It then resolves the target, main scroll and wrap scroll chains
 * from their stored ids; until it runs, those fields are null and isReady is false. The getLast*
 * helpers read the last element of elementPath, and linkElements and assignIndices fill in parent
 * links and levels along that path.
 */
package app.shortcut2;

import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.JsonObject;

import java.util.List;

import common.util.EmptyChecks;
import java.util.Map;

import pcg.talkbackplus.selector.NodeSelector;
import pcg.talkbackplus.selector.OperationSelector;
import pcg.talkbackplus.selector.SelectorChain;
import pcg.talkbackplus.selector.SelectorChainRefSelector;

/** 记录快捷方式的自动化实现页面列表的信息 */
public class PageRecord {

    @Expose
    public int screenHeight;

    @Expose
    public long eventTime;

    @Expose
    public String packageName;
    @Expose
    public String activityName;

    @Expose
    public String version;

    @Expose
    public int action;

    @Expose
    public int actionCause;

    /**
     * Raw selector configurations; buildChains parses each one and keeps only those that form a
     * SelectorChain.
     */
    @Expose
    public List<JsonObject> chainList;

    /**
     * Element i-1 becomes the parent of element i in linkElements; the last element is the one the
     * getLast* methods read.
     */
    @Expose
    public List<ElementInfo> elementPath;

    @Expose
    public int screenWidth;

    @Expose
    public int eventType;

    @Expose
    public String applicationName;

    /**
     * This id and the two after it are looked up in chainMap by buildChains; an id with no
     * matching chain leaves the matching chain field null.
     */
    @Expose
    public long targetChainId;

    @Expose
    public long mainScrollChainId;

    @Expose
    public long wrapScrollChainId;

    public List<ChainHolder> pageOperations;
    public SelectorChain targetChain;
    public SelectorChain mainScrollChain;
    public SelectorChain wrapScrollChain;
    public Map<Long, SelectorChain> chainMap;
    public boolean prepared;

    /**
     * Set before a run: 1 for records of the store (home records, type 8 steps), whose target is
     * found through the selector chains when they have them; 0 for the user's own recordings.
     */
    public int mode;
    /** Home records: the node whose presence marks the app's home page. */
    public NodeFeature feature;
    /** Home records: further ways to recognise the home page. */
    public List<HomeRuleItem> homeRules;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public NodeFeature getFeature() {
        return feature;
    }

    public void setFeature(NodeFeature feature) {
        this.feature = feature;
    }

    public List<HomeRuleItem> getHomeRules() {
        return homeRules;
    }

    public void setHomeRules(List<HomeRuleItem> homeRules) {
        this.homeRules = homeRules;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getVersion() {
        return version;
    }

    public List<ElementInfo> getElementPath() {
        return elementPath;
    }

    public int getAction() {
        return action;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getEventType() {
        return eventType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<Long, SelectorChain> getChainMap() {
        return chainMap;
    }

    public SelectorChain getMainScrollChain() {
        return mainScrollChain;
    }

    /**
     * The last element's extracted text, or, when that is empty and the path has at least two
     * elements, the result of findChildLabel called on the last element with the one before it.
     * Example: for path [list, item] with item text empty, this returns item.findChildLabel(list);
     * a single element with empty text returns that empty text. A null or empty path gives null.
     */
    public String getLastElementName() {
        if (elementPath != null && elementPath.size() > 0) {
            String name = elementPath.get(elementPath.size() - 1).extractText();
            if (EmptyChecks.isEmpty(name)) {
                int last = elementPath.size();
                if (elementPath.size() > 1)
                    name = elementPath.get(last - 1).findChildLabel(elementPath.get(last - 2));
            }
            return name;
        } else {
            return null;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public List<ChainHolder> getPageOperations() {
        return pageOperations;
    }

    public ElementInfo getLastElement() {
        List<ElementInfo> elementPath = getElementPath();
        if (elementPath != null && elementPath.size() > 0) {
            return elementPath.get(elementPath.size() - 1);
        }
        return null;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public SelectorChain getTargetChain() {
        return targetChain;
    }

    /**
     * Same fallback as getLastElementName, but the first choice is the last element's first
     * content description rather than its extracted text.
     */
    public String getLastElementValue() {
        if (elementPath != null && elementPath.size() > 0) {
            String value = elementPath.get(elementPath.size() - 1).getFirstContentDescription();
            if (EmptyChecks.isEmpty(value)) {
                int last = elementPath.size();
                if (elementPath.size() > 1)
                    value = elementPath.get(last - 1).findChildLabel(elementPath.get(last - 2));
            }
            return value;
        } else {
            return null;
        }
    }

    public SelectorChain getWrapScrollChain() {
        return wrapScrollChain;
    }

    public boolean hasWebView() {
        List<ElementInfo> elementPath = getElementPath();
        boolean found = false;
        if (elementPath != null) {
            for (ElementInfo elementInfo : elementPath) {
                if (elementInfo.className.contains("WebView"))
                    found = true;
            }
        }
        return found;
    }

    public boolean isReady() {
        return prepared;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * Must run before the chain getters return anything; a null chainList returns at once and
     * leaves prepared false.
     */
    public void buildChains() {
        if (chainList == null)
            return;
        if (chainMap == null)
            chainMap = new ArrayMap<>();
        // Configurations that fail to parse, or that parse to a selector other than a
        // SelectorChain, are logged and dropped; a later chain with the same identifier replaces
        // an earlier one in the map.
        chainList.forEach((selectorConfig) -> {
            NodeSelector nodeSelector = NodeSelector.fromConfig(selectorConfig);
            if (nodeSelector == null) {
                Log.w("BuildSelectorChain", "PageTemplateInfo: BuildSelectorChain failed");
            } else {
                if (nodeSelector instanceof SelectorChain) {
                    SelectorChain chain = (SelectorChain) nodeSelector;
                    chainMap.put(chain.identifier, chain);
                } else {
                    Log.w("BuildSelectorChain", "PageTemplateInfo:  node selector not instance of selector chain");
                }
            }
        });
        // Binding waits until every chain is in the map, so references resolve to chains built in
        // this same pass. Within a chain, a reference or operation selector at position 0 is bound
        // and the scan continues; the first one found at position 1 or later is bound, logged, and
        // ends the scan for that chain.
        for (SelectorChain chain : chainMap.values()) {
            int idx = -1;
            for (NodeSelector nodeSelector : chain.selectors) {
                idx++;
                if (nodeSelector instanceof SelectorChainRefSelector) {
                    ((SelectorChainRefSelector)nodeSelector).bindChains(chainMap);
                    if (idx >= 1) {
                        Log.w("ShortcutPageRecord", String.format("RefSelectorNotFirst Idx = %d", idx));
                        break;
                    }
                } else if (nodeSelector instanceof OperationSelector) {
                    ((OperationSelector)nodeSelector).bindChains(chainMap);
                    if (idx >= 1) {
                        Log.w("ShortcutPageRecord", String.format("OpSelectorNotFirst Idx = %d", idx));
                        break;
                    }
                }
            }
        }
        // getOrDefault yields null for an id with no chain, so these fields can stay null even
        // after prepared is set.
        targetChain = chainMap.getOrDefault(targetChainId, null);
        mainScrollChain = chainMap.getOrDefault(mainScrollChainId, null);
        wrapScrollChain = chainMap.getOrDefault(wrapScrollChainId, null);
        prepared = true;
    }
    /**
     * No fallback here: returns the last element's first text, or null for a null or empty path.
     */
    public String getLastElementText() {
        if (elementPath != null && elementPath.size() > 0) {
            return elementPath.get(elementPath.size() - 1).getFirstText();
        } else {
            return null;
        }
    }

    /**
     * Gives element i the level i for each i from 1 up; element 0 keeps whatever level it had. For
     * a three-element path, elements 1 and 2 get levels 1 and 2.
     */
    public void assignIndices() {
        if (elementPath != null) {
            for (int i = 0; i < elementPath.size(); i++) {
                if (i == 0) continue;
                elementPath.get(i).setLevel(i);
            }
        }
    }

    /**
     * Sets each element after the first to have its predecessor as parent, so index 0 heads the
     * chain of parents and the target sits at the end; element 0 gets no parent here.
     */
    public void linkElements() {
        if (elementPath != null) {
            for (int i = 0; i < elementPath.size(); i++) {
                if (i == 0) continue;
                elementPath.get(i).setParent(elementPath.get(i - 1));
            }
        }
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setActionCause(int actionCause) {
        this.actionCause = actionCause;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPageOperations(List<ChainHolder> pageOperations) {
        this.pageOperations = pageOperations;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setElementPath(List<ElementInfo> elementPath) {
        this.elementPath = elementPath;
    }
}
