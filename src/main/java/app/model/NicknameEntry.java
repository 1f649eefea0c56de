/*
 * Data holder pairing a name with a pack string, an app id and a weight.
 */
package app.model;

public class NicknameEntry {
    public int app_id;
    public int id;
    public String name;
    public String pack;
    public int weight;
}
