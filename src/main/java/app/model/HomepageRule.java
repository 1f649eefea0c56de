/*
 * Data holder for a rule with a type, data string and time, tied to a homepage through
 * homepage_id.
 */
package app.model;

public class HomepageRule {
    public long id;
    public long homepage_id;
    public int type;
    public String data;
    public long time;
}
