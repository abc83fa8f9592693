package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

/**
 * Receives what GameSession hears back from the online platform. onServerResult carries the
 * game's own requests (2 score upload, 3 top list; errors also 1 and 6 for a popup text, 4 for a
 * failed Q-coin payment), onResponse the platform client's replies (7 own record, 8 opponent,
 * 9 page of players, 10 join, 11 give up), with code 0 for success.
 */
public interface PaintListener {
	public void onServerResult(int cmd, boolean error, String result);

	public void onResponse(int cmd, ResponseInfo response);
}
