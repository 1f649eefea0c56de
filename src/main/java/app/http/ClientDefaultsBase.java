/*
 * Empty abstract base with no members, extended by ClientDefaults.
 */
package app.http;

public abstract class ClientDefaultsBase {
}
