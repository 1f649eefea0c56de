package app.capture.route;

/**
 * Handler subclass that passes host, route, filter and chain flag unchanged to its superclass.
 */
public final class UserShortcutListHandler extends d.f.a.a.b.c_2 {

    public UserShortcutListHandler(Object host, d.f.a.a.c.b_2 route, d.f.a.a.c.a_2 filter, boolean allowInChain) {
        super(host, route, filter, allowInChain);
    }
}
