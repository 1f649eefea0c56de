/*
 * Gson type token capturing List<ElementInfo>, so element paths deserialize with their element
 * type.
 */
package app.shortcut2;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ElementPathTypeToken extends TypeToken<List<ElementInfo>> {
    public ElementPathTypeToken(ShortcutManagerImp shortcutManagerImp) {}
}
