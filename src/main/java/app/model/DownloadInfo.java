/*
 * Describes a downloadable resource by uri, MD5 checksum string, type and code, all set through
 * setters; only uri has a getter.
 */
package app.model;

public class DownloadInfo {
    public String uri;
    public String md5_checksum;
    public int type;
    public int code;

    public void setCode(int code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMd5Checksum(String md5_checksum) {
        this.md5_checksum = md5_checksum;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
