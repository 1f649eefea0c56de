package shared.android.accessibility.service.core.config;

/**
 * Holds the service's one {@link Config}.
 */
public class ConfigManager {
    /**
     * Created with the manager; getConfig always returns this same object.
     */
    public final Config config = new Config();

    public Config getConfig() {
        return config;
    }
}
