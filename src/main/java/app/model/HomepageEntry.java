/*
 * Data holder for one homepage entry of an app, carrying its own list of HomepageRule records.
 */
package app.model;

import java.util.List;

public class HomepageEntry {

    public int id;
    public int app_id;

    public long time;
    public String ver;
    public int type;
    public String app_name;
    public int status;
    public String activity;

    public String  data;
    public List<HomepageRule> rules;
}
