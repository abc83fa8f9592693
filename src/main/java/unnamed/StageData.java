/*
 * Holds fixed lookup tables for stages, data blocks, items, speeds and on-screen text as static
 * arrays, plus three checks over them. isInIdRange maps a row index to an inclusive id range after
 * two StageItem checks. isBonusStage and isDialogHint are plain switches over fixed ids. The only
 * mutable state is the non-final table references; actionRows and sharedTable name one array.
 */
package unnamed;

public final class StageData {

	/**
	 * Returns true only when StageItem lets the index through and the id falls inside that row's
	 * inclusive range.
	 */
	public static boolean isInIdRange(int index, int id) {
		
		// Both StageItem checks run before the bounds check, so they see every index, including
		// ones past the end of indexRanges.
		if ( StageItem.isHidden(index) ) {
			return false;
		}
		if ( StageItem.isDisabled(index) ) {
			return false;
		}
		// Rejects indexes at or past the table's 25 rows, such as 25, before any array access.
		if ( index >= indexRanges.length ) {
			return false;
		}
		// Both ends are inclusive: for index 0 the range is 30 to 44, so id 44 gives true and 45
		// gives false. A {-1, -1} row matches only id -1.
		if (id >= indexRanges[index][0] && id <= indexRanges[index][1]) {
			return true;
		}
		return false;
	}
	/**
	 * Twenty-five {low, high} rows. Apart from the {-1, -1} rows, the ranges do not overlap and
	 * together cover ids 0 to 239.
	 */
	private static int[][] indexRanges = new int[][]{
		{30, 44}, 
		{45, 59}, 
		{60, 74}, 
		{0, 9}, 
		{10, 19}, 
		{20, 29}, 

		{75, 94}, 
		{95, 104}, 
		{105, 114}, 
		{115, 124}, 
		{-1, -1}, 
		{-1, -1}, 

		{125, 139}, 
		{140, 149}, 
		{150, 159}, 
		{160, 169}, 
		{170, 179}, 
		{180, 189}, 
		{190, 199}, 
		{200, 209}, 
		{210, 219}, 
		{220, 229}, 
		{230, 239}, 
		{-1, -1}, 
		{-1, -1}, 
	};
	public static final int[] costs = new int[]{
		10, 20, 10, 50, 
	};
	/**
	 * True only for stages 0 to 4 and 23; every other value, negatives included, gives false.
	 */
	public static final boolean isBonusStage(int stage) {
		switch (stage) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 23:
			return true;
		}
		return false;
	}
	public static final int[] offsets = new int[]{
		14, 16, 18, 20, 22, 
	};
	public static final String[] dataNames = {
		"actions", 
		"effects", 
		"chardata", 
		"hookdata", 
		"zscenedata", 
	};
	/**
	 * In each of actionRows, effectRows, charRows and hookRows, the largest first-plus-second sum
	 * equals the first, second, third and fourth entry here. For example, effectRows {240, 8}
	 * gives 248, and actionRows {202, 13} gives 215.
	 */
	public static final int[] dataSizes = new int[]{215, 248, 64, 42, 0, };
	public static int[][] hookRows = {{0, 42}, };
	public static int[][] charRows = {{11, 6}, {17, 12}, {41, 6}, {4, 2}, {29, 12}, {57, 7}, {0, 2}, {2, 2}, {9, 2}, {47, 10}, {6, 2}, };
	public static int[][] effectRows = new int[][]{{20, 5}, {91, 3}, {86, 3}, {97, 3}, {94, 3}, {100, 4}, {104, 4}, {29, 57}, {116, 26}, {0, 10}, {10, 10}, {108, 8}, {159, 9}, {168, 10}, {178, 4}, {142, 14}, {156, 3}, {89, 2}, {182, 32}, {214, 16}, {230, 11}, {240, 8}, {25, 4}, };
	/**
	 * Twenty-five pairs; actionRows reads and writes these same rows.
	 */
	private static final int[][] sharedTable = new int[][]{
		{90, 14}, 
		{78, 12}, 
		{65, 13}, 
		{183, 1}, 
		{182, 1}, 
		{181, 1}, 
		{53, 12}, 
		{50, 1}, 
		{51, 1}, 
		{49, 1}, 
		{22, 1}, 
		{52, 1}, 
		{9, 13}, 
		{104, 13}, 
		{184, 13}, 
		{142, 13}, 
		{36, 13}, 
		{23, 13}, 
		{117, 13}, 
		{130, 12}, 
		{155, 13}, 
		{168, 13}, 
		{202, 13}, 
		{0, 9}, 
		{197, 5}, 
	};
	// shares the same array instance as sharedTable
	public static int[][] actionRows = sharedTable;
	public static final int[] itemSizes = new int[]{
		15, 15, 24, 24, 32, 32, 16, 16, 24, 24, 32, 32, 16, 14, 29, 29, 29, 29, 29, 29, 24, 32, 24, 33, 24, 30, 32, 32, 32, 28, 48, 22, 48, 23, 15, 24, 23, 23, 12, 12, 30, 24, 18, 20, 32, 32, 31, 22, 
	};
	/**
	 * Three rows of 50 values each. In entries 20 to 29, rows 1 and 2 hold the same numbers.
	 */
	public static final int[][] goldTargets = new int[][]{
		{750, 1031, 1875, 2563, 3500, 4500, 4250, 5375, 6000, 5375, 1800, 2533, 2800, 3200, 1600, 4000, 4667, 6667, 6400, 4667, 1020, 1133, 1700, 2692, 3542, 3542, 5242, 4817, 5950, 6375, 810, 1170, 2025, 5550, 3600, 3300, 6450, 5850, 7050, 11250, 1378, 1140, 1900, 6333, 4433, 5858, 8075, 4750, 11875, 8550, }, 
		{850, 1169, 2125, 2904, 3967, 5100, 4817, 6092, 6800, 6092, 2025, 2850, 3150, 3600, 1800, 4500, 5250, 7500, 7200, 5250, 1200, 1333, 2000, 3167, 4167, 4167, 6167, 5667, 7000, 7500, 990, 1430, 2475, 6783, 4400, 4033, 7883, 7150, 8617, 13750, 1740, 1440, 2400, 8000, 5600, 7400, 10200, 6000, 15000, 10800, }, 
		{1000, 1375, 2500, 3417, 4667, 6000, 5667, 7167, 8000, 7167, 2250, 3167, 3500, 4000, 2000, 5000, 5833, 8333, 8000, 5833, 1200, 1333, 2000, 3167, 4167, 4167, 6167, 5667, 7000, 7500, 900, 1300, 2250, 6167, 4000, 3667, 7167, 6500, 7833, 12500, 1450, 1200, 2000, 6667, 4667, 6167, 8500, 5000, 12500, 9000, }, 
	};
	/**
	 * Two parallel rows of 23 entries, so one column index reads one value from each row.
	 */
	public static final int[][] itemPrices = new int[][]{
		{0, 1, 2, 1, 2, 3, 0, 0, 0, 0, 0, 0, 1, 1, 3, 1, 3, 0, 3, 0, 3, 1, 3, }, 
		{50, 100, 250, 10, 25, 50, 500, 600, 700, 800, 0, 0, 0, 1000, 10, 1000, 10, 1000, 10, 1000, 10, 1000, 10, }, 
	};
	/**
	 * Two rows of seven values. swingSpeeds has the same shape.
	 */
	public static final int[][] pullSpeeds = {{8, 8, 8, 8, 8, 10, 10, }, {10, 10, 10, 10, 10, 13, 13, }, };
	/**
	 * Holds the same values as pullSpeeds but is a separate array, so changing one leaves the other
	 * as it is.
	 */
	public static final int[][] extendSpeeds = {{8, 8, 8, 8, 8, 10, 10, }, {10, 10, 10, 10, 10, 13, 13, }, };
	public static final int[][] swingSpeeds = new int[][]{{3, 4, 3, 3, 3, 3, 4, }, {4, 5, 4, 4, 4, 4, 5, }, };
	public static final String[] hintTexts = new String[]{
		"欢迎您进入黄金矿工2，接下来会一步一步引导您熟悉这个世界。", 
		"欢迎您进入经典模式，这个模式中共有5大奇迹场景共50个小关卡供您挑战。", 
		"欢迎进入挑战模式，这里物品每隔60秒会刷新一次，在时间范围内抓取的金币达到要求，便会提升难度等级，否则挑战结束，结束后得分会兑换成元宝。", 
		"在这里您可以购买各种强力钩子和鉴定书，只在本关生效。您可以根据情况花费元宝酌情购买，元宝可以在过关后利用金币兑换得到。", 
		"您可以选择关卡进行游戏，过关后可解锁下一关，已解锁关卡可以反复挑战。", 
		"您已经顺利进入关卡了，请在恰当的时机按下数字5键（8键、方向键下或确定键亦可）即可发射钩子抓取物品，物品可换取金币，金币数量达到左上方要求即可过关。", 
		"很不走运您抓到了岩石，这种东西很重又不大值钱，您可以利用手中的炸药将其炸掉，请尝试按数字2键（或上方向键）使用炸药。", 
		"在这个面板中可以看到有几种道具可为您提供增益效果，只在本关生效。", 
		"您真是太棒了，高超的技巧为您赢来了一次赚钱的机会，奖励关卡全是宝物，请您在限定时间内尽情抓取吧。", 
		"本关出现的引爆器，在钩子碰到的时候会将画面上所有炸药桶引爆，一定要小心哟。", 
		"您看到飘动的这些小光点了吧，这个是比钻石还要值钱的彩魂，分为红黄蓝三种颜色，价值随颜色递增，飘来飘去的很不好抓，请眼疾手快的将其抓到吧。", 
		"在本关有场景宝物，是游戏中最值钱的东西，请把握机会将其抓到手吧。", 
		"您抓到了场景障碍物，您可以利用炸药将其炸开获取其中的宝物。", 
		"请看屏幕左上角，您当前的成绩达到了过关要求，时间结束或抓光物品后会顺利过关。", 
		"请看屏幕左上角，您真是太厉害了，当前的成绩达到进入奖励关的要求，时间结束或抓光物品后会进入奖励关。", 
		"很遗憾您失败了，请在要求的时间内抓取足够的分数。不要气馁，继续努力吧~", 
		"本关有炸药桶存在，它会摧毁附近的物品，请小心躲避。", 
		"您的分数已达到要求，场景难度已提升，随着游戏的进行难度会逐渐递增，请努力挑战极限吧！", 
		"在时间结束或者物品全部抓取完毕后，会刷新物品。请在时间范围内达到金币要求，提升场景的难度等级吧。", 
		"", 
	};
	/**
	 * Entries 0 to 3 each embed a #imgN# token, with N one above the entry's index. Entry 4 has no
	 * token.
	 */
	public static final String[] endingTexts = new String[]{
		"恭喜您完成本场景的所有关卡，请努力获得全部关卡的完美评价吧\n\n#img1#\n下一场景【埃及金字塔】已经解锁，埃及文明的象征，法老们的葬身之地等待您去探索。", 
		"恭喜您完成本场景的所有关卡，请努力获得全部关卡的完美评价吧\n\n#img2#\n下一场景【秦始皇陵墓】已经解锁，作为秦朝的代表性建筑，众多的兵马俑及青铜器物反映出当时的兴盛。", 
		"恭喜您完成本场景的所有关卡，请努力获得全部关卡的完美评价吧\n\n#img3#\n下一场景【亚特兰蒂斯】已经解锁，这个传说中的古代文明，将所有秘密深埋在海底。", 
		"恭喜您完成本场景的所有关卡，请努力获得全部关卡的完美评价吧\n\n#img4#\n下一场景【印加古神庙】已经解锁，这里是传说中玛雅文化的起源地，记载了一个文明的兴衰。", 
		"恭喜您通关，您可以继续挑战所有关卡或到挑战模式挑战您的极限！", 
	};
	public static final String[] movieTitles = {"沉睡的遗迹", "埃及金字塔", "秦始皇陵墓", "亚特兰蒂斯", "印加古神庙", };
	/**
	 * Paired by position with movieTitles; both arrays have 5 entries.
	 */
	public static final int[] sceneIds = {4, 5, 6, 7, 8, };
	/**
	 * The last three entries, at indexes 15 to 17, are the same text.
	 */
	public static final String[] tips = new String[]{
		"按下数字5键（8键或确定键亦可）即可发射钩子", 
		"按数字2键（或上方向键）使用炸药", 
		"商店中的鉴定书可使相应物品价值翻倍", 
		"激光瞄准钩摆动速度较快，并附加瞄准功能", 
		"穿山碎甲钩可无视岩石，将其击碎穿过", 
		"点石成金钩可将笨重的岩石变成闪闪发光的金子", 
		"恭喜发财钩可增加抓到的物品价值", 
		"疾风火影钩的摆动和抓取速度超快", 
		"小心游戏中的炸药桶，会摧毁周围的一切东西", 
		"注意游戏中的引爆器，会引爆所有画面上的炸药桶", 
		"飘来飘去的彩魂很难抓到，但是其价值很高", 
		"经典模式中的每一关如果成绩优秀，可以进入奖励关卡", 
		"奖励关卡中的物品都是双倍价值", 
		"连击会得到额外奖励", 
		"抓取完所有物品会过关", 
		"关闭音乐可提高游戏流畅性", 
		"关闭音乐可提高游戏流畅性", 
		"关闭音乐可提高游戏流畅性", 
	};
	public static final String[] movieCaptions = new String[]{
		"在一个静静飘着雪花的圣诞夜……", 
		"淡淡的灯光从小木屋中轻轻透出……", 
		"常年四处奔波寻宝的老矿工约翰，坐在温暖的屋内，享受着难得的静谧夜晚", 
		"无意中，将珍藏的相框碰倒……", 
		"望着照片，老矿工回忆起那梦幻般的神奇旅程……", 
		"重温过去，世界5大奇迹的精彩冒险，再次展开！", 
	};
	/**
	 * Hints 5, 6, 13 and 14 point at the screen and open the guide panel (raw entry 2); every other
	 * hint is a plain dialog message.
	 */
	public static boolean isDialogHint(int id) {
		// For example, id 5 gives false and id 7 gives true. Any id outside 0 to 19 gives true,
		// since only the four listed ids are excluded.
		return id != 5 && id != 6 && id != 13 && id != 14;
	}
}
