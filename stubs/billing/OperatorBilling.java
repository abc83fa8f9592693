/*
 * Stand-in for the operator billing API, which is outside the project (the operator's SDK that
 * charges the handset's bill). This stand-in charges nothing and reaches no server: every payment
 * answers unpaid, so the game's send fails. Only test code may set the switch `paid`.
 */
package billing;

import javax.microedition.midlet.MIDlet;

public final class OperatorBilling {
    /** Test switch: false (the default) answers every payment unpaid. Set by test code only. */
    public static boolean paid = false;

    /** Payments asked for so far, for tests. */
    public static int requests = 0;

    private OperatorBilling() {
    }

    /**
     * Asks the operator to charge yuan for the fee code and item code; true when paid. Blocks
     * like the real API, so callers run it off the game thread.
     */
    public static synchronized boolean pay(MIDlet midlet, int yuan, String feeCode, String itemCode) {
        requests++;
        return paid;
    }
}
