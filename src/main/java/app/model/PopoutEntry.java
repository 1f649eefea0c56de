/*
 * Data holder for app, version, type and status, plus entry and exit path strings.
 */
package app.model;

public class PopoutEntry {
    public long id;
    public long app_id;
    public String app_name;
    public long time;
    public int type;
    public int status;
    public String ver;

    public String entrypath;
    public String exitpath;

}
