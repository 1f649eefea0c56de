/*
 * Data holder for a package's name, label and local version, plus uuid, info, time and a config
 * flag. It has accessors for only some of its fields, and the rest are reached directly.
 */
package app.model;

public class PackageInfo2 {
    public int id;
    public String localVer;
    public String name;
    public String label;

    public String uuid;
    public String info;
    public long time;
    public boolean existConfig;

    public int getId() {
        return id;
    }

    public void setLocalVer(String ver) {
        this.localVer = ver;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getLocalVer() {
        return this.localVer;
    }
}
