/*
 * Holds a saved shortcut as a Gson-exposed record. It stores the app and activity it targets,
 * where recording started, the target's label and type, usage and failure counters, a weight, an
 * optional schema, and the PageRecord steps recorded for it. Apart from the failure-counter
 * helpers and the static getEdgeLabel, every method is a plain getter or setter.
 */
package app.shortcut2;

import android.view.accessibility.AccessibilityNodeInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 快捷方式类。记录点击的节点和跳转的 Activity 信息
 */
public class ShortcutInfo {

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Expose
    public String activityName;



    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }
    @Expose public String appLabel;
    /** 记录动作的 Activity 名称 */
    @Expose public String startActivityName;
    @Expose public String startPackageName;
    /** 记录操作的AccessibilityNodeInfo类 */
    @Expose public AccessibilityNodeInfo node;
    @Expose public String ver;
    @Expose public String packageName;
    /** 快捷方式目标的无障碍标签 */
    @Expose public String contentDescription;
    @Expose public int id;
    /**
     * Changed through incrementFailTime and resetFailTime as well as through the plain setter.
     */
    @Expose public int failTime;
    /** 使用次数 */
    @Expose public int useCount;
    @Expose public int weight;
    /** 快捷方式目标的类型 */
    @Expose public int type;
    /** 页面记录列表 */
    @Expose public List<PageRecord> recordList;
    /** 是否为默认特定 app 内快捷方式 */
    @Expose public boolean appDefault;
    @Expose public String schema;

    public int getFailTime() {
        return failTime;
    }

    public void setFailTime(int failTime) {
        this.failTime = failTime;
    }

    /**
     * Pre-increments and returns the new count: a shortcut at 2 failures moves to 3 and returns 3.
     * No upper bound is applied.
     */
    public int incrementFailTime() {
        return ++failTime;
    }

    /**
     * Clears the counter and returns the new value, which is always 0.
     */
    public int resetFailTime() {
        failTime = 0;
        return failTime;
    }
    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * 该快捷方式是否为某个应用内快捷方式的默认设定
     *
     * @return true 表示为应用内快捷方式默认配置
     */
    public boolean isAppDefault() {
        return appDefault;
    }

    public ShortcutInfo() {

    }

    /** 更新 node */
    public void setNode(AccessibilityNodeInfo node) {
        this.node = node;
    }

    public AccessibilityNodeInfo getNode() {
        return node;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<PageRecord> getRecordList() {
        return recordList;
    }

    public void setStartActivityName(String startActivityName) {
        this.startActivityName = startActivityName;
    }

    public void setStartPackageName(String startPackageName) {
        this.startPackageName = startPackageName;
    }

    public String getStartActivityName() {
        return startActivityName;
    }

    public String getStartPackageName() {
        return startPackageName;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAppDefault(boolean appDefault) {
        this.appDefault = appDefault;
    }

    public void setRecordList(List<PageRecord> recordList) {
        this.recordList = recordList;
    }

    /** 返回锚点对应的屏幕位置名称 */
    public static String getEdgeLabel(String anchor) {
        if (anchor == null)
            return "";
        String label = "";
        switch (anchor) {
            case "LEFT_EDGE":
                label = "左边缘";
                break;
            case "TOP_EDGE":
                label = "上边缘";
                break;
            case "RIGHT_EDGE":
                label = "右边缘";
                break;
            case "BOTTOM_EDGE":
                label = "下边缘";
                break;
            case "CENTER_BAN":
                label = "屏幕中间";
                break;
        }
        return label;
    }

}
