/*
 * Holds the items of one play board and builds them either at random or from a level resource.
 * generateLevel scatters items over a fixed 5 by 4 grid, guided by the level's gold target from
 * StatsManager. loadLevel reads item records, positions and a cell table from the raw data of
 * GameScreen2.mapLevelImageBank. Both begin with release(), which drops the previous board's
 * items. paintSprites then draws and advances the items each frame and tells GameScreen2 whether
 * the stage is cleared, and one shared instance is reached through getInstance().
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class LevelBoard implements Drawable {
	/**
	 * Created lazily by getInstance(); the constructor is private.
	 */
	private static LevelBoard instance;
	// sprites
	Item[] sprites;

	// level data (populated by loadLevel)
	private int spriteCount;
	/**
	 * Map size in pixels as read by loadLevel; the cell grid is sized from it.
	 */
	private int mapHeight;
	private int mapWidth;
	/**
	 * Per-sprite arrays, each spriteCount long and indexed like sprites; only loadLevel fills
	 * them.
	 */
	private int[] spriteX;
	private int[] spriteY;
	private int[] spriteId; // sprite index from level file
	/**
	 * Only the low five bits of each flag byte are kept.
	 */
	private byte[] spriteFlags;

	// board
	private int[] cellSprite;
	/**
	 * cellSprite holds a 12-bit value per cell or -1 for an empty cell, cellFlag holds the top 4
	 * bits of the same 16-bit entry, and cellCount holds the byte read after it.
	 */
	private int[] cellFlag;
	private int[] cellCount;
	private int gridCols;
	private int gridRows;
	/**
	 * gridRows * gridCols, the length of the three cell arrays.
	 */
	private int gridSize;
	private int cellWidth;
	private int cellHeight;

	private int[] spriteType;
	private int[] spriteSubtype;
	private int[] spriteState;
	private boolean[] spriteVisible;
	private int[] spriteTimer;
	private int[] spriteGroup;
	/**
	 * Sum of item values seen by the last loadLevel, reset at its start.
	 */
	private int goldTotal = 0;
	private LevelBoard() {
	}

	/**
	 * Releases each non-null item, then drops the array so getSpriteCount reports 0 until the next
	 * build.
	 */
	public final void release() {
		if (sprites != null) {
			int i = 0;
			while (i < sprites.length) {
				if (sprites[i] != null) {
					sprites[i].release();
					sprites[i] = null;
				}
				i++;
			}
			sprites = null;
		}
	}

	public final void generateLevel(int level) {
		release();
		
		// The expected gold is published first and replaced at the end by the value actually
		// placed.
		int expectLevelGold = StatsManager.levelGold(level);
		StatsManager.setBoardGold(expectLevelGold);
		int gold = 0;
		// The loop stops once count-1 items are placed, so a count of 10 yields 9 items.
		int count = Game.randomRange(10, 13);
		int blueSouls = 0;
		int barrels = 0;
		int detonators = 0;
		int mysteryBags = 0;
		System.out.println("======================="+count+"(10-13)"); 
		// One slot per cell of the 5 by 4 grid, at index 5*row+column; cells never filled stay
		// null.
		sprites = new Item[20];
		boolean finished;
		// Placement count per type; 23 entries cover types 0 to 22.
		int[] statistics = new int[23];
		int total = 0;
		do
		{
			finished = true;
			if (total >= count-1) break;
			// fill a 5x4 grid of 48px cells, bottom-right first
			for (int i = 3; i >= 0 && total < count-1; i--)
			{
				for (int t = 4; t >= 0 && total < count-1; t--)
				{
					Game.random(3);
					int offX = 0;
					int offY = 0;
					int index = 5*i+t;
					if(sprites[index] == null || !sprites[index].isActive())
					{				
						finished = false;
						int type;
						int roll;
						do
						{
							// Below level 30 only types 0 to 12 are drawn, with a roll range of 0
							// to 100, and types priced above a quarter of the expected gold are
							// redrawn. From level 30 the ranges widen to 22 and 250.
							type = Game.randomRange(0, level<30?12:22);
							roll = Game.randomRange(0, level<30?100:250);
						} while(((Item.isBlueSoul(type) && blueSouls > 3)||
							    (Item.isBarrel(type) && barrels > 0)||
							    (Item.isDetonator(type) && detonators > 0)||
							    (Item.isMysteryBag(type) && mysteryBags > 2))||(level<30&&StageData.itemPrices[1][type] > (expectLevelGold/(4)))||
								(!StageData.isInIdRange(type, roll)));
						// The pre-increments count the chosen type. A fourth blue soul or a third
						// mystery bag fails here, and the slot stays empty for the next pass.
						if ((!Item.isBlueSoul(type) || ++blueSouls <= 3) &&
							(!Item.isBarrel(type) || ++barrels <= 0) &&
							(!Item.isDetonator(type) || ++detonators <= 0) &&
							(!Item.isMysteryBag(type) || ++mysteryBags <= 2))
						{
							statistics[type]++;
							gold += StageData.itemPrices[1][type];
							sprites[index] = new Item();
							sprites[index].setType(type);
							sprites[index].setState(0);
							sprites[index].setActive(true);
							++total;
							int x = 48*t;
							int y = 128 + 48*i;
							int dirX = Game.random(2);
							int dirY = Game.random(2);
							// An item narrower than a cell is shifted left or right at random; the
							// bound passed to Game.random is half the spare room, which is 14 for
							// a 20px wide item.
							if (sprites[index].getWidth() < 48)
							{
								switch(dirX)
								{
								case 0:
									offX = Game.random((48-sprites[index].getWidth())>>1);
									break;
								case 1:
									offX = -Game.random((48-sprites[index].getWidth())>>1);
									break;
								}
							}
							if (sprites[index].getHeight() < 48)
							{
								switch(dirY)
								{
								case 0:
									offY = Game.random((48-sprites[index].getHeight())>>1);
									break;
								case 1:
									offY = -Game.random((48-sprites[index].getHeight())>>1);
									break;
								}
							}
							// Edge rows and columns override the shift with 12px pointing inward,
							// so slot 19 (row 3, column 4) lands at (192-12, 272-12) = (180, 260).
							if (i == 0) 	offY = 12;
							if (t == 0) 	offX = 12;
							if (i == 3) 	offY = -12;
							if (t == 4) 	offX = -12;
							x += offX;
							y += offY;
							sprites[index].setPosition(x,y); 
							// Types 7, 8 and 9 get a 48 by 48 box centred on the item: a 20px wide
							// item at x 100 gets a box starting at 86, centred at 110.
							if(sprites[index].getType()==9 || sprites[index].getType()==7 || sprites[index].getType()==8 )
								sprites[index].setBounds(x - 24 + sprites[index].getWidth()/2, y - 24 + sprites[index].getHeight()/2, 48, 48);
						}
					}
				}
			}
		} while (total < count-1 && !finished);
		// Replaces the expected figure with the summed price of the placed items.
		StatsManager.setBoardGold(gold);
		System.out.println("\n*******************************************");
		System.out.println("expectLevelGold>>>"+expectLevelGold+",  realLevelGold>>>"+gold);
		System.out.println("*******************************************\n");
	}

	public static LevelBoard getInstance() {
		if (instance == null)
			instance = new LevelBoard();
		return instance;
	}

	/**
	 * Counts slots, not items: after generateLevel this is 20, null slots included.
	 */
	public final int getSpriteCount() {
		if (sprites == null)
			return 0;
		return sprites.length;
	}

	/**
	 * i must be below getSpriteCount(), and the returned slot may be null.
	 */
	public final Item getSprite(int i) {
		if (sprites == null)
			return null;
		else
			return sprites[i];
	}

	/**
	 * Walks the slots from last to first, drawing each active item with anchor 20 (top-left) and
	 * then advancing it.
	 */
	public final void paintSprites(Graphics g) {
		boolean stageEnd = true;
		if (sprites != null) {
			int i = 0;
			for (i = sprites.length - 1; i >= 0; i--)
				if (sprites[i] != null && sprites[i].isActive()) {
					sprites[i].draw(g, 0, 0, 20, 0);
					sprites[i].update();
					// The test runs after update(), so an item that deactivates this frame no
					// longer holds the stage open; barrels and detonators never hold it open.
					if (sprites[i].isActive() && !Item.isBarrel(sprites[i].getType()) && !Item.isDetonator(sprites[i].getType()))
						stageEnd = false;
				}
		}
		// True when no active item is left other than barrels and detonators, and also when there
		// are no sprites.
		GameScreen2.isReachedTarget = stageEnd;
	}

	/**
	 * Only 0, 2 and 4 map to a resource; index is ignored and any other value gives null.
	 */
	public final ImageBank getImageBank(int type, int index) {
		switch (type) {
		case 0:
			return GameScreen2.mapLevelImageBank;
		case 2:
			return GameScreen2.fightImageBank;
		case 4:
			return GameScreen2.mapImageBank;
		default:
			break;
		}
		return null;
	}

	/**
	 * Format: ushort sprite count, ushort mapHeight, ushort mapWidth, an
	 * int that is skipped. Then per sprite: ushort id, ubyte flags (low 5 bits kept), byte type,
	 * byte subtype only when type != -1, short x, short y. Then the cell table.
	 */
	public final void loadLevel(int level) {
		release();
		goldTotal = 0;
		try {
			DataInputStream dis;
			// Type 0 selects GameScreen2.mapLevelImageBank, and the level number picks the raw
			// record.
			ImageBank bank = getImageBank(0, 0);
			dis = bank.getRaw(level);
			int i = 0;
			spriteCount = dis.readUnsignedShort();
			mapHeight = dis.readUnsignedShort();
			this.mapWidth = dis.readUnsignedShort();

			dis.readInt();

			spriteId = new int[spriteCount];
			this.spriteFlags = new byte[spriteCount];
			sprites = new Item[spriteCount];
			spriteType = new int[spriteCount];
			spriteVisible = new boolean[spriteCount];
			spriteState = new int[spriteCount];
			spriteSubtype = new int[spriteCount];
			spriteTimer = new int[spriteCount];
			spriteGroup = new int[spriteCount];
			this.spriteX = new int[spriteCount];
			this.spriteY = new int[spriteCount];
			for (i = 0; i < spriteCount; i++) {
				spriteId[i] = dis.readUnsignedShort();
				this.spriteFlags[i] = (byte) (dis.readUnsignedByte() & 0x1f);
				sprites[i] = new Item();
				spriteType[i] = dis.readByte();
				sprites[i].setType(spriteType[i]);
				spriteSubtype[i] = -1;
				spriteState[i] = 0;
				sprites[i].setState(0);
				// spriteSubtype stays -1 for empty records.
				if (spriteType[i] != -1) {
					spriteSubtype[i] = dis.readByte();
					sprites[i].setSubtype(spriteSubtype[i]);
				}
				spriteTimer[i] = 0;
				spriteGroup[i] = -1;
				spriteVisible[i] = true;
				// Type -1 holds no item: it stays inactive and adds no gold.
				if (spriteType[i] == 23) {
					// Type 23 is activated but, unlike the other item types, adds nothing to
					// goldTotal.
					sprites[i].setActive(true);
				} else if (spriteType[i] != -1) {
					sprites[i].setActive(true);
					// Mystery bags count 50, other items count their price from
					// StageData.itemPrices[1], and negative prices count 0.
					goldTotal += (Item.isMysteryBag(sprites[i].getType())? 50: StageData.itemPrices[1][sprites[i].getType()]>0?StageData.itemPrices[1][sprites[i].getType()]:0);
				}
				this.spriteX[i] = dis.readShort();
				this.spriteY[i] = dis.readShort();
				sprites[i].setPosition(this.spriteX[i], this.spriteY[i]);
				// Same 48 by 48 centred box as in generateLevel.
				if(sprites[i].getType()==9 || sprites[i].getType()==7 || sprites[i].getType()==8 )
					sprites[i].setBounds(this.spriteX[i] - 24+ sprites[i].getWidth()/2, this.spriteY[i] -24 + sprites[i].getHeight()/2, 48, 48);
			}
			int entryCount = dis.readUnsignedShort();
			int cell = 0;
			this.cellHeight = 0;
			this.cellWidth = 0;
			gridRows = 0;
			gridCols = 0;
			byte layout = 0;
			// With entries present, the header gives layout, cell width and height. Grid counts
			// round up, so a 250px tall map with 24px cells gets 10 rows plus one for the 10px
			// remainder, 11 in all.
			if (entryCount > 0) {
				layout = dis.readByte();
				this.cellWidth = dis.readUnsignedByte();
				this.cellHeight = dis.readUnsignedByte();
				gridRows = (mapHeight / this.cellHeight);
				if (mapHeight % this.cellHeight != 0) {
					gridRows++;
				}
				gridCols = (mapWidth / this.cellWidth);
				if (mapWidth % this.cellWidth != 0) {
					++gridCols;
				}
			}
			else
			{
				// Without entries the grid defaults to 24 by 24 cells and there is no table to
				// read.
				this.cellHeight = 24;
				this.cellWidth = 24;
				gridRows = (mapHeight / this.cellHeight);
				if (mapHeight % this.cellWidth != 0) {
					++gridRows;
				}
				gridCols = (mapWidth / this.cellWidth);
				if (mapWidth % this.cellHeight != 0) {
					++gridCols;
				}
			}
			gridSize = gridRows * gridCols;
			this.cellSprite = new int[gridSize];
			this.cellCount = new int[gridSize];
			this.cellFlag = new int[gridSize];
			// Cells start empty (-1), so the sparse form fills only the listed cells.
			for (int j = 0; j < gridSize; j++) {
				this.cellSprite[j] = -1;
			}
			// Sparse form: each entry is ushort cell index, ushort value, ubyte count. When
			// entryCount is 0, layout stays 0 and nothing more is read.
			if (layout == 0) {
				// sparse layout: only listed cells are stored
				for (int j = 0; j < entryCount; j++) {
					cell = dis.readUnsignedShort();
					this.cellSprite[cell] = dis.readUnsignedShort();
					// The top 4 bits of the 16-bit value are the flag and the low 12 bits the
					// sprite: 0x3005 gives flag 3 and sprite 5.
					this.cellFlag[cell] = this.cellSprite[cell] >> 12 & 0x0f;
					this.cellSprite[cell] = this.cellSprite[cell] & 0xfff;
					this.cellCount[cell] = dis.readUnsignedByte();

				}
			} else {
				// Dense layout: one value per cell in grid order; 65535 marks an empty cell, and
				// no count byte follows it.
				for (int j = 0; j < gridSize; j++) {
					this.cellSprite[j] = dis.readUnsignedShort();
					if (this.cellSprite[j] == 65535) {
						this.cellSprite[j] = -1;
					} else {
						this.cellFlag[j] = this.cellSprite[j] >> 12 & 0x0f;
						this.cellSprite[j] = this.cellSprite[j] & 0xfff;
						this.cellCount[j] = dis.readUnsignedByte();
					}
				}
			}
			dis.close();
			bank.refresh();
		} catch (Exception e) {
			// Any read or index failure ends loading early and is only logged; fields filled
			// before it keep their values.
			e.printStackTrace();
			System.out.println(new StringBuffer().append(e.getMessage()).append(" index:")
					.append(level).toString());
		}
	}
}
