package push.client;

/**
 * Preference keys shared by PushClientThread, which writes them.
 */
public class PushPrefKeys {
    public static String sentPkgsKey = "sentPkgs";
    public static String receivePkgsKey = "receivePkgs";
    public static String uuidKey = "push_client_uuid";
}
