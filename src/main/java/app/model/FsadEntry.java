/*
 * Data holder with app, activity, version, entry and exit path fields, plus type, status, waittime
 * and depth numbers.
 */
package app.model;

public class FsadEntry {
    public String activity;
    public long app_id;
    public String app_name;
    public long id;
    public String info;
    public long time;
    public String ver;

    public String entrypath;
    public String exitpath;
    public int type;
    public int status;
    public int waittime;
    public int depth;
}
