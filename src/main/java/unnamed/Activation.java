package unnamed;

import java.util.Hashtable;

import licence.LicenceServer;

/**
 * Online activation: collects the request parameters and submits them to the licence server.
 * Only GameScreen's scenes 120 and 121 use it, and its scene guard lets neither run.
 */
public final class Activation {
    /** A reply has arrived. */
    public static boolean enabled;
    /** The server granted the licence. */
    public static boolean succeeded;
    private static final Hashtable params = new Hashtable();
    private static String message = "";

    public static String getMessage() {
        return message;
    }

    public static void clearParams() {
        params.clear();
    }

    public static void addParam(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    public static void submit() {
        String reply = LicenceServer.activate(params);
        succeeded = reply.startsWith("1:");
        message = reply.substring(2);
        enabled = true;
    }
}
