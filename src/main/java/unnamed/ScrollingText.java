package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Holds text lines, wraps them to a width, switches between two colours at separator positions and
 * scrolls by key.
 */
public final class ScrollingText {
	private String[] lines;

	private String text;

	private int[] lineBreaks;
	private int minWidth;
	private int textX;
	private int textHeight;
	public int scrollOffset;
	private int color;
	private int altColor;
	private char separator;
	public int visibleLines;
	private int blinkState = 0;
	private static Vector splitCache = null;
	public int lineCount;

	public ScrollingText() {
		this.scrollOffset = 0;
	}

	/**
	 * Reads the same format as readLines; an I/O error propagates here but not from readFrom.
	 */
	public ScrollingText(DataInputStream dataInputStream) throws IOException {
		this.scrollOffset = 0;
		readLines(dataInputStream);
	}

	public final void setText(String text) {
		this.scrollOffset = 0;
		lineCount = 1;
		lines = new String[lineCount];
		lines[0] = text;
	}

	public final void readFrom(DataInputStream dataInputStream) {
		this.scrollOffset = 0;
		try{
			readLines(dataInputStream);
		}catch(Exception e)
		{
			e.printStackTrace();
			setText("");
		}
	}

	public final void setColor(int Color) {
		this.color = Color;
	}

	public final void setColors(int i, int i1) {
		this.color = i;
		this.altColor = i1;
	}

	public final void setSeparator(char Separator) {
		this.separator = Separator;
	}

	/**
	 * Also the scrollbar width; kept at 5 or more.
	 */
	public final void setSpacing(int MinWidth) {
		this.minWidth = MinWidth;
		if (this.minWidth < 5)
			this.minWidth = 5;
	}

	/**
	 * textX is the box width and textY its height. splitAt must run before wrap because it
	 * sets this.text, which is what gets wrapped. The local joined string keeps the separators.
	 */
	public final void setSize(int textX, int textY) {
		int i = 0;
		String text = "";
		for (i = 0; i < lineCount; i++)
			text = new StringBuffer().append(text).append(
					i == lineCount - 1 ? this.lines[i]
							: new StringBuffer().append(this.lines[i]).append(
									(char) 10).toString()).toString();
		for (i = 0; i < this.lines.length; i++)
			this.lines[i] = null;
		this.lines = null;
		System.gc();
		this.lineBreaks = splitAt(text, this.separator);
		// wrap drops the newlines, so a break counts only the characters before it in the lines
		for (i = 0; i < this.lineBreaks.length; i++)
			for (int j = this.lineBreaks[i] - 1; j >= 0; j--)
				if (this.text.charAt(j) == (char) 10)
					this.lineBreaks[i]--;
		this.lines = wrap(this.text, (char) 10, textX);
		this.lineCount = this.lines.length;
		this.textX = textX;
		this.textHeight = textY;
	}

	/**
	 * Bit 1 centres horizontally and bit 8 right-aligns, as in the Graphics anchors; bit 1 wins
	 * when both are set.
	 */
	private static int alignX(int alignment, int width) {
		if ((alignment & 1) != 0)
			return -(width >> 1);
		if ((alignment & 8) != 0)
			return -width;
		return 0;
	}

	/**
	 * Bit 2 centres vertically and 0x20 bottom-aligns.
	 */
	private static int alignY(int originalAlign, int fifth) {
		int tmpAlign = 0;
		if ((originalAlign & 2) != 0)
			tmpAlign = -(fifth >> 1);
		else if ((originalAlign & 0x20) != 0)
			tmpAlign = -fifth;
		return tmpAlign;
	}

	public final void draw(int x, int y, Focusable focusable, int color,
			int align2) {
		// Leftover height is split above and below: height 100 with 18px lines gives 5 lines and
		// offset 5.
		this.visibleLines = this.textHeight / Game.fontHeight;
		int offset = (this.textHeight - Game.fontHeight * this.visibleLines) >> 1;
		int clipX = Game.graphics.getClipX();
		int clipY = Game.graphics.getClipY();
		int clipWidth = Game.graphics.getClipWidth();
		int clipHeight = Game.graphics.getClipHeight();
		Game.graphics.setClip(x + alignX(align2, this.textX), y
				+ alignY(align2, this.textHeight) + offset, this.textX,
				this.textHeight - (offset << 1));
		Game.graphics.setFont(Game.font);
		if (this.lineBreaks == null)
			this.lineBreaks = new int[0];
		String[] lines = this.lines;
		int[] breaks = this.lineBreaks;
		// param10 counts characters of earlier lines. Breaks are positions in the separator-free
		// text, so subtracting param10 gives a position in the current line.
		int theY = y + offset - Game.fontHeight * this.scrollOffset;
		int lineHeight = Game.fontHeight;
		int anchor = align2;
		int param4 = lineHeight;
		int param5 = theY;
		int param6 = x;
		int param7 = 0;
		int[] breaks2 = breaks;
		String[] text = lines;
		ScrollingText field = this;
		field.blinkState = 0;
		field.toggleBlink();
		int param10 = param7;
		int brk = 0;
		int theY2 = param5;
		int rolcount = 0;
		while (rolcount < text.length) {
			int bwNdx = 0;
			int theX = param6;
			// each break switches between the two text colors
			for (int i = brk; i < breaks2.length
					&& breaks2[breaks2.length - 1] >= param10; i++) {
				if (breaks2[i] > text[rolcount].length() + param10) {
					brk = i;
					Game.graphics.drawString(text[rolcount].substring(bwNdx,
							text[rolcount].length()), theX, theY2, anchor);
					break;
				}
				Game.graphics.drawString(text[rolcount].substring(bwNdx,
						breaks2[i] - param10), theX, theY2, anchor);
				theX += Game.font.stringWidth(text[rolcount].substring(bwNdx,
						breaks2[i] - param10));
				bwNdx = breaks2[i] - param10;
				brk = i + 1;
				field.toggleBlink();
			}
			Game.graphics.drawString(text[rolcount].substring(bwNdx), theX,
					theY2, anchor);
			theY2 += param4;
			param10 += text[rolcount].length();
			rolcount++;
		}
		Game.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		if (this.lineCount > this.visibleLines) {
			if (focusable == null) {
				Game.graphics.setColor(color);
				drawScrollbar(x + alignX(align2, this.textX) + this.textX, y
						+ alignY(align2, this.textHeight) + offset,
						this.scrollOffset, this.visibleLines, this.lineCount,
						this.minWidth, this.textHeight - (offset << 1));
			}
			// -2 or 56 scrolls down, clamped so the last page stays full. -1 or 50 scrolls up, not
			// below 0. One step per call while keyHeld holds.
			switch (Game.keyHeld) {
			case -2:
			case 56:
				this.scrollOffset++;
				if (this.scrollOffset + this.visibleLines >= this.lineCount) {
					this.scrollOffset = this.lineCount - this.visibleLines;
					return;
				}
				break;
			case -1:
			case 50:
				this.scrollOffset--;
				if (this.scrollOffset < 0)
					this.scrollOffset = 0;
				break;
			}
		}
	}

	public final void drawWithImages(Image[] imgs, int param2, int param3,
			Focusable Famortizing, int alinment, int param6) {
		int visnumber = this.textHeight / Game.fontHeight;
		int offset = (this.textHeight - Game.fontHeight * visnumber) >> 1;
		int clipX = Game.graphics.getClipX();
		int clipY = Game.graphics.getClipY();
		int clipWidth = Game.graphics.getClipWidth();
		int clipHeight = Game.graphics.getClipHeight();
		// Always centred on x=120 with anchor 17, whatever the caller passes.
		Game.graphics.setClip(120 + alignX(17, this.textX), param3
				+ alignY(17, this.textHeight) + offset, this.textX,
				this.textHeight - (offset << 1));
		Game.graphics.setFont(Game.font);
		if (this.lineBreaks == null)
			this.lineBreaks = new int[0];
		String[] text = this.lines;
		int[] breaks = this.lineBreaks;
		int lineHeight = Game.fontHeight;
		int anchor = 17;
		int param4 = lineHeight;
		int param5 = param3 + offset - Game.fontHeight * this.scrollOffset;
		int param6a = 120;
		Image[] imges = imgs;
		String[] text2 = text;
		int[] breaks2 = breaks;
		ScrollingText field = this;
		field.blinkState = 0;
		field.toggleBlink();
		int param10 = 0;
		int brk = 0;
		int theX = param6a;
		int theY2 = param5;
		int rolcount = 0;
		while (rolcount < text2.length) {
			int bwNdx = 0;
			int theX2 = theX;
			for (int i = brk; i < breaks2.length
					&& breaks2[breaks2.length - 1] >= param10; i++) {
				if (breaks2[i] > text2[rolcount].length() + param10) {
					brk = i;
					String tmp3 = text2[rolcount].substring(bwNdx,
							text2[rolcount].length());
					Game.graphics.drawString(tmp3, theX2
							+ alignX(anchor, Game.graphics.getFont()
									.stringWidth(tmp3)), theY2, 20);
					break;
				}
				String tmp2 = text2[rolcount].substring(bwNdx, breaks2[i]
						- param10);
				Game.graphics.drawString(tmp2, theX2
						+ alignX(anchor, Game.graphics.getFont()
								.stringWidth(tmp2)), theY2, 20);
				theX2 += Game.font.stringWidth(text2[rolcount].substring(bwNdx,
						breaks2[i] - param10));
				bwNdx = breaks2[i] - param10;
				brk = i + 1;
				field.toggleBlink();
			}
			String tmp = text2[rolcount].substring(bwNdx);
			boolean flag = true;
			// a line of the form "#img<n>#text" draws image n before the text
			if (tmp.startsWith("#img")) {
				int num = -1;
				try {
					String num3 = tmp.substring(4).substring(0,
							tmp.substring(4).indexOf("#"));
					num = Integer.parseInt(num3);
				} catch (Exception e) {
					num = -1;
					flag = true;
				}
				if (num >= 0) {
					flag = false;

					int imgHeight = imges[num].getHeight();
					int imgWidth = imges[num].getWidth();
					String tmp2 = tmp.substring(4).substring(
							tmp.substring(4).indexOf("#") + 1);

					Game.graphics
							.drawImage(
									imges[num],
									theX2
											+ alignX(
													anchor,
													Game.graphics
															.getFont()
															.stringWidth(tmp2)
															+ imgWidth), theY2,
									20);

					theX2 += imgWidth + 4;
					Game.graphics
							.drawString(
									tmp2,
									theX2
											+ alignX(
													anchor,
													Game.graphics
															.getFont()
															.stringWidth(tmp2)
															+ imgWidth), theY2 + param4 / 2, 20);
					theY2 += imgHeight + 4;
				}
			}
			if (flag) {
				Game.graphics.drawString(tmp, theX2
						+ alignX(anchor, Game.graphics.getFont().stringWidth(
								tmp)), theY2, 20);
				theY2 += param4;
			}
			param10 += text2[rolcount].length();
			rolcount++;
		}
		Game.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		if (this.lineCount > visnumber) {
			if (Famortizing == null) {
				Game.graphics.setColor(alinment);
				drawScrollbar(120 + alignX(17, this.textX) + this.textX, param3
						+ alignY(17, this.textHeight) + offset,
						this.scrollOffset, visnumber, this.lineCount,
						this.minWidth, this.textHeight - (offset << 1));
			}
			switch (Game.keyHeld) {
			case -2:
			case 56:
				this.scrollOffset++;
				if (this.scrollOffset + visnumber >= this.lineCount) {
					this.scrollOffset = this.lineCount - visnumber;
					return;
				}
				break;
			case -1:
			case 50:
				this.scrollOffset--;
				if (this.scrollOffset < 0)
					this.scrollOffset = 0;
				break;
			}
		}
	}

	/**
	 * param1/param2 x,y; param3 offset; param4 visible; param5 total lines; param6 width; param7
	 * height. Width 5 and height 90 give arrows 3 tall and a track of 82. With 5 of 10 lines
	 * visible, the thumb is 39px.
	 */
	private static void drawScrollbar(int param1, int param2, int param3,
			int param4, int param5, int param6, int param7) {
		int arrowSize = param6 / 2 + param6 % 2;
		int trackHeight = param7 - (arrowSize << 1) - 2;
		int thumbHeight = param4 * (trackHeight - 4) / param5;
		boolean scrollable = (param5 - param4 > 0);
		int thumbOffset = scrollable ? (param3 * (trackHeight - 4 - thumbHeight))
				/ (param5 - param4)
				: 0;

		int i = 0;
		while (i < arrowSize) {
			Game.graphics.drawLine(param1 + i, param2 + (arrowSize - 1) - i,
					param1 + param6 - 1 - i, param2 + (arrowSize - 1) - i);
			Game.graphics.drawLine(param1 + i, param2 + param7 - arrowSize + i,
					param1 + param6 - 1 - i, param2 + param7 - arrowSize + i);
			i++;
		}

		Game.graphics.drawRect(param1, param2 + arrowSize + 1, param6 - 1,
				trackHeight - 1);
		if (scrollable) {
			Game.graphics.fillRect(param1 + 2, param2 + arrowSize + 1 + 2
					+ thumbOffset, param6 - 4, thumbHeight);
		}
	}

	/**
	 * Removes every separator, storing the rest in this.text, and returns each separator's index
	 * in that stripped text. "ab|cd|e" gives "abcde" and {2, 4}.
	 */
	private int[] splitAt(String string, char separator) {
		Vector vector = new Vector();
		StringBuffer lineBuilder = new StringBuffer();
		int counter = -1;
		int index = string.indexOf(separator, 0);
		int[] result;

		while (index >= 0) {
			lineBuilder.append(string.substring(counter + 1, index));
			counter = index;
			index = string.indexOf(separator, index + 1);
			StringBuffer sb = new StringBuffer();
			sb.append(counter);
			sb.append("");
			vector.addElement(sb.toString());
		}
		if (counter < string.length())
			lineBuilder.append(string.substring(counter + 1, string.length()));
		result = new int[vector.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = Integer.parseInt((String) vector.elementAt(i));
		vector.removeAllElements();
		this.text = lineBuilder.toString();
		System.gc();
		// positions relative to the text without separators
		for (int i = 0; i < result.length; i++)
			result[i] -= i;
		return result;
	}

	private void toggleBlink() {
		Game.graphics.setColor(this.blinkState == 0 ? this.color : this.altColor);
		this.blinkState = this.blinkState == 0 ? 1 : 0;
	}

	/**
	 * Format: ushort line count, one ubyte length per line, int byte length, UTF-8 bytes. Lengths
	 * 3 and 5 give offsets 0, 3, 8. Offsets are shorts, so totals past 32767 wrap.
	 */
	private void readLines(DataInputStream dataInputStream) throws IOException {
		this.lineCount = dataInputStream.readUnsignedShort();
		short[] lineOffsets = new short[this.lineCount + 1];
		for (int i = 1; i <= this.lineCount; i++) {
			lineOffsets[i] = (short) (dataInputStream.readUnsignedByte() + lineOffsets[i - 1]);
		}

		int totalLength = dataInputStream.readInt();
		byte[] rawText = new byte[totalLength];
		dataInputStream.readFully(rawText, 0, totalLength);
		String fullText = new String(rawText, 0, totalLength, "UTF-8");

		this.lines = new String[this.lineCount];
		for (int i = 0; i < this.lineCount; i++) {
			this.lines[i] = fullText.substring(lineOffsets[i], lineOffsets[i + 1]);
		}

		new StringBuffer().append("Text File End, Lines = ")
				.append(this.lineCount).toString();
		System.gc();
	}

	/**
	 * Out-of-range index gives "" instead of throwing.
	 */
	public final String getLine(int i) {
		if (i < 0 || i >= this.lineCount)
			return "";
		return this.lines[i];
	}

	/**
	 * result[0] is the line count and result[1..] the line lengths. Each line is at least count
	 * characters, so count must be above 0. Lengths above 127 wrap negative as bytes.
	 */
	public static byte[] wrapBytes(String text, int maxLen, int count) {
		int lineLen = count;
		int offset = 0;
		int counter = 0;
		int textLen = text.length();
		byte[] result = new byte[textLen / count + 2];
		while (true) {
			if (textLen <= offset + lineLen) {
				counter++;
				result[counter] = (byte) (textLen - offset);
				result[0] = (byte) counter;
				return result;
			}
			if (Game.font.substringWidth(text, offset, lineLen + 1) > maxLen) {
				counter++;
				result[counter] = (byte) lineLen;
				offset += lineLen;
				lineLen = count;
			} else {
				lineLen++;
			}
		}
	}

	/**
	 * Splits at divider or '\n', both dropped. A character that would push the width past jusText
	 * starts the next line. Empty text gives one empty line.
	 */
	public static String[] wrap(String text, char divider, int jusText) {
		int counter = 0;
		int width = 0;
		int iterator = 0;
		int textLen = text.length();
		char rollonka;

		if (splitCache == null)
			splitCache = new Vector();
		splitCache.removeAllElements();
		while (iterator < textLen) {
			rollonka = text.charAt(iterator);
			width += Game.font.charWidth(rollonka);
			if (rollonka != divider && rollonka != '\n') {
				if (width > jusText) {
					splitCache.addElement(text.substring(counter, iterator));
					width = Game.font.charWidth(rollonka);
					counter=iterator++;
				} else {
					iterator++;
				}
			} else {
				splitCache.addElement(text.substring(counter, iterator));
				width = 0;
			
				counter =++iterator;
			}
		}

		splitCache.addElement(text.substring(counter, iterator));
		String[] ss = new String[splitCache.size()];
		for (int i = 0; i < ss.length; i++) {
			ss[i] = (String) splitCache.elementAt(i);
		}

		splitCache.removeAllElements();
		splitCache = null;
		System.gc();
		return ss;
	}

	/**
	 * Shows text as a dialog message that closes on a key. The box wraps to its own width, so
	 * width and lines are not used.
	 */
	public static void showNotice(String text, int width, int lines) {
		DialogBox.showMessage(text, -1);
	}

	/**
	 * Empty pieces are dropped: "a,,b," gives {"a","b"}. delim must not be empty, or the loop
	 * never ends.
	 */
	public static String[] splitString(String str, String delim) {
		int dd = 0;
		Vector split = new Vector();

		split.removeAllElements();
		int start = 0;
		int idx = str.indexOf(delim);
		while (idx >= 0) {
			split.addElement(str.substring(start, idx));

			start = idx + delim.length();
			idx = str.indexOf(delim, start);
		}
		if (start < str.length()) {
			String tmpStr;
			tmpStr = str.substring(start, str.length());
			split.addElement(tmpStr);
		}
		for (dd = split.size() - 1; dd >= 0; dd--) {
			String t8 = (String) split.elementAt(dd);
			if (t8.equals("")) {
				split.removeElementAt(dd);
			}
		}
		String[] res = new String[split.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = (String) split.elementAt(i);
		}
		return res;
	}
}
