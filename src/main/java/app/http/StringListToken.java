/*
 * Gson type token capturing List<String> for parsing the supported-app names.
 */
package app.http;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StringListToken extends TypeToken<List<String>> {

    public StringListToken(ApiClient client) {
    }
}
