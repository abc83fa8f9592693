package licence;

import java.util.Hashtable;

/**
 * STAND-IN for the remote licence (activation) server, which is not part of this project. It
 * never grants a licence: every request is refused.
 */
public final class LicenceServer {
    /**
     * Answers an activation request: "1:" and a text when granted, "0:" and a text when refused.
     */
    public static String activate(Hashtable request) {
        return "0:激活失败，请稍后再试。";
    }
}
