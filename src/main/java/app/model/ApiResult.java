/*
 * Holds the uuid, message and numeric code of an API result, with setters for all three and
 * getters for uuid and message.
 */
package app.model;

public class ApiResult {
    public String uuid;
    public String msg;
    public int code;

    public void setCode(int code) {
        this.code = code;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMsg() {
        return msg;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
