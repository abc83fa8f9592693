package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import com.tencent.mbox.cp.MBoxClient;
import com.tencent.mbox.cp.MBoxListener;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;

/**
 * The game's own wrapper around the online platform client. ChallengeScreen calls the client
 * directly for sign-in, players and challenges, and this class for the score upload, the top list
 * and the community pages. Every reply comes back through onResponse and is passed to the
 * PaintListener according to requestMode.
 */
public final class GameSession implements MBoxListener {
	/**
	 * Where the next reply goes: 0 to onServerResult (score upload, top list), 1 to onResponse
	 * (client requests). Set before each request.
	 */
	public static int requestMode = 1;
	public PlayerInfo myInfo, opponentInfo;
	public PlayerInfo[] players;
	public MBoxClient client;
	private MIDlet midlet;
	private PaintListener listener;
	private boolean topListDue = false;

	/**
	 * The soft keys, screen size, the numbers 44 and 64 and the default text are for the
	 * platform's own pages; the client gets the MIDlet, display and parent screen for them.
	 */
	public GameSession(MIDlet midlet, Display display, Displayable parent, int leftKey,
			int rightKey, int width, int height, PaintListener listener, int a, int b,
			String defaultText) {
		this.midlet = midlet;
		this.listener = listener;
		client = new MBoxClient(midlet, display, parent, this);
	}

	/**
	 * The top list is fetched on the next update, so the page shows its loading text first.
	 */
	public void requestTopList() {
		topListDue = true;
	}

	/**
	 * Called every frame while the ranking page is loading.
	 */
	public void update() {
		if (topListDue) {
			topListDue = false;
			requestMode = 0;
			client.requestTopList();
		}
	}

	/**
	 * The reply arrives before this returns, so the upload page never waits on it.
	 */
	public void uploadScore(int score, String standardKey, String dataValue, String extra) {
		requestMode = 0;
		client.uploadScore(score, standardKey, dataValue, extra);
	}

	public void openCommunity() {
		openPage(client.getCommunityUrl(false));
	}

	public void openRankCommunity() {
		openPage(client.getCommunityUrl(true));
	}

	/**
	 * The game keeps running; a page that cannot be opened is told in the popup.
	 */
	private void openPage(String url) {
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
			listener.onServerResult(6, true, "无法打开QQ社区，请稍后再试");
		}
	}

	public void onResponse(int cmd, ResponseInfo response) {
		if (requestMode == 0) {
			listener.onServerResult(cmd, response.getCode() != 0, response.getMessage());
		} else {
			listener.onResponse(cmd, response);
		}
	}
}
