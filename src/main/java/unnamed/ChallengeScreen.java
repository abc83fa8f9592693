/*
 * Drives the online screens of the game: a score ranking, a score upload that grants items, a
 * paged list of opponents, a challenge card for the chosen opponent, and a give-up page. A page is
 * entered through menu.onSelect with one of the MSG_ ids, and paintMessage is then called for it
 * every frame, so each branch both draws and reads Game.keyCode or Game.keyHeld in the same pass.
 * Requests go out through session.client, and their results come back later through onResponse
 * (command codes 7 to 11) and onServerResult. Those callbacks move the page's own state field and
 * re-select the page. The fields afterUserInfo and afterOpponentInfo tell a pending response what
 * to do next, so they are set before the matching request is sent. paintRegion is the cell painter
 * for the opponent list.
 */
package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * Receives cell painting through paintRegion and server and page callbacks through the other
 * public methods; all drawing goes to Game.graphics on a 240 by 320 layout.
 */
public final class ChallengeScreen
		implements RegionPainter, PaintListener {

	/**
	 * Holds the opponent list's row count, selection, top row and geometry; setListState
	 * configures it and paintChallengeList reads it to draw rows.
	 */
	private ScrollList list;
	private ScreenListener menu = null;
	private GameSession session = null;
	private String defaultText = "";
	private String playerName, playerId;

	/**
	 * Rows shown on the rank page: in MODE_LISON one "score|nick" entry per row, in MODE_HELP
	 * wrapped text lines; also read by drawScrollableLines.
	 */
	private String[] lines = null;
	/**
	 * Wrapped lines of the popup text; onServerResult sets it together with text, and key -7 in
	 * paintPopup clears it.
	 */
	private String[] popupLines = null;
	/**
	 * Index of the first visible row in lines; onMessage resets it to 0 each time the rank page
	 * opens.
	 */
	private int scrollOffset = 0;
	/**
	 * Upload page state, changed only through updateState so that each state's side effects run.
	 */
	private int state = STATE_TIP1;
	private int score = 0;
	private String message = "";

	/**
	 * mode selects what the rank page draws; result decides what key -7 does there: 0 calls
	 * menu.onBack, 1 calls menu.onPause.
	 */
	private int mode = MODE_START, result = 0;
	private String text = "";
	public boolean visible = false;
	/**
	 * Left x of the marquee text on the list page; it starts at the right screen edge and moves
	 * left each frame.
	 */
	private int marqueeX = 240;

	// 页面编号
	private final static int MSG_RANK_PAGE = 60000;
	private final static int MSG_UPLOAD_PAGE = 60001;
	private final static int MSG_WELCOME_CHALLENGE = 60002;
	private final static int MSG_CHALLENGE_LIST = 60003;
	private final static int MSG_CHALLENGE_PAGE = 60004;
	private final static int MSG_GIVEUP_PAGE = 60005;

	/**
	 * Upload page states; the code only compares them by name, so the numeric order of NET_ERR (2)
	 * and SUC (3) has no effect.
	 */
	private final static int STATE_TIP1 = 0;
	private final static int STATE_DOING = 1;
	private final static int STATE_SUC = 3;
	private final static int STATE_NET_ERR = 2;
	private final static int STATE_UPLOAD = 4;

	// 排行榜模式：1=获取中 2=排行数据 3=文本信息
	private final static int MODE_START = 0;
	private final static int MODE_DOING = 1;
	private final static int MODE_LISON = 2;
	private final static int MODE_HELP = 3;

	// 挑战列表状态:0=正在连接 1=显示正常数据 2=异常
	private static final int STATE_GETDATA_NORMAL = 0;
	private static final int STATE_GETDATA_NORMAL_FINISH = 1;
	private static final int STATE_GETDATA_ERR = 2;

	/**
	 * listState is the opponent list page state; pageIndex is the list page, kept in 1 to 4 by the
	 * paging keys and starting at 4.
	 */
	private int listState = STATE_GETDATA_NORMAL;
	private int pageIndex = 4;

	// 开始挑战状态:0=正在连接 1=数据准备结束 2=异常 3=正在挑战其他选手
	private static final int STATE_SIGOUT_NORMAL = 0;
	private static final int STATE_SIGOUT_NORMAL_FINISH = 1;
	private static final int STATE_SIGOUT_ERR = 2;
	private static final int STATE_SIGOUT_NORMAL_FINISH2 = 3;
	/**
	 * Top y of the list rows, copied into list.y when the list is configured.
	 */
	private int listY = 88;
	/**
	 * State of the challenge page, set only through challengeOpponent.
	 */
	private int opponentState = STATE_SIGOUT_NORMAL;

	// 放弃挑战状态:0=正在连接 1=放弃成功 2=放弃失败
	private static final int STATE_GIVEUP_NORMAL = 0;
	private static final int STATE_GIVEUP_NORMAL_FINISH = 1;
	private static final int STATE_GIVEUP_ERR = 2;
	private int giveupState = STATE_GIVEUP_NORMAL;
	/**
	 * Top of the list frame image; the row backgrounds start 4 pixels below it.
	 */
	private int listFrameY = GameScreen.tabBarY + 72;
	// 获取当前用户信息后：1=显示挑战列表 其他=请求玩家数据
	private int afterUserInfo = -1;
	/**
	 * Counts 0 to 3 so the paging arrows jump by 2 pixels on one frame in four.
	 */
	private int frame = 0;
	/**
	 * Left edge and width of the info cards; the hook icon is drawn at 120 + 3 * 196 / 8 = 193.
	 */
	private int cardX = 22, cardWidth = 196;
	/**
	 * List row chosen when a challenge was started; retries and response handlers reuse it so the
	 * same player is challenged again.
	 */
	private int selected;

	/**
	 * Creates the GameSession that sends the network calls and passes this object to it as the
	 * receiver of its callbacks.
	 */
	public ChallengeScreen(MIDlet midlet, Display display, Displayable parent,
			int width, int height, int rgb1, int rgb2, int rgb3, int rgb4,
			ScreenListener listener) {
		session = new GameSession(midlet, display, parent, -6,
				-7, 240, 320, this, 44, 64, defaultText);
		this.menu = listener;
		if (list == null) {
			list = new ScrollList(0, 1, 1, this);
		}
	}

	/**
	 * Splits text for MODE_HELP with ScrollingText.wrap, breaking at '\n' and at a fixed width of
	 * 230.
	 */
	private void setLines(String text, int width) {
		lines = ScrollingText.wrap(text, '\n', 230);
	}

	/**
	 * Shows 13 lines at a time, 20 pixels apart, starting at top, with a scrollbar at scrollbarX
	 * that is trackHeight tall.
	 */
	private void drawScrollableLines(int x, int top, int scrollbarX, int trackHeight,
			int totalText, int rgb1, int rgb2) {
		// Keys 56 and -2 move down, 50 and -1 move up; the down step stops once a full page of 13
		// is still shown, so with 20 lines scrollOffset stops at 7.
		int visibleLines = 13;
		switch (Game.keyHeld) {
		case 56:
		case -2:
			if (scrollOffset + visibleLines < lines.length) {
				scrollOffset = Game.nextIndex(scrollOffset, lines.length, false);
			}
			break;
		case 50:
		case -1:
			if (scrollOffset > 0) {
				scrollOffset = Game.prevIndex(scrollOffset,
						lines.length, false);
			}
			break;
		}
		int yPos = top;
		// The scrollbar appears only when lines do not fit; thumb top is offset * track / count
		// and its height track * 13 / count, e.g. 26 lines, offset 13, track 265 give a thumb 132
		// down and 132 tall.
		if (visibleLines < lines.length) {
			Game.graphics.setColor(9546);
			Game.graphics.drawRect(scrollbarX, top, 2, trackHeight);
			Game.graphics.setColor(745597);
			Game.graphics.fillRect(scrollbarX + 1, top, 1, trackHeight);
			Game.graphics.setColor(4848122);
			Game.graphics.fillRect(scrollbarX + 1, top + scrollOffset * trackHeight
					/ lines.length, 1, trackHeight * visibleLines
					/ lines.length);
		}
		Game.graphics.setColor(0);
		// Draws from scrollOffset up to 13 lines, or fewer at the end, each 20 pixels below the
		// last.
		for (int i = scrollOffset; (i < (scrollOffset + visibleLines) && i < lines.length); i++) {
			GameScreen.drawOutlinedText(Game.graphics, lines[i], x, yPos, 17, rgb1,
					rgb2);
			yPos += 20;
		}
	}

	/**
	 * Stores the new upload state and then runs that state's side effects, so calling it twice
	 * with STATE_SUC grants the rewards twice.
	 */
	private void updateState(int state, String msg) {
		this.state = state;
		switch (state) {
		// Both states keep msg in message; the NET_ERR page draws it.
		case STATE_TIP1:
		case STATE_NET_ERR:
			message = msg;
			break;
		case STATE_DOING:
			break;

		// Shows the server message and grants items: a battle score above the opponent's adds 2 to
		// items 1 and 2, anything else adds 1 to item 1. The data is saved at once.
		case STATE_SUC:
			DialogBox.showMessage(msg, -1);
			if (GameScreen.battleMode && score > session.opponentInfo.score) {
				GameScreen2.itemCounts[1] += 2;
				GameScreen2.itemCounts[2] += 2;
			} else {
				GameScreen2.itemCounts[1] += 1;
			}
			GameScreen2.saveData();
			break;

		// If the player's own status is 1 and no opponent is known yet, the opponent's info is
		// fetched first and no upload happens on this call. afterOpponentInfo 2 keeps the response
		// handler from switching to the challenge page.
		case STATE_UPLOAD:
			if (session.myInfo != null && session.myInfo.status == 1) {
				if (session.opponentInfo == null) {

					GameSession.requestMode = 1;
					afterOpponentInfo = 2;
					session.client.requestData(1002);
					return;
				}
			}
			// Every client request in this class sets requestMode to 1; the score upload sets it
			// to 0 first.
			GameSession.requestMode = 0;
			// Moving to STATE_DOING makes the page show the uploading text with no keys until
			// onServerResult with command 2 sets STATE_SUC or STATE_NET_ERR.
			updateState(STATE_DOING, "正在上传...");
			session.uploadScore(score, playerName, playerId, "");
			break;
		}
	}

	/**
	 * MODE_LISON splits the server text at "|#|" into one entry per rank row; MODE_HELP wraps it.
	 * Other modes leave lines as they were and only change mode.
	 */
	private void setMessage(int mode, String msg) {
		switch (mode) {
		case MODE_LISON:
			lines = ScrollingText.splitString(msg, "|#|");
			break;
		case MODE_HELP:
			setLines(msg, 230);
			break;
		}
		this.mode = mode;
	}

	/**
	 * Key -7 closes the popup before anything is drawn, so it disappears in the same frame.
	 */
	public final void paintPopup(Graphics g) {
		if(Game.keyCode==-7){
			popupLines=null;
			visible=false;
		}
		if (visible) {
			menu.onShow();

			g.setColor(0x000000);

			if (text.length() > 0) {
				// Centres the popup lines vertically at 20 pixels each. With 3 lines: (320 - 58) /
				// 2 = 131. popupLines must have been set together with text, as onServerResult does.
				int extent = (320 - ((20 * popupLines.length) - 2)) / 2;
				if (popupLines.length == 1) {
					GameScreen.drawOutlinedText(Game.graphics, text, 120, extent,
							17, 0x0, 0xffffff);
				} else {
					for (int i = 0; i < popupLines.length; i++) {
						GameScreen.drawOutlinedText(Game.graphics, popupLines[i], 120, extent,
								17, 0x0, 0xffffff);
						extent += 20;
					}
				}
			}
		}
	}

	/**
	 * Passes the flag to the menu's setEnabled.
	 */
	public final void setMenuVisible(boolean flag) {
		menu.setEnabled(flag);
	}

	/**
	 * On error, commands 1 and 6 open the popup, 2 fails the upload, 3 shows the error as rank
	 * page text, and 4 re-enters with command 1 and the payment failure prefix. On success, 2
	 * completes the upload, 3 fills the ranking, and 4 reports payment to the menu. Other commands
	 * are ignored.
	 */
	public final void onServerResult(int cmd, boolean bError, String result) {
		System.out.println("bError == " + bError + "   result = " + result);
		if (bError) {
			switch (cmd) {
			case 1:
			case 6:
				this.text = result;
				popupLines = ScrollingText.wrap(text, '\n', 230);
				visible = true;
				break;
			case 2:
				updateState(STATE_NET_ERR, result);
				break;
			case 3:
				setMessage(MODE_HELP, result);
				break;
			case 4:
				String tip = "Q币支付失败：" + result;
				onServerResult(1, true, tip);
				break;
			}
		}

		else {
			switch (cmd) {
			case 2:
				updateState(STATE_SUC, result);
				break;
			case 3:
				// An empty ranking can arrive as null or as the literal string "null"; both show
				// the no-data text.
				if (result != null && !result.equals("null")) {
					setMessage(MODE_LISON, result);
				} else {
					setMessage(MODE_HELP, "无排行榜数据");
				}
				break;
			case 4:
				menu.onPaySuccess();
				break;
			}
		}
	}

	/**
	 * Sets up a page when it opens: the rank page resets scrolling, shows the loading mode and
	 * asks for the top list; the upload page starts at STATE_TIP1 with the score in its message.
	 */
	public final void onMessage(int message) {
		switch (message) {
		case MSG_RANK_PAGE:
			scrollOffset = 0;
			setMessage(MODE_DOING, "");
			session.requestTopList();
			break;
		case MSG_UPLOAD_PAGE:
			updateState(STATE_TIP1, "本次成绩为：" + score
					+ "，强烈推荐您免费上传积分，联网挑战其他玩家！");
			break;
		}
	}

	/**
	 * Called every frame for the current page; each branch draws the page and handles the key
	 * pressed in that frame.
	 */
	public final void paintMessage(int message, Graphics g) {
		switch (message) {
		case MSG_RANK_PAGE:
			menu.onShow();
			g.setColor(0xff0000);
			GameScreen.drawOutlinedText(Game.graphics, "积分排行榜", 120, 16, 17,
					0x0, 0xffffff);
			g.setColor(0x000000);
			g.drawLine(0, 50, 240, 50);
			g.setColor(0x000000);
			switch (mode) {
			case MODE_DOING:// 获取中
				GameScreen.drawOutlinedText(Game.graphics, "正在获取积分...", 120, 55,
						17, 0x0, 0xffffff);
				// While the ranking is loading, session.update runs once per frame.
				session.update();
				break;
			case MODE_LISON:// 排行数据
				int size = lines.length;
				if (size <= 0) {
					GameScreen.drawOutlinedText(Game.graphics, "无积分数据", 120, 55,
							17, 0x0, 0xffffff);
				} else {
					// Shows 10 rows of 20 pixels; scrolling uses the same keys and stopping rule
					// as drawScrollableLines.
					int LIST_LINE_COUNT = 10;
					int LIST_LINE_HEIGHT = 20;
					int NICK_MAX_WIDTH = 100;
					int SCROLL_AREA_Y = 75;
					int SCROLL_AREA_RIGHT = 230;
					int y = 55;

					switch (Game.keyHeld) {
					case 56:
					case -2:
						if (scrollOffset + LIST_LINE_COUNT < lines.length) {
							scrollOffset = Game.nextIndex(scrollOffset,
									lines.length, false);
						}
						break;
					case 50:
					case -1:
						if (scrollOffset > 0) {
							scrollOffset = Game.prevIndex(scrollOffset,
									lines.length, false);
						}
						break;
					}
					// 绘制滚动条
					if (LIST_LINE_COUNT < lines.length) {
						int SCROLLBAR_LEFT = SCROLL_AREA_RIGHT;
						int scrollTrackHeight = 212;
						Game.graphics.setColor(9546);
						Game.graphics.drawRect(SCROLLBAR_LEFT, SCROLL_AREA_Y, 2,
								scrollTrackHeight);
						Game.graphics.setColor(745597);
						Game.graphics.fillRect(SCROLLBAR_LEFT + 1, SCROLL_AREA_Y, 1,
								scrollTrackHeight);
						Game.graphics
								.setColor(4848122);
						// Thumb height and offset scale with the 212-pixel track, e.g. 40 entries
						// at offset 10 give a thumb 53 tall starting 53 below y 75.
						int scrollThumbHeight = (scrollTrackHeight
								* LIST_LINE_COUNT) / lines.length;
						int scrollThumbY = (scrollOffset * scrollTrackHeight)
								/ lines.length;
						Game.graphics.fillRect(SCROLLBAR_LEFT + 1, SCROLL_AREA_Y
								+ scrollThumbY, 1, scrollThumbHeight);
					}
					// 标题
					int STAT_X = 20;
					int SCORE_X = 105;
					int NICK_X = 135;
					Game.graphics.setColor(0x000000);
					GameScreen.drawOutlinedText(Game.graphics, "排名", STAT_X, y, 17,
							0x0, 0xffffff);
					GameScreen.drawOutlinedText(Game.graphics, "分数", SCORE_X, y, 24,
							0x0, 0xffffff);
					GameScreen.drawOutlinedText(Game.graphics, "QQ昵称", NICK_X, y, 20,
							0x0, 0xffffff);
					// 绘制数据
					int rank = (scrollOffset + 1);
					y += LIST_LINE_HEIGHT;
					for (int i = scrollOffset; (i < (scrollOffset + LIST_LINE_COUNT) && i < lines.length); i++) {
						int index = lines[i].indexOf("|");
						String str = null;
						// An entry with no '|' after its first character is drawn whole as
						// "rank.text" 10 pixels further left; otherwise it splits into score and
						// nickname.
						if (index <= 0) {
							str = rank
									+ "."
									+ lines[i].substring(0, lines[i].length());
							GameScreen.drawOutlinedText(Game.graphics, str, STAT_X - 10, y, 20,
									0x0, 0xffffff);
						} else {
							str = "" + rank;
							GameScreen.drawOutlinedText(Game.graphics, str, STAT_X, y, 17,
									0x0, 0xffffff);
							str = lines[i].substring(0, index);
							GameScreen.drawOutlinedText(Game.graphics, str, SCORE_X, y, 24,
									0x0, 0xffffff);
							str = lines[i].substring(index + 1,
									lines[i].length());
							// A nickname wider than 100 pixels is cut to its first 4 characters
							// plus "...".
							if (Game.font.stringWidth(str) > NICK_MAX_WIDTH) {
								str = str.substring(0, 4) + "...";
							}
							GameScreen.drawOutlinedText(Game.graphics, str, NICK_X, y, 20,
									0x0, 0xffffff);
						}
						y += LIST_LINE_HEIGHT;
						rank++;
					}
				}
				break;
			case MODE_HELP:
				drawScrollableLines(120, 55, 230, 265, 17, 0xffffff,
						0xffffff);
				break;
			}
			// Soft keys work only after data has arrived (MODE_LISON or MODE_HELP): -7 goes back
			// or pauses according to result, and -6 opens the rank community.
			if (mode > MODE_DOING) {
				menu.showText("QQ社区", 0);
				menu.showAlert("返回", 0);
				switch (Game.keyCode) {
				case -7:
					if (result == 0) {
						menu.onBack();
					} else if (result == 1) {
						menu.onPause();
					}

					break;
				case -6:
					session.openRankCommunity();
					break;
				}
			}
			break;
		case MSG_UPLOAD_PAGE:
			menu.onShow();
			// Each drawImage below uses extraImages.image as left by the getImage call just before
			// it; the top image's height is also kept to place the body.
			Image imgUploadTop = GameScreen2.extraImages.getImage(12);
			Game.graphics.drawImage(
					GameScreen2.extraImages.image,
					120, (20), 17);
			// The banner is image 6 for a battle won, 5 for a battle not won, and 2 outside battle
			// mode.
			if (GameScreen.battleMode) {
				if (score > session.opponentInfo.score) {
					GameScreen2.extraImages.getImage(6);
				} else {
					GameScreen2.extraImages.getImage(5);
				}
			} else {
				GameScreen2.extraImages.getImage(2);
			}
			Game.graphics.drawImage(
					GameScreen2.extraImages.image,
					120, (20 + 15), 17);
			int y = 20 + (imgUploadTop.getHeight() + 5);
			GameScreen2.extraImages.getImage(3);
			Game.graphics.drawImage(GameScreen2.extraImages.image,
					120, y, 17);
			// A dashed rule of 16 dashes, 7 pixels long every 10 pixels from x 38, is drawn 5
			// pixels above the middle of the body image.
			int lineY = y + GameScreen2.extraImages.image.getHeight() / 2;
			lineY -= 5;
			// 虚线
			g.setColor(0x000000);
			for (int i = 0; i < 16; i++) {
				g.drawLine(38 + i * 10, lineY, 38 + i * 10 + 7, lineY);
			}
			switch (state) {
			case STATE_TIP1:
				// Rows are 30 pixels apart, and y advances even when the battle-only lines are
				// skipped, so the layout does not shift.
				y += 10;
				if (GameScreen.battleMode) {
					GameScreen.drawOutlinedText(g, "对手成绩："
							+ session.opponentInfo.score
							+ "积分", 120, y, 17, 0x0,
							GameScreen.outlineColor);
				}
				y += 30;
				GameScreen.drawOutlinedText(g, "本次成绩：" + score
						+ "积分",
						120, y, 17, 0x0, GameScreen.outlineColor);
				y += 30;
				if (GameScreen.battleMode) {
					GameScreen.drawOutlinedText(g, "历史成绩："
							+ session.myInfo.score
							+ "积分", 120, y, 17, 0x0,
							GameScreen.outlineColor);
				}
				y += 30;
				GameScreen.drawOutlinedText(g, "上传积分，您可以获得：", 120, y, 17,
						0x0, GameScreen.outlineColor);
				y += 30;
				// The rewards listed here are the same ones updateState grants in STATE_SUC.
				if (GameScreen.battleMode && score > session.opponentInfo.score) {
					GameScreen.drawOutlinedText(g, "力量药水*2", 120, y, 17,
							0xff0000, GameScreen.outlineColor);
					y += 30;
					GameScreen.drawOutlinedText(g, "润滑油*2", 120, y, 17,
							0xff0000, GameScreen.outlineColor);
				} else {
					GameScreen.drawOutlinedText(g, "力量药水*1", 120, y, 17,
							0xff0000, GameScreen.outlineColor);
				}
				menu.showText("上传积分", 0);
				menu.showAlert(GameScreen.battleMode ? "继续挑战" : "取消", 0);
				// In battle mode, -7 returns to the opponent list with the players already loaded;
				// -6 and -5 start the upload.
				switch (Game.keyCode) {
				case -7:
					if (GameScreen.battleMode) {
						setListState(pageIndex, STATE_GETDATA_NORMAL_FINISH);
					} else {
						menu.onHide();
					}
					break;
				case -6:
				case -5:
					updateState(STATE_UPLOAD, "正在上传...");
					break;
				}
				break;

			// No keys are read here, so the page waits for the server result.
			case STATE_DOING:
				GameScreen.drawOutlinedText(g, "正在上传...", 120, y
						+ 20, 17, 0x0,
						GameScreen.outlineColor);
				break;

			// -6 retries through STATE_UPLOAD, which may first fetch the opponent again; -7 hides
			// the screen.
			case STATE_NET_ERR:
				GameScreen.drawOutlinedText(g, this.message, 120, y + 20, 17,
						0x0, GameScreen.outlineColor);
				menu.showText("重新上传", 0);
				menu.showAlert("取消上传", 0);
				switch (Game.keyCode) {
				case -7:
					menu.onHide();
					break;
				case -6:
					updateState(STATE_UPLOAD, "正在上传...");
					break;
				}

				break;

			case STATE_SUC:
				y += 60;
				GameScreen.drawOutlinedText(g, "恭喜您获得：", 120, y, 17, 0x0,
						GameScreen.outlineColor);
				y += 45;
				if (GameScreen.battleMode && score > session.opponentInfo.score) {
					GameScreen.drawOutlinedText(g, "力量药水*2", 120, y, 17,
							0xff0000, GameScreen.outlineColor);
					y += 30;
					GameScreen.drawOutlinedText(g, "润滑油*2", 120, y, 17,
							0xff0000, GameScreen.outlineColor);
				} else {
					GameScreen.drawOutlinedText(g, "力量药水*1", 120, y, 17,
							0xff0000, GameScreen.outlineColor);
				}
				// -6 opens the community; -7 continues in battle mode or hides the screen
				// otherwise.
				menu.showText("QQ社区", 0);
				menu.showAlert(GameScreen.battleMode ? "继续挑战" : "返回游戏", 0);
				switch (Game.keyCode) {
				case -7:
					if (GameScreen.battleMode) {
						// afterUserInfo 1 makes the user-info response show the list again instead of
						// reloading it.
						afterUserInfo = 1;
						GameSession.requestMode = 1;
						session.client
								.requestData(1001);
					} else {
						menu.onHide();
					}
					break;
				case -6:
					session.openCommunity();
					break;
				}
				break;
			}
			break;
		// The challenge page stacks the header, the title image at y 35 and the body below the
		// header's height plus 5.
		case MSG_CHALLENGE_PAGE:
			menu.onShow();
			Image imgChallengeTop = GameScreen2.extraImages.getImage(12);
			Game.graphics.drawImage(GameScreen2.extraImages.image,
					120, 20, Graphics.TOP
							| Graphics.HCENTER);

			GameScreen2.extraImages.getImage(4);
			Game.graphics.drawImage(GameScreen2.extraImages.image,
					120, 35, Graphics.TOP
							| Graphics.HCENTER);

			int bodyY = 20 + imgChallengeTop.getHeight() + 5;
			GameScreen2.extraImages.getImage(3);
			Game.graphics.drawImage(GameScreen2.extraImages.image,
					120, bodyY, Graphics.TOP
							| Graphics.HCENTER);

			switch (opponentState) {
			case STATE_SIGOUT_NORMAL:
				// 刚开始，正在连接服务器
				GameScreen.drawOutlinedText(Game.graphics, "正在连接服务器", 120, 160,
						Graphics.HCENTER | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				break;
			case STATE_SIGOUT_NORMAL_FINISH:
				// 获取成功
				int cardY = bodyY;
				GameScreen2.extraImages.getImage(16);
				cardY += 3;
				Game.graphics.drawImage(GameScreen2.extraImages.image,
						120, cardY, 17);
				String userInfo = "[Lv" + session.opponentInfo.level + "]"
						+ session.opponentInfo.nickName + "（"
						+ (session.opponentInfo.sex == 1 ? "女" : "男") + "）";
				// A line wider than cardWidth (196) is rebuilt with only the first 6 characters of the
				// nickname.
				if (Game.font.stringWidth(userInfo) > cardWidth) {
					userInfo = "[Lv" + session.opponentInfo.level + "]"
							+ session.opponentInfo.nickName.substring(0, 6) + "（"
							+ (session.opponentInfo.sex == 1 ? "女" : "男") + "）";
				}
				GameScreen.drawOutlinedText(Game.graphics, userInfo, cardX,
						cardY + 7,
						Graphics.LEFT | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				GameScreen.drawOutlinedText(Game.graphics, "最高积分："
						+ session.opponentInfo.score,
						cardX, cardY + 30 + 1,
						Graphics.LEFT | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				GameScreen.drawOutlinedText(Game.graphics, "难度等级："
						+ parseField(session.opponentInfo.dataValue, 0),
						cardX,
						cardY + 30 + 1 + 20,
						Graphics.LEFT | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				GameScreen.drawOutlinedText(Game.graphics, "最高连击："
						+ parseField(session.opponentInfo.dataValue, 1),
						cardX,
						cardY + 30 + 1 + 40,
						Graphics.LEFT | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				// The third data field is the hook; its image index is HOOK_IMAGE_ORDER[field] * 6.
				// Anchor 3 is HCENTER | VCENTER.
				GameScreen2.hookImages.getImage(GameScreen.HOOK_IMAGE_ORDER[parseField(session.opponentInfo.dataValue, 2)]
						* 6);
				Game.graphics.drawImage(GameScreen2.hookImages.image,
						120 + 3 * cardWidth / 8, cardY + 30 + 31, 3);
				// 我的最高记录
				GameScreen2.extraImages.getImage(16);
				cardY += GameScreen2.extraImages.image.getHeight() + 1;
				Game.graphics.drawImage(GameScreen2.extraImages.image,
						120, cardY, 17);
				String myUserInfo = "[Lv" + session.myInfo.level + "]" + "我的最高记录：";
				GameScreen.drawOutlinedText(Game.graphics, myUserInfo, cardX,
						cardY + 7, Graphics.LEFT | Graphics.TOP,
						0x0, GameScreen.outlineColor);
				GameScreen.drawOutlinedText(Game.graphics, "最高积分："
						+ session.myInfo.score, cardX, cardY + 30 + 1,
						Graphics.LEFT | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				GameScreen.drawOutlinedText(Game.graphics, "难度等级："
						+ parseField(session.myInfo.dataValue, 0), cardX,
						cardY + 30 + 1 + 20, Graphics.LEFT | Graphics.TOP,
						0x0, GameScreen.outlineColor);
				GameScreen.drawOutlinedText(Game.graphics, "最高连击："
						+ parseField(session.myInfo.dataValue, 1), cardX,
						cardY + 30 + 1 + 40, Graphics.LEFT | Graphics.TOP,
						0x0, GameScreen.outlineColor);
				GameScreen2.hookImages.getImage(GameScreen.HOOK_IMAGE_ORDER[parseField(session.myInfo.dataValue, 2)]
						* 6);
				Game.graphics
						.drawImage(
								GameScreen2.hookImages.image,
								120 + 3 * cardWidth / 8, cardY + 30 + 31, 3);
				// -7 returns to the loaded list to pick another opponent; -6 lets the menu start
				// the challenge.
				menu.showText("开始挑战", 0);
				menu.showAlert("切换对手", 0);
				switch (Game.keyCode) {
				case -7:
					setListState(pageIndex, STATE_GETDATA_NORMAL_FINISH);
					break;
				case -6:
					menu.onStartChallenge();
					break;
				}

				break;

			case STATE_SIGOUT_ERR:
				// 挑战异常
				GameScreen.drawOutlinedText(Game.graphics, "挑战异常！", 120, 160,
						Graphics.HCENTER | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				// -6 sends the join request again for the same selected row; -7 returns to the
				// list.
				menu.showText("重试", 0);
				menu.showAlert("返回", 0);
				switch (Game.keyCode) {
				case -6:
					challengeOpponent(selected,
							STATE_SIGOUT_NORMAL);
					break;
				case -7:
					setListState(pageIndex, STATE_GETDATA_NORMAL_FINISH);
					break;
				}
				break;
			case STATE_SIGOUT_NORMAL_FINISH2:
				// 正在挑战其他选手
				GameScreen.drawOutlinedText(Game.graphics, "正在挑战其他选手，无法继续"
						+ session.opponentInfo.nickName, 120, 160,
						Graphics.HCENTER | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				// The player is already challenging someone: -6 continues that challenge, -7 gives
				// it up.
				menu.showText("继续挑战", 0);
				menu.showAlert("放弃", 0);
				switch (Game.keyCode) {
				case -6:
					menu.onStartChallenge();
					break;
				case -7:
					giveUpChallenge(STATE_GIVEUP_NORMAL);
					break;
				}

				break;

			}
			break;
		case MSG_WELCOME_CHALLENGE:
			menu.onShow();
			// When logged in, this jumps to list page 1; setListState selects the list page, so
			// the welcome page is left after one frame.
			if (session.client.isLogin()) {
				setListState(1, STATE_GETDATA_NORMAL);
			} else {
				GameScreen.drawOutlinedText(Game.graphics, "请先登录QQ", 120, 160,
						Graphics.HCENTER | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				menu.showText("确定", 0);
				menu.showAlert("返回", 0);
				switch (Game.keyCode) {
				case -7:
					menu.onBack();
					break;
				// Keys -6, -5, 53 and 103 all start the login.
				case -6:
				case -5:
				case 53:
				case 103:
					startLogin();
					break;
				}
			}
			break;
		case MSG_CHALLENGE_LIST:
			// 绘制挑战列表
			paintChallengeList();
			break;
		case MSG_GIVEUP_PAGE:
			menu.onShow();
			Game.graphics.setColor(0x0);
			switch (giveupState) {
			case STATE_GIVEUP_NORMAL:
				GameScreen.drawOutlinedText(Game.graphics, "正在连接服务器", 120, 160,
						Graphics.HCENTER, 0x0,
						GameScreen.outlineColor);
				break;
			// After a successful give-up only -6 is handled, and it joins a challenge with the
			// same selected player.
			case STATE_GIVEUP_NORMAL_FINISH:
				GameScreen.drawOutlinedText(Game.graphics, "放弃成功", 120, 160,
						Graphics.HCENTER | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				menu.showText("继续挑战", 0);
				switch (Game.keyCode) {
				case -6:
					challengeOpponent(selected,
							STATE_SIGOUT_NORMAL);
					break;
				}
				break;
			case STATE_GIVEUP_ERR:
				GameScreen.drawOutlinedText(Game.graphics, "放弃失败", 120, 160,
						Graphics.HCENTER | Graphics.TOP, 0x0,
						GameScreen.outlineColor);
				menu.showText("重试", 0);
				menu.showAlert("返回", 0);
				switch (Game.keyCode) {
				case -6:
					giveUpChallenge(STATE_GIVEUP_NORMAL);
					break;
				case -7:
					setListState(pageIndex, STATE_GETDATA_NORMAL_FINISH);
					break;
				}
				break;
			}
			break;

		}
	}

	/**
	 * Opens the community for every choice; choice 0 then goes back and re-enables the menu, and
	 * choice 1 pauses.
	 */
	public final void onChoice(int choice) {
		session.openCommunity();
		if (choice == 0) {
			menu.onBack();
			setMenuVisible(true);
		}
		if (choice == 1) {
			menu.onPause();
		}
	}

	/**
	 * Sets result to 0 so that key -7 on the rank page goes back instead of pausing, then opens
	 * the rank page.
	 */
	public final void onRankPressed(int aresult) {
		result = 0;
		menu.onSelect(MSG_RANK_PAGE);
	}

	// 开始上传成绩
	public final void startUpload(int score, String nick, String qq) {
		// Keeps the score and player details that the upload page shows and that updateState sends
		// when uploading.
		this.playerName = nick;
		this.playerId = qq;
		this.score = score;
		menu.onSelect(MSG_UPLOAD_PAGE);
	}

	/**
	 * Selects the list page first, then sets the state. STATE_GETDATA_NORMAL fetches data,
	 * STATE_GETDATA_NORMAL_FINISH lays out the list from the client's players, and
	 * STATE_GETDATA_ERR only changes the state.
	 */
	private void setListState(int index, int state) {
		menu.onSelect(MSG_CHALLENGE_LIST);
		listState = state;
		pageIndex = index;
		switch (listState) {
		case STATE_GETDATA_NORMAL:
			GameSession.requestMode = 1;
			// Without the player's own info, user info is fetched first with afterUserInfo 0, so
			// response 7 calls back here to request the page. Otherwise 10 players of pageIndex
			// are requested and answered by response 9.
			if (session.myInfo == null) {
				afterUserInfo = 0;
				session.client
						.requestData(1001);
			} else {
				session.client
						.requestPlayerInfo(pageIndex, 10, 1);
			}
			break;
		case STATE_GETDATA_NORMAL_FINISH:
			session.players = session.client.getPlayersInfo();
			for (int i = 0; i < session.players.length; i++) {
				System.out.println("玩家数据" + session.players[i].dataValue);
			}
			list.reset(0);
			list.x = 22;
			list.y = listY;
			list.width = 196;
			// Column widths are percentages of list.width: paintChallengeList draws 60 and 40 as
			// 117 and 78 of 196 pixels. Three rows are visible and each is 36 tall.
			list.setSize(session.players.length, 2);
			list.rowHeight = 36;
			list.visibleRows = 3;
			list.count = session.players.length;
			list.setColumnWidth(0, 60);
			list.setColumnWidth(1, 40);
			list.scrollTo(0);
			break;
		}
	}

	/**
	 * Selects the challenge page with the given state; only STATE_SIGOUT_NORMAL sends a join
	 * request, and its answer arrives as response 10. Other states only change what the page
	 * shows.
	 */
	private void challengeOpponent(int playerIndex, int state) {
		menu.onSelect(MSG_CHALLENGE_PAGE);
		opponentState = state;
		switch (opponentState) {
		case STATE_SIGOUT_NORMAL:
			GameSession.requestMode = 1;
			System.out.println(" 挑战了==========" + session.players[playerIndex].dataValue);
			session.client.joinChallenge(session.players[playerIndex].uid,
					session.players[playerIndex].dataValue, session.players[playerIndex].score);
			break;
		}
	}

	/**
	 * Refreshes opponentInfo from the client on every call; only STATE_GIVEUP_NORMAL sends the
	 * give-up request, answered by response 11.
	 */
	private void giveUpChallenge(int state) {
		menu.onSelect(MSG_GIVEUP_PAGE);
		session.opponentInfo = session.client.getOppUserInfo();
		giveupState = state;
		switch (giveupState) {
		case STATE_GIVEUP_NORMAL:
			GameSession.requestMode = 1;
			session.client.giveupChallenge(session.opponentInfo.uid);
			break;
		}
	}

	private void paintChallengeList() {
		menu.onShow();
		menu.onKey(pageIndex - 1);
		GameScreen2.extraImages.getImage(17);
		Game.graphics.drawImage(GameScreen2.extraImages.image,
				120, listFrameY, Graphics.TOP
						| Graphics.HCENTER);
		switch (listState) {
		case STATE_GETDATA_NORMAL:
			GameScreen.drawOutlinedText(Game.graphics, "数据获取中", 120,
					160, Graphics.TOP | Graphics.HCENTER,
					0x0, GameScreen.outlineColor);
			break;
		case STATE_GETDATA_NORMAL_FINISH:
			if (list.count == 0) {
				GameScreen.drawOutlinedText(Game.graphics, "暂无数据", 120,
						160, Graphics.TOP | Graphics.HCENTER,
						0x0, GameScreen.outlineColor);
			} else {

				// 分页数据的大概位置
				int rowY = listFrameY + 4;
				// Three row backgrounds are always drawn, even with fewer players; image 15 marks
				// the row at list.selected - list.top and image 14 the others.
				for (int i = 0; i < 3; i++) {
					if ((list.selected - list.top) == i) {
						GameScreen2.extraImages.getImage(15);
						Game.graphics.drawImage(
								GameScreen2.extraImages.image,
								120,
								rowY, Graphics.TOP | Graphics.HCENTER);
					} else {
						GameScreen2.extraImages.getImage(14);
						Game.graphics.drawImage(
								GameScreen2.extraImages.image,
								120,
								rowY, Graphics.TOP | Graphics.HCENTER);
					}
					rowY += GameScreen2.extraImages.image.getHeight() + 1;
				}

				GameScreen2.extraImages.getImage(1);
				Game.graphics
						.drawImage(
								GameScreen2.extraImages.image,
								120, 263, Graphics.TOP
										| Graphics.HCENTER);
				// The selected row is drawn 30 * 36 / 10 = 108 tall and the others 30, so with top
				// 0 and selected 1 the rows start at y 88, 118 and 226.
				int focusedHeight = 30 * list.rowHeight / 10;
				int y = list.y;
				int i = list.top;
				// Each visible cell is painted through list.painter.paintRegion with the row
				// index, the column, and whether the row is selected.
				while (i < list.count && i < (list.visibleRows + list.top)) {
					int x = list.x;
					for (int j = 0; j < list.columns; j++) {
						list.painter.paintRegion(x, y,
								list.columnWidths[j] * list.width / 100,
								(i == list.selected ? focusedHeight
										: 30), i, j, (list.selected == i),
								list.style);
						x += list.columnWidths[j] * list.width / 100;
					}
					y += i == list.selected ? focusedHeight : 30;
					i++;
				}
				// 绘制翻页箭头
				frame++;
				frame &= 3;
				// An up arrow at y 80 appears when rows are hidden above, a down arrow at y 259
				// when rows are hidden below. On frame 0 each moves 2 pixels outward.
				if (list.top > 0) {
					// 当前行不是最顶一行, 绘制翻页符
					GameScreen2.extraImages.getImage(0);
					int mw = GameScreen2.extraImages.image.getWidth();
					int mh = GameScreen2.extraImages.image.getHeight();
					Game.graphics.drawRegion(
							GameScreen2.extraImages.image, 0, 0, mw, mh,
							Sprite.TRANS_ROT270, 120, 80 - (frame == 0 ? 2 : 0), 17);
				}
				// 当前行不是最后一行
				if ((list.top + list.visibleRows < list.count)) {
					GameScreen2.extraImages.getImage(0);
					int mw = GameScreen2.extraImages.image.getWidth();
					int mh = GameScreen2.extraImages.image.getHeight();
					Game.graphics.drawRegion(
							GameScreen2.extraImages.image, 0, 0, mw, mh,
							Sprite.TRANS_ROT90,
							120, 259 + (frame == 0 ? 2 : 0), 17);
				}
				// 跑马灯
				String desc = session.myInfo.nickName
						+ "（"
						+ (session.myInfo.sex == 1 ? "女" : "男")
						+ "）"
						+ "  "
						+ session.myInfo.score
						+ "，难度等级："
						+ parseField(session.myInfo.dataValue,
								0) + "，最高连击："
						+ parseField(session.myInfo.dataValue,
								1) + "，钩子：" + HookScreen.hookLabels[parseField(session.myInfo.dataValue, 2)];
				// 剪裁
				{
					// Drawing is clipped to a strip 190 wide and 25 tall at (25, 270), and the
					// clip is reset to the full 240 by 320 screen afterwards.
					int clipX = 25;
					int clipY = 270, clipW = 240 - clipX * 2, clipH = 260 - 235;
					Game.graphics.setClip(clipX, clipY, clipW, clipH);
					Game.graphics.setColor(0xffffff);
					GameScreen.drawOutlinedText(Game.graphics, desc,
							marqueeX, 270 + 3,
							Graphics.TOP | Graphics.LEFT, 0x0, GameScreen.outlineColor);
					Game.graphics.setClip(0, 0, 240,
							320);
					// 移动文本
					int step = 2;
					// Moves 2 pixels left each frame; once the text's right end passes x 0 it
					// starts again at x 240.
					marqueeX -= step;
					// 涯边折返
					int rightOut = marqueeX + Game.font.stringWidth(desc);
					if (rightOut < 0) {
						marqueeX = 240;
					}
				}

				menu.showText("挑战", 0);
			}
			menu.showAlert("返回", 0);

			switch (Game.keyCode) {
			case -7:
				menu.onBack();
				break;
			case -6:
				// The chosen row is kept in selected so that responses and retries challenge the
				// same player; nothing happens when the row is below 0.
				selected = list.selected;
				if (selected >= 0) {
					challengeOpponent(selected,
							STATE_SIGOUT_NORMAL);
				}
				break;
			case -2:
				// Up and down move the selection, then list.update is called.
				list.selected = Game.nextIndex(list.selected, list.count, false); // 下一项
				list.update();
				break;
			case -1:
				list.selected = Game.prevIndex(list.selected, list.count, false); // 上一项
				list.update();
				break;
			}
			break;
		case STATE_GETDATA_ERR:
			GameScreen.drawOutlinedText(Game.graphics, "获取数据异常！", 120,
					160, Graphics.TOP | Graphics.HCENTER,
					0x0, GameScreen.outlineColor);
			switch (Game.keyCode) {
			case -7:
				menu.onBack();
				break;
			case -6:
				// -6 retries loading the same page.
				setListState(pageIndex, STATE_GETDATA_NORMAL);
				break;
			}
			break;
		}
		// Paging keys work in every list state. A result of 5 becomes 1 and a result of 0 becomes
		// 4, so a one-step move cycles through pages 1 to 4.
		switch (Game.keyCode) {
		case -4:
		case 54:
		case 104:
			// 下一页
			pageIndex = Game.nextIndex(pageIndex, 6, true);
			if (pageIndex == 5) {
				pageIndex = 1;
			}
			setListState(pageIndex, STATE_GETDATA_NORMAL);
			break;
		case -3:
		case 52:
		case 102:
			// 上一页
			pageIndex = Game.prevIndex(pageIndex, 5, true);
			if (pageIndex == 0) {
				pageIndex = 4;
			}
			setListState(pageIndex, STATE_GETDATA_NORMAL);
			break;
		}
	}

	/**
	 * Reads field 0, 1 or 2 of "a|b|c" as an int: "3|25|2" gives 3, 25 and 2, and field 2 takes
	 * everything after the second bar. Null, no bar, or a leading bar give 0; a field that is not
	 * a number makes Integer.parseInt throw NumberFormatException.
	 */
	private static int parseField(String s, int index) {
		if (s == null) {
			return 0;
		}
		int firstBar = s.indexOf("|");
		if (firstBar <= 0) {
			return 0;
		}
		int r = 0;
		switch (index) {
		case 0:
			r = Integer.parseInt(s.substring(0, s.indexOf("|")));
			break;

		case 1:
			s = s.substring(s.indexOf("|") + 1);
			r = Integer.parseInt(s.substring(0, s.indexOf("|")));
			break;

		case 2:
			s = s.substring(s.indexOf("|") + 1);
			r = Integer.parseInt(s.substring(s.indexOf("|") + 1));
			break;
		}
		return r;
	}

	/**
	 * Starts the login and shows the welcome page, which moves to the list once the client reports
	 * it is logged in.
	 */
	private void startLogin() {
		session.client.startMBox(1,
				17);
		menu.onSelect(MSG_WELCOME_CHALLENGE);
	}

	/**
	 * Opens list page 4 if logged in, or starts login otherwise.
	 */
	public final void onEnter() {
		if (session.client.isLogin()) {
			setListState(4, STATE_GETDATA_NORMAL);
		} else {
			startLogin();
		}
	}

	// 加入挑战的结果处理：0=正常 1=正在挑战其他选手 2=上传前获取对手信息
	private int afterOpponentInfo = -1;

	/**
	 * Handles client responses; a code of 0 means success. Commands 10 and 8 run in that order
	 * when joining a challenge: 10 records through afterOpponentInfo how the join went, and 8 brings the
	 * opponent's info, which is then shown according to afterOpponentInfo.
	 */
	public final void onResponse(int cmd, ResponseInfo response) {
		switch (cmd) {
		// Response to the player-page request: on success the players are stored and the list is
		// laid out, otherwise the list shows its error state.
		case 9:
			if (response.getCode() == 0) {
				session.players = session.client.getPlayersInfo();
				setListState(pageIndex, STATE_GETDATA_NORMAL_FINISH);
			} else {
				// 异常
				setListState(pageIndex, STATE_GETDATA_ERR);
			}
			break;
		case 8:
			if (response.getCode() == 0) {
				session.opponentInfo = session.client.getOppUserInfo();
				// When afterOpponentInfo is 2 (set by the upload path), the upload goes on with the
				// opponent now known.
				if (afterOpponentInfo == 0) {
					challengeOpponent(selected, STATE_SIGOUT_NORMAL_FINISH);
				} else if (afterOpponentInfo == 1) {
					challengeOpponent(selected, STATE_SIGOUT_NORMAL_FINISH2);
				} else if (afterOpponentInfo == 2) {
					updateState(STATE_UPLOAD, "正在上传...");
				}
			} else if (afterOpponentInfo == 2) {
				updateState(STATE_NET_ERR, "积分上传失败！");
			} else {
				challengeOpponent(selected, STATE_SIGOUT_ERR);
			}
			break;
		// Give-up result: code 0 shows success, anything else shows the retry page.
		case 11:
			if (response.getCode() == 0) {

				giveUpChallenge(STATE_GIVEUP_NORMAL_FINISH);
			} else {

				giveUpChallenge(STATE_GIVEUP_ERR);
			}
			break;
		case 7:
			if (response.getCode() == 0) {
				session.myInfo = session.client.getUserInfo();
				// afterUserInfo 1 means the list already loaded is shown again. Any other value goes
				// back through setListState, which now finds myInfo set and asks for the player
				// page.
				if (afterUserInfo == 1) {
					setListState(pageIndex, STATE_GETDATA_NORMAL_FINISH);
				} else {
					setListState(pageIndex, STATE_GETDATA_NORMAL);
				}
			} else {
				setListState(pageIndex, STATE_GETDATA_ERR);
			}
			break;
		case 10:
			int code = response.getCode();
			// Code 0 means the join worked and code -1 means a challenge is already running; both
			// fetch the opponent, whose nickname the FINISH2 page needs. Other codes show the
			// challenge error.
			if (code == 0) {
				afterOpponentInfo = 0;
				session.client
						.requestData(1002);
			} else if (code == -1) {
				afterOpponentInfo = 1;
				session.client
						.requestData(1002);
			} else {
				challengeOpponent(selected, STATE_SIGOUT_ERR);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the list as (x, y, width, height, row, column, focused, style), so row is the
	 * index into session.players. Only style 0 draws anything.
	 */
	public final void paintRegion(int x, int y, int w, int h, int row,
			int column, boolean bFocused, int style) {
		int left = 0;
		int middle = 1;
		switch (style) {
		case 0:
			// In the selected row (108 tall) the name sits at y + 6 and the two stats at y + 30 +
			// 78 / 4 - 9 = y + 40 and y + 30 + 78 * 3 / 4 - 9 = y + 79. Unselected rows (30 tall)
			// show only the name at y + (30 - 18) / 2 = y + 6.
			if (column == left) {
				Game.graphics.setColor(0xffffff);
				if (bFocused) {
					String s = session.players[row].nickName
							+ "（"
							+ (session.players[row].sex == 1 ? "女"
									: "男") + "）";
					// A name wider than 118 pixels is shortened to its first 4 characters plus
					// "...".
					if (Game.font.stringWidth(s) > 118) {
						s = session.players[row].nickName.substring(0, 4)
								+ "...（"
								+ (session.players[row].sex == 1 ? "女"
										: "男") + "）";
					}
					GameScreen.drawOutlinedText(Game.graphics, s, x, y
							+ 15 - 9, Graphics.TOP | Graphics.LEFT, 0x0,
							GameScreen.outlineColor);
					// A difficulty of 0, which parseField also returns for a missing or malformed
					// dataValue, shows both stats as unknown.
					if (parseField(session.players[row].dataValue, 0) != 0) {
						GameScreen.drawOutlinedText(Game.graphics, "难度等级："
								+ parseField(session.players[row].dataValue, 0),
								x, y + 30 + (h - 30) / 4 - 9, Graphics.TOP
										| Graphics.LEFT, 0x0, GameScreen.outlineColor);
						GameScreen.drawOutlinedText(Game.graphics, "最高连击："
								+ parseField(session.players[row].dataValue, 1), x,
								y + 30 + (h - 30) * 3 / 4 - 9, Graphics.TOP
								| Graphics.LEFT, 0x0, GameScreen.outlineColor);
					} else {
						GameScreen.drawOutlinedText(Game.graphics, "难度等级：未知", x, y + 30
								+ (h - 30) / 4 - 9, Graphics.TOP | Graphics.LEFT,
								0x0, GameScreen.outlineColor);
						GameScreen.drawOutlinedText(Game.graphics, "最高连击：未知", x, y + 30
								+ (h - 30) * 3 / 4 - 9, Graphics.TOP | Graphics.LEFT,
								0x0, GameScreen.outlineColor);
					}
				} else {
					String s = session.players[row].nickName
							+ "（"
							+ (session.players[row].sex == 1 ? "女"
									: "男") + "）";
					if (Game.font.stringWidth(s) > 118) {
						s = session.players[row].nickName.substring(0, 4)
								+ "...（"
								+ (session.players[row].sex == 1 ? "女"
										: "男") + "）";
					}
					GameScreen.drawOutlinedText(Game.graphics, s, x, y
							+ (h - 18) / 2, Graphics.TOP | Graphics.LEFT, 0x0,
							GameScreen.outlineColor);

				}
			}
			// The score is right-aligned at the column's right edge; the selected row also shows
			// the hook icon centred at y + 30 + (108 - 30) / 2 = y + 69.
			if (column == middle) {
				Game.graphics.setColor(0xffffff);
				if (bFocused) {
					GameScreen.drawOutlinedText(Game.graphics, session.players[row].score
							+ "", x + w, y + 15 - 9, Graphics.TOP | Graphics.RIGHT,
							0x0, GameScreen.outlineColor);
					GameScreen2.hookImages.getImage(GameScreen.HOOK_IMAGE_ORDER[parseField(session.players[row].dataValue, 2)]
							* 6);
					Game.graphics
							.drawImage(
									GameScreen2.hookImages.image,
									x + w / 2, y + 30
											+ (h - 30) / 2, Graphics.HCENTER
											| Graphics.VCENTER);
					
				} else {
					GameScreen.drawOutlinedText(Game.graphics, session.players[row].score
							+ "", x + w, y + (h - 18) / 2, Graphics.TOP
							| Graphics.RIGHT, 0x0, GameScreen.outlineColor);

				}
			}
			break;
		default:
			break;
		}
	}
}
