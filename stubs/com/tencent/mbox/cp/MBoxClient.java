package com.tencent.mbox.cp;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the MBox platform SDK's client (the SDK is outside the project). It talks to
 * MBoxServer, the stand-in platform server in this process, and calls the listener back before
 * each request returns. Replies: 2 score upload, 3 top list, 7 own record (requestData 1001),
 * 8 opponent (1002), 9 page of players, 10 join, 11 give up. Codes: 0 ok, -1 refused (busy, no
 * challenge, bad record), -2 not allowed (not signed in, unknown player, oneself).
 */
public class MBoxClient {
	private final MBoxListener listener;
	private boolean login = false;
	private PlayerInfo user, opponent;
	private PlayerInfo[] players = new PlayerInfo[0];

	public MBoxClient(MIDlet midlet, Display display, Displayable parent, MBoxListener listener) {
		this.listener = listener;
	}

	public boolean isLogin() {
		return login;
	}

	/**
	 * Opens the platform's sign-in; the stand-in signs in the player of this machine at once. The
	 * two numbers (game and channel) are not checked.
	 */
	public void startMBox(int game, int channel) {
		login = true;
	}

	public void requestData(int type) {
		MBoxServer server = MBoxServer.get();
		if (type == 1001) {
			PlayerInfo p = login ? server.getPlayer(MBoxServer.LOCAL_UID) : null;
			if (p != null) {
				user = p;
			}
			reply(7, p != null ? 0 : -2, p != null ? "" : "未登录");
		} else if (type == 1002) {
			PlayerInfo p = login ? server.getOpponent() : null;
			if (p != null) {
				opponent = p;
			}
			reply(8, p != null ? 0 : login ? -1 : -2, p != null ? "" : "没有进行中的挑战");
		}
	}

	/**
	 * Players by best score, highest first, size to a page; page counts from 1. The last number
	 * is not used.
	 */
	public void requestPlayerInfo(int page, int size, int kind) {
		if (!login) {
			reply(9, -2, "未登录");
			return;
		}
		players = MBoxServer.get().getPlayers((page - 1) * size, size);
		reply(9, 0, "");
	}

	public PlayerInfo[] getPlayersInfo() {
		return players;
	}

	/**
	 * score and dataValue are the opponent's record the player sets out to beat.
	 */
	public void joinChallenge(String uid, String dataValue, int score) {
		int code = login ? MBoxServer.get().join(uid) : -2;
		reply(10, code, code == 0 ? "" : code == -1 ? "正在挑战其他选手" : "无法挑战该选手");
	}

	public void giveupChallenge(String uid) {
		int code = login ? MBoxServer.get().giveUp(uid) : -2;
		reply(11, code, code == 0 ? "" : "放弃失败");
	}

	/**
	 * Last record and opponent the server sent (requestData 1001 and 1002).
	 */
	public PlayerInfo getUserInfo() {
		return user;
	}

	public PlayerInfo getOppUserInfo() {
		return opponent;
	}

	/**
	 * Signs in first when needed, as startMBox does. The server keeps the best score with its
	 * record and closes a running challenge.
	 */
	public void uploadScore(int score, String standardKey, String dataValue, String extra) {
		login = true;
		listener.onResponse(2, MBoxServer.get().upload(score, standardKey, dataValue));
	}

	/**
	 * "score|nickname" entries joined by "|#|", best first, or "null" before any upload.
	 */
	public void requestTopList() {
		reply(3, 0, MBoxServer.get().topList());
	}

	/**
	 * The community page, served by the stand-in server on this machine; rank leads to its
	 * ranking.
	 */
	public String getCommunityUrl(boolean rank) {
		return MBoxServer.get().communityUrl(rank);
	}

	private void reply(int cmd, int code, String message) {
		listener.onResponse(cmd, new ResponseInfo(code, message));
	}
}
