package extra.record;

import pcg.talkbackplus.TalkBackService;

/**
 * Whether the running service has screen recording on (it follows the screen-record setting).
 */
public final class ScreenRecordState {

    private ScreenRecordState() {
    }

    /** False while the service is not running. */
    public static boolean isEnabled() {
        // Read once into a local so the null check and the field read use the same instance.
        TalkBackService service = TalkBackService.serviceInstance;
        return service != null && service.screenRecordEnabled;
    }
}
