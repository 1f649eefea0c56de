/*
 * Data holder for an app entry with activity, keywords, type and status fields.
 */
package app.model;

public class SpecialEntry {
    public long id;
    public long app_id;
    public String app_name;
    public long time;
    public String info;
    public String ver;
    public String activity;
    public int type;
    public String keywords;
    public int status;
}
