/*
 * Marker annotation with runtime retention, so reflection can still find it on the classes it
 * marks.
 */
package ads.webview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Keep {
}
