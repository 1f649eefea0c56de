/*
 * Declares no members, so implementing it requires no methods.
 */
package app.shortcut2;

public interface ShortcutCallback {
}
