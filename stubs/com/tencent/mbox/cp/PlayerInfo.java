package com.tencent.mbox.cp;

/**
 * Stand-in for the MBox platform SDK's player record (the SDK is outside the project).
 * dataValue is the game's record of the best score, "difficulty|max combo|hook", or "" when the
 * player has none; status is 1 while the player is in a challenge.
 */
public class PlayerInfo {
	public String uid;
	public String nickName;
	public int sex;
	public int level;
	public int score;
	public String dataValue;
	public int status;

	PlayerInfo copy() {
		PlayerInfo p = new PlayerInfo();
		p.uid = uid;
		p.nickName = nickName;
		p.sex = sex;
		p.level = level;
		p.score = score;
		p.dataValue = dataValue;
		p.status = status;
		return p;
	}
}
