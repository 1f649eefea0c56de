/*
 * Data holder for a resource version with version string, MD5 checksum, status and info, plus
 * getters for checksum, status and version.
 */
package app.model;

public class ResourceVersion {
    public int id;
    public String info;
    public long time;
    public String md5_checksum;
    public String ver;
    public int status;

    public String getMd5Checksum() {
        return md5_checksum;
    }

    public int getStatus() {
        return status;
    }

    public String getVer() {
        return ver;
    }
}
