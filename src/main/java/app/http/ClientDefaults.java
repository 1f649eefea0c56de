/*
 * Loading this class parses the octet-stream media type, and ApiClient.init triggers that load.
 */
package app.http;

import okhttp3.MediaType;

public class ClientDefaults extends ClientDefaultsBase{

    static {
        //解析附件的媒体类型
        MediaType.parse("application/octet-stream");
    }
}
