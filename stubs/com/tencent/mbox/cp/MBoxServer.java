package com.tencent.mbox.cp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Stand-in for the MBox platform's server (outside the project): one in-memory instance in this
 * process, reached through MBoxClient. It holds the player of this machine (LOCAL_UID) and the
 * opponents listed in opponents.txt next to this class on the classpath, the local player's
 * challenge, the best uploaded scores (the top list) and, once asked for, a community web page on
 * a free port of this machine's loopback address.
 */
public final class MBoxServer {
	static final String LOCAL_UID = "10000";
	private static MBoxServer instance;

	/** PlayerInfo records; index 0 is the local player. */
	private final Vector players = new Vector();
	/** Uids that have uploaded a score. */
	private final Vector board = new Vector();
	private String opponentUid = null;
	private ServerSocket web = null;

	static synchronized MBoxServer get() {
		if (instance == null) {
			instance = new MBoxServer();
		}
		return instance;
	}

	private MBoxServer() {
		PlayerInfo me = new PlayerInfo();
		me.uid = LOCAL_UID;
		me.nickName = "本机玩家";
		me.level = 1;
		me.dataValue = "";
		players.addElement(me);
		loadOpponents();
	}

	/**
	 * One opponent a line: uid;nickname;sex (1 female);level;best score;record. '#' starts a
	 * comment line.
	 */
	private void loadOpponents() {
		InputStream in = MBoxServer.class.getResourceAsStream("opponents.txt");
		if (in == null) {
			System.out.println("MBoxServer: opponents.txt not on the classpath, no opponents");
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			String[] lines = new String(bytes.toByteArray(), "UTF-8").split("\r?\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i].trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split(";", -1);
				PlayerInfo p = new PlayerInfo();
				p.uid = f[0];
				p.nickName = f[1];
				p.sex = Integer.parseInt(f[2]);
				p.level = Integer.parseInt(f[3]);
				p.score = Integer.parseInt(f[4]);
				p.dataValue = f[5];
				players.addElement(p);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private PlayerInfo find(String uid) {
		for (int i = 0; i < players.size(); i++) {
			PlayerInfo p = (PlayerInfo) players.elementAt(i);
			if (p.uid.equals(uid)) {
				return p;
			}
		}
		return null;
	}

	private PlayerInfo me() {
		return (PlayerInfo) players.elementAt(0);
	}

	synchronized PlayerInfo getPlayer(String uid) {
		PlayerInfo p = find(uid);
		return p == null ? null : p.copy();
	}

	synchronized PlayerInfo getOpponent() {
		return opponentUid == null ? null : getPlayer(opponentUid);
	}

	/**
	 * Best score first; equal scores by uid.
	 */
	private static PlayerInfo[] sorted(Vector records) {
		PlayerInfo[] a = new PlayerInfo[records.size()];
		records.copyInto(a);
		for (int i = 1; i < a.length; i++) {
			PlayerInfo p = a[i];
			int j = i - 1;
			while (j >= 0 && (a[j].score < p.score || a[j].score == p.score && a[j].uid.compareTo(p.uid) > 0)) {
				a[j + 1] = a[j];
				j--;
			}
			a[j + 1] = p;
		}
		return a;
	}

	synchronized PlayerInfo[] getPlayers(int first, int count) {
		PlayerInfo[] all = sorted(players);
		int n = Math.max(0, Math.min(count, all.length - Math.max(first, 0)));
		PlayerInfo[] page = new PlayerInfo[n];
		for (int i = 0; i < n; i++) {
			page[i] = all[first + i].copy();
		}
		return page;
	}

	/**
	 * 0 when the local player now challenges uid (or already did), -1 while challenging someone
	 * else, -2 for oneself or an unknown player.
	 */
	synchronized int join(String uid) {
		if (LOCAL_UID.equals(uid) || find(uid) == null) {
			return -2;
		}
		if (opponentUid != null) {
			return opponentUid.equals(uid) ? 0 : -1;
		}
		opponentUid = uid;
		me().status = 1;
		return 0;
	}

	synchronized int giveUp(String uid) {
		if (opponentUid == null || !opponentUid.equals(uid)) {
			return -1;
		}
		opponentUid = null;
		me().status = 0;
		return 0;
	}

	/**
	 * Keeps the best score with its record; the record must hold one whole number for each label
	 * of standardKey. An upload ends the running challenge: won when the score beats the
	 * opponent's best.
	 */
	synchronized ResponseInfo upload(int score, String standardKey, String dataValue) {
		String[] labels = standardKey == null ? new String[0] : standardKey.split("\\|", -1);
		String[] fields = dataValue == null ? new String[0] : dataValue.split("\\|", -1);
		if (score < 0 || fields.length != labels.length) {
			return new ResponseInfo(-1, "积分数据有误，上传失败！");
		}
		for (int i = 0; i < fields.length; i++) {
			try {
				Integer.parseInt(fields[i]);
			} catch (NumberFormatException e) {
				return new ResponseInfo(-1, "积分数据有误，上传失败！");
			}
		}
		PlayerInfo me = me();
		StringBuffer text = new StringBuffer("积分上传成功！");
		if (!board.contains(LOCAL_UID)) {
			board.addElement(LOCAL_UID);
			me.score = score;
			me.dataValue = dataValue;
		} else if (score > me.score) {
			me.score = score;
			me.dataValue = dataValue;
		}
		text.append("最高积分：").append(me.score);
		if (opponentUid != null) {
			PlayerInfo opp = find(opponentUid);
			text.append(score > opp.score ? "，挑战" : "，未能战胜").append(opp.nickName).append(score > opp.score ? "成功！" : "。");
			opponentUid = null;
			me.status = 0;
		}
		return new ResponseInfo(0, text.toString());
	}

	synchronized String topList() {
		Vector records = new Vector();
		for (int i = 0; i < board.size(); i++) {
			records.addElement(find((String) board.elementAt(i)));
		}
		if (records.isEmpty()) {
			return "null";
		}
		PlayerInfo[] a = sorted(records);
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			s.append(i > 0 ? "|#|" : "").append(a[i].score).append('|').append(a[i].nickName);
		}
		return s.toString();
	}

	/**
	 * Starts the web page on first use.
	 */
	synchronized String communityUrl(boolean rank) {
		if (web == null) {
			try {
				web = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				return "http://localhost/";
			}
			Thread t = new Thread() {
				public void run() {
					serve();
				}
			};
			t.setDaemon(true);
			t.start();
		}
		return "http://localhost:" + web.getLocalPort() + (rank ? "/community#rank" : "/community");
	}

	private void serve() {
		while (true) {
			Socket s;
			try {
				s = web.accept();
			} catch (IOException e) {
				return;
			}
			try {
				// Every path gets the page; the request is read up to the blank line that ends its
				// headers.
				s.setSoTimeout(2000);
				InputStream in = s.getInputStream();
				for (int c, run = 0; run < 4 && (c = in.read()) >= 0;) {
					run = c == '\r' || c == '\n' ? run + 1 : 0;
				}
				byte[] body = page().getBytes("UTF-8");
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: "
						+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
				out.flush();
			} catch (IOException e) {
				// A client that stops half way only loses its own page.
			} finally {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private synchronized String page() {
		StringBuffer s = new StringBuffer("<html><head><meta charset=\"UTF-8\"><title>QQ社区</title></head><body><h1>QQ社区</h1>");
		s.append("<h2 id=\"rank\">积分排行榜</h2><ol>");
		String list = topList();
		if (!list.equals("null")) {
			String[] rows = list.split("\\|#\\|");
			for (int i = 0; i < rows.length; i++) {
				int bar = rows[i].indexOf('|');
				s.append("<li>").append(escape(rows[i].substring(bar + 1))).append(' ').append(rows[i].substring(0, bar)).append("</li>");
			}
		}
		s.append("</ol><h2>玩家</h2><ul>");
		PlayerInfo[] all = sorted(players);
		for (int i = 0; i < all.length; i++) {
			s.append("<li>[Lv").append(all[i].level).append("] ").append(escape(all[i].nickName)).append(' ').append(all[i].score).append("</li>");
		}
		return s.append("</ul></body></html>").toString();
	}

	private static String escape(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
