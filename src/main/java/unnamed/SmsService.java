package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Payment client behind the SMS offers. getOperator picks the way GameScreen pays: 0 through
 * sendPayment (the operator billing API), 1 through sendSms; the client answers each send with
 * GameScreen.onSmsResult, 1 for paid and -1 for failed.
 */
public interface SmsService {
    public void init(MIDlet midlet);

    public int getOperator();

    public void sendPayment(int yuan, String feeCode, String itemCode);

    public void sendSms(String number, String body);
}
