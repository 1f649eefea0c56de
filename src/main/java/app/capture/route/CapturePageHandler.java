/*
 * Handler subclass that passes host, route, filter and chain flag unchanged to its superclass.
 */
package app.capture.route;

public final class CapturePageHandler extends d.f.a.a.b.c_2 {

    public CapturePageHandler(Object host, d.f.a.a.c.b_2 route, d.f.a.a.c.a_2 filter, boolean allowInChain) {
        super(host, route, filter, allowInChain);
    }
}
