/*
 * Builds a fixed table of three capture routes, each answering POST and OPTIONS on its own path
 * and bound to its own handler. Every route is an b_2 holding a path object (d_2) and a method set
 * (c_2), paired with a fresh, unconfigured a_2 filter. All three handlers get the same
 * CaptureState instance as host and false for the chain flag, so they share whatever state that
 * object carries.
 */
package app.capture.route;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CaptureRouter extends d.f.a.a.b.b_2 {

    public CaptureState state = new CaptureState();
    /**
     * LinkedHashMap keeps insertion order, so iterating the map yields page, shortcut status, then
     * user shortcut list.
     */
    public Map<d.f.a.a.c.b_2, d.f.a.a.b.e_2> handlers = new LinkedHashMap<>();

    public CaptureRouter() {
        // 针对 CapturePageHandler 构建路由
        d.f.a.a.c.b_2 handlerRoute0 = new d.f.a.a.c.b_2();
        d.f.a.a.c.d_2 handlerPath0_0 = new d.f.a.a.c.d_2();
        handlerPath0_0.a("/capture/page");
        handlerRoute0.a(handlerPath0_0);
        d.f.a.a.c.c_2 handlerMethods0_1 = new d.f.a.a.c.c_2();
        handlerMethods0_1.a("POST");
        handlerMethods0_1.a("OPTIONS");
        handlerRoute0.a(handlerMethods0_1);
        d.f.a.a.c.a_2 handlerFilter0 = new d.f.a.a.c.a_2();
        // The route object is both passed to the handler and used as the map key, so handler and
        // key refer to the same route.
        CapturePageHandler capturePageHandler = new CapturePageHandler(state, handlerRoute0, handlerFilter0, false);
        this.handlers.put(handlerRoute0, capturePageHandler);

        // 针对 ShortcutStatusHandler 构建路由
        d.f.a.a.c.b_2 handlerRoute1 = new d.f.a.a.c.b_2();
        d.f.a.a.c.d_2 handlerPath1_0 = new d.f.a.a.c.d_2();
        handlerPath1_0.a("/capture/shortcut_status");
        handlerRoute1.a(handlerPath1_0);
        d.f.a.a.c.c_2 handlerMethods1_1 = new d.f.a.a.c.c_2();
        handlerMethods1_1.a("POST");
        handlerMethods1_1.a("OPTIONS");
        handlerRoute1.a(handlerMethods1_1);
        d.f.a.a.c.a_2 handlerFilter1 = new d.f.a.a.c.a_2();
        ShortcutStatusHandler shortcutStatusHandler = new ShortcutStatusHandler(state, handlerRoute1, handlerFilter1, false);
        this.handlers.put(handlerRoute1, shortcutStatusHandler);

        // 针对 UserShortcutListHandler 构建路由
        d.f.a.a.c.b_2 handlerRoute2 = new d.f.a.a.c.b_2();
        d.f.a.a.c.d_2 handlerPath2_0 = new d.f.a.a.c.d_2();
        handlerPath2_0.a("/capture/user_shortcut_list");
        handlerRoute2.a(handlerPath2_0);
        d.f.a.a.c.c_2 handlerMethods2_1 = new d.f.a.a.c.c_2();
        handlerMethods2_1.a("POST");
        handlerMethods2_1.a("OPTIONS");
        handlerRoute2.a(handlerMethods2_1);
        d.f.a.a.c.a_2 handlerFilter2 = new d.f.a.a.c.a_2();
        UserShortcutListHandler userShortcutListHandler = new UserShortcutListHandler(state, handlerRoute2, handlerFilter2, false);
        this.handlers.put(handlerRoute2, userShortcutListHandler);
    }
}
