/*
 * An empty class with no members; AdServiceLocator builds one instance and keeps no reference to
 * it.
 */
package ads.internal.client;

public class AdPlaceholder {
}
