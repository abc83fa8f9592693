package unnamed;

import javax.microedition.midlet.MIDlet;

import billing.OperatorBilling;

/**
 * The game's own payment client. It pays through the operator billing API, so it reports operator
 * 0 and GameScreen sends every offer with sendPayment. Each send runs on its own thread and answers
 * with screen.onSmsResult: 1 when paid, -1 when not.
 */
public final class DefaultSmsService implements SmsService {
    private final GameScreen screen;
    private MIDlet midlet;

    public DefaultSmsService(GameScreen screen) {
        this.screen = screen;
    }

    public void init(MIDlet midlet) {
        this.midlet = midlet;
    }

    public int getOperator() {
        return 0;
    }

    public void sendPayment(final int yuan, final String feeCode, final String itemCode) {
        new Thread() {
            public void run() {
                waitForPrompt();
                boolean ok = false;
                try {
                    ok = OperatorBilling.pay(midlet, yuan, feeCode, itemCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                screen.onSmsResult(ok ? 1 : -1);
            }
        }.start();
    }

    /**
     * This client has no plain SMS channel (it is operator 0's), so such a send always fails.
     */
    public void sendSms(String number, String body) {
        new Thread() {
            public void run() {
                waitForPrompt();
                screen.onSmsResult(-1);
            }
        }.start();
    }

    /**
     * GameScreen puts up its sending prompt right after the send call; the answer must come after
     * it, or the prompt would cover the answer's dialog.
     */
    private static void waitForPrompt() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
    }
}
