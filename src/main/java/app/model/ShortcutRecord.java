/*
 * Data holder for one shortcut record with app, type, data, description and status fields.
 */
package app.model;

public class ShortcutRecord {
    public int id;
    public String ver;
    public int status;
    public int app_id;
    public int type;
    public String data;
    public String content_desc;
    public String name;
    public String app_name;
    public long time;
}
