/*
 * Gson type token capturing List<ShortcutRecord>, so parseResponse can build that generic list.
 */
package app.http;

import com.google.gson.reflect.TypeToken;
import app.model.ShortcutRecord;

import java.util.List;

public class ShortcutListToken extends TypeToken<List<ShortcutRecord>> {

    public ShortcutListToken(ApiClient client) {
    }
}
