package app.http;

import h.u;

public class ClientDefaults extends ClientDefaultsBase{

    static {
        //解析附件的媒体类型
        u.b("application/octet-stream");
    }
}
