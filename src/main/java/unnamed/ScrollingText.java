/*
 * Keeps a block of text as lines and draws it in a clipped, scrollable box with two alternating
 * colours. Text comes from readLines or setText, and setSize must follow. setSize joins the lines,
 * removes the separator characters while recording their positions in lineBreaks, and wraps the
 * result to the box width. draw and drawWithImages then paint every line shifted by scrollOffset
 * and switch colour at each recorded break. When the lines exceed the box they add a scrollbar and
 * move scrollOffset while Game.keyHeld holds a scroll key. The static helpers wrap, wrapBytes and
 * splitString split strings without touching instance fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ScrollingText {
	private String[] lines;

	private String text;

	/**
	 * Break positions counted across all lines in the separator-free text; each one flips the
	 * drawing colour.
	 */
	private int[] lineBreaks;
	/**
	 * Scrollbar width, at least 5 once setSpacing has run.
	 */
	private int scrollbarWidth;
	private int textWidth;
	private int textHeight;
	/**
	 * Index of the first line shown; scrolling keeps it between 0 and lineCount-visibleLines.
	 */
	public int scrollOffset;
	private int color;
	private int altColor;
	/**
	 * Character that marks colour switches inside the text; setSize removes it from the displayed
	 * text.
	 */
	private char separator;
	/**
	 * Recomputed on each draw as the number of whole font lines that fit in textHeight.
	 */
	public int visibleLines;
	private int colorIndex = 0;
	/**
	 * Shared work list for wrap, emptied and dropped on each call.
	 */
	private static Vector splitCache = null;
	public int lineCount;

	public ScrollingText() {
		this.scrollOffset = 0;
	}

	public ScrollingText(DataInputStream dataInputStream) throws IOException {
		this.scrollOffset = 0;
		readLines(dataInputStream);
	}

	/**
	 * Replaces the text with one unwrapped line; call setSize afterwards to wrap it.
	 */
	public final void setText(String text) {
		this.scrollOffset = 0;
		lineCount = 1;
		lines = new String[lineCount];
		lines[0] = text;
	}

	/**
	 * A read failure leaves a single empty line instead of throwing.
	 */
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

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setColors(int color, int altColor) {
		this.color = color;
		this.altColor = altColor;
	}

	public final void setSeparator(char separator) {
		this.separator = separator;
	}

	/**
	 * The value is the scrollbar width, raised to 5 if smaller.
	 */
	public final void setSpacing(int width) {
		this.scrollbarWidth = width;
		if (this.scrollbarWidth < 5)
			this.scrollbarWidth = 5;
	}

	/**
	 * width and height are the box size. splitAt must run before wrap because it
	 * sets this.text, which is what gets wrapped. The local joined string keeps the separators.
	 */
	public final void setSize(int width, int height) {
		int i = 0;
		String joined = "";
		// Joins the lines with '\n' between them and none after the last.
		for (i = 0; i < lineCount; i++)
			joined = new StringBuffer().append(joined).append(
					i == lineCount - 1 ? this.lines[i]
							: new StringBuffer().append(this.lines[i]).append(
									(char) 10).toString()).toString();
		// The old lines are dropped before splitting to free memory.
		for (i = 0; i < this.lines.length; i++)
			this.lines[i] = null;
		this.lines = null;
		System.gc();
		this.lineBreaks = splitAt(joined, this.separator);
		// wrap drops the newlines, so a break counts only the characters before it in the lines
		for (i = 0; i < this.lineBreaks.length; i++)
			for (int j = this.lineBreaks[i] - 1; j >= 0; j--)
				if (this.text.charAt(j) == (char) 10)
					this.lineBreaks[i]--;
		// Example: lines "ab" and "c|d" with separator '|' join to "ab\nc|d". splitAt gives break
		// 4 and text "ab\ncd", the newline before it lowers the break to 3, and wrapping yields
		// "ab" and "cd", so the colour flips after "c".
		this.lines = wrap(this.text, (char) 10, width);
		this.lineCount = this.lines.length;
		this.textWidth = width;
		this.textHeight = height;
	}

	/**
	 * Maps MIDP anchor bits to a left shift: HCENTER (1) gives -width/2, RIGHT (8) gives -width,
	 * anything else 0, so width 100 centred gives -50.
	 */
	private static int alignX(int alignment, int width) {
		if ((alignment & 1) != 0)
			return -(width >> 1);
		if ((alignment & 8) != 0)
			return -width;
		return 0;
	}

	/**
	 * VCENTER (2) shifts up by half the height and BOTTOM (0x20) by the whole height; VCENTER wins
	 * if both are set.
	 */
	private static int alignY(int alignment, int height) {
		int offset = 0;
		if ((alignment & 2) != 0)
			offset = -(height >> 1);
		else if ((alignment & 0x20) != 0)
			offset = -height;
		return offset;
	}

	public final void draw(int x, int y, Focusable focusable, int color,
			int anchor) {
		// Example: textHeight 100 with a 14px font fits 7 lines and leaves 2px, so offset 1
		// centres them and the clip trims 1px at top and bottom.
		this.visibleLines = this.textHeight / Game.fontHeight;
		int offset = (this.textHeight - Game.fontHeight * this.visibleLines) >> 1;
		int clipX = Game.graphics.getClipX();
		int clipY = Game.graphics.getClipY();
		int clipWidth = Game.graphics.getClipWidth();
		int clipHeight = Game.graphics.getClipHeight();
		// The caller's clip was saved above and is restored after drawing.
		Game.graphics.setClip(x + alignX(anchor, this.textWidth), y
				+ alignY(anchor, this.textHeight) + offset, this.textWidth,
				this.textHeight - (offset << 1));
		Game.graphics.setFont(Game.font);
		if (this.lineBreaks == null)
			this.lineBreaks = new int[0];
		String[] lines = this.lines;
		int[] breaks = this.lineBreaks;
		// charsBefore counts characters of earlier lines. Breaks are positions in the separator-free
		// text, so subtracting charsBefore gives a position in the current line.
		int theY = y + offset - Game.fontHeight * this.scrollOffset;
		int lineHeight = Game.fontHeight;
		this.colorIndex = 0;
		// colorIndex 0 followed by one toggle sets the primary colour and leaves the next toggle
		// on altColor.
		toggleColor();
		int charsBefore = 0;
		int brk = 0;
		int line = 0;
		// Every line is drawn, and lines scrolled outside the box are hidden by the clip.
		while (line < lines.length) {
			int start = 0;
			int theX = x;
			// each break switches between the two text colors
			for (int i = brk; i < breaks.length
					&& breaks[breaks.length - 1] >= charsBefore; i++) {
				// A break beyond this line ends the line in the current colour and stays in brk
				// for the next line.
				if (breaks[i] > lines[line].length() + charsBefore) {
					brk = i;
					Game.graphics.drawString(lines[line].substring(start,
							lines[line].length()), theX, theY, anchor);
					break;
				}
				Game.graphics.drawString(lines[line].substring(start,
						breaks[i] - charsBefore), theX, theY, anchor);
				theX += Game.font.stringWidth(lines[line].substring(start,
						breaks[i] - charsBefore));
				start = breaks[i] - charsBefore;
				brk = i + 1;
				toggleColor();
			}
			Game.graphics.drawString(lines[line].substring(start), theX,
					theY, anchor);
			theY += lineHeight;
			charsBefore += lines[line].length();
			line++;
		}
		Game.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		// The scrollbar sits just right of the box and is drawn only when focusable is null.
		if (this.lineCount > this.visibleLines) {
			if (focusable == null) {
				Game.graphics.setColor(color);
				drawScrollbar(x + alignX(anchor, this.textWidth) + this.textWidth, y
						+ alignY(anchor, this.textHeight) + offset,
						this.scrollOffset, this.visibleLines, this.lineCount,
						this.scrollbarWidth, this.textHeight - (offset << 1));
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

	public final void drawWithImages(Image[] images, int x, int y,
			Focusable focusable, int color, int align) {
		int visibleCount = this.textHeight / Game.fontHeight;
		int offset = (this.textHeight - Game.fontHeight * visibleCount) >> 1;
		int clipX = Game.graphics.getClipX();
		int clipY = Game.graphics.getClipY();
		int clipWidth = Game.graphics.getClipWidth();
		int clipHeight = Game.graphics.getClipHeight();
		// Layout is fixed at x 120 with anchor 17 (HCENTER|TOP); the x and align arguments are not
		// read.
		Game.graphics.setClip(120 + alignX(17, this.textWidth), y
				+ alignY(17, this.textHeight) + offset, this.textWidth,
				this.textHeight - (offset << 1));
		Game.graphics.setFont(Game.font);
		if (this.lineBreaks == null)
			this.lineBreaks = new int[0];
		String[] text = this.lines;
		int[] breaks = this.lineBreaks;
		int lineHeight = Game.fontHeight;
		int anchor = 17;
		this.colorIndex = 0;
		toggleColor();
		int charsBefore = 0;
		int brk = 0;
		int theY = y + offset - Game.fontHeight * this.scrollOffset;
		int line = 0;
		while (line < text.length) {
			int start = 0;
			int theX = 120;
			for (int i = brk; i < breaks.length
					&& breaks[breaks.length - 1] >= charsBefore; i++) {
				if (breaks[i] > text[line].length() + charsBefore) {
					brk = i;
					String piece = text[line].substring(start,
							text[line].length());
					// Each piece is centred on its own width around theX and drawn top-left.
					Game.graphics.drawString(piece, theX
							+ alignX(anchor, Game.graphics.getFont()
									.stringWidth(piece)), theY, 20);
					break;
				}
				String piece = text[line].substring(start, breaks[i]
						- charsBefore);
				Game.graphics.drawString(piece, theX
						+ alignX(anchor, Game.graphics.getFont()
								.stringWidth(piece)), theY, 20);
				theX += Game.font.stringWidth(text[line].substring(start,
						breaks[i] - charsBefore));
				start = breaks[i] - charsBefore;
				brk = i + 1;
				toggleColor();
			}
			String rest = text[line].substring(start);
			boolean isTextLine = true;
			// a line of the form "#img<n>#text" draws image n before the text
			if (rest.startsWith("#img")) {
				// Example: "#img2#Gold" gives image 2 and caption "Gold". With no second '#',
				// indexOf returns -1, substring throws, and the line is drawn as text.
				int imageIndex = -1;
				try {
					imageIndex = Integer.parseInt(rest.substring(4).substring(0,
							rest.substring(4).indexOf("#")));
				} catch (Exception e) {
					imageIndex = -1;
					isTextLine = true;
				}
				if (imageIndex >= 0) {
					isTextLine = false;

					// images must hold an entry at the parsed index.
					int imgHeight = images[imageIndex].getHeight();
					int imgWidth = images[imageIndex].getWidth();
					String caption = rest.substring(4).substring(
							rest.substring(4).indexOf("#") + 1);

					Game.graphics
							.drawImage(
									images[imageIndex],
									theX
											+ alignX(
													anchor,
													Game.graphics
															.getFont()
															.stringWidth(caption)
															+ imgWidth), theY,
									20);

					// The caption starts 4px right of the image and half a line lower, and an
					// image line advances theY by the image height plus 4 rather than by one line.
					theX += imgWidth + 4;
					Game.graphics
							.drawString(
									caption,
									theX
											+ alignX(
													anchor,
													Game.graphics
															.getFont()
															.stringWidth(caption)
															+ imgWidth), theY + lineHeight / 2, 20);
					theY += imgHeight + 4;
				}
			}
			if (isTextLine) {
				Game.graphics.drawString(rest, theX
						+ alignX(anchor, Game.graphics.getFont().stringWidth(
								rest)), theY, 20);
				theY += lineHeight;
			}
			charsBefore += text[line].length();
			line++;
		}
		Game.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		// Scrolling works as in draw and counts wrapped lines only, not image heights.
		if (this.lineCount > visibleCount) {
			if (focusable == null) {
				Game.graphics.setColor(color);
				drawScrollbar(120 + alignX(17, this.textWidth) + this.textWidth, y
						+ alignY(17, this.textHeight) + offset,
						this.scrollOffset, visibleCount, this.lineCount,
						this.scrollbarWidth, this.textHeight - (offset << 1));
			}
			switch (Game.keyHeld) {
			case -2:
			case 56:
				this.scrollOffset++;
				if (this.scrollOffset + visibleCount >= this.lineCount) {
					this.scrollOffset = this.lineCount - visibleCount;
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
	 * x,y top left; offset first shown line; visible and total line counts; width and height of
	 * the bar. Width 5 and height 90 give arrows 3 tall and a track of 82. With 5 of 10 lines
	 * visible, the thumb is 39px.
	 */
	private static void drawScrollbar(int x, int y, int offset,
			int visible, int total, int width, int height) {
		int arrowSize = width / 2 + width % 2;
		int trackHeight = height - (arrowSize << 1) - 2;
		int thumbHeight = visible * (trackHeight - 4) / total;
		boolean scrollable = (total - visible > 0);
		// In the javadoc case scrolled to offset 5, thumbOffset is 5*(78-39)/5 = 39px.
		int thumbOffset = scrollable ? (offset * (trackHeight - 4 - thumbHeight))
				/ (total - visible)
				: 0;

		int i = 0;
		// Each pass shortens the row by one pixel per side, so the top arrow narrows upward and
		// the bottom one downward.
		while (i < arrowSize) {
			Game.graphics.drawLine(x + i, y + (arrowSize - 1) - i,
					x + width - 1 - i, y + (arrowSize - 1) - i);
			Game.graphics.drawLine(x + i, y + height - arrowSize + i,
					x + width - 1 - i, y + height - arrowSize + i);
			i++;
		}

		// The track outline starts one pixel below the top arrow, and the thumb is inset 2px
		// inside it.
		Game.graphics.drawRect(x, y + arrowSize + 1, width - 1,
				trackHeight - 1);
		if (scrollable) {
			Game.graphics.fillRect(x + 2, y + arrowSize + 1 + 2
					+ thumbOffset, width - 4, thumbHeight);
		}
	}

	private int[] splitAt(String string, char separator) {
		Vector vector = new Vector();
		StringBuffer lineBuilder = new StringBuffer();
		int lastIndex = -1;
		// Example: "a|b|c" with '|' finds positions 1 and 3, sets this.text to "abc" and returns 1
		// and 2 after subtracting one for each earlier separator. With no separator the result is
		// empty and the whole string becomes the text.
		int index = string.indexOf(separator, 0);
		int[] result;

		while (index >= 0) {
			// Appends the piece before each separator, so this.text ends up without separators;
			// positions are kept as strings and parsed back below.
			lineBuilder.append(string.substring(lastIndex + 1, index));
			lastIndex = index;
			index = string.indexOf(separator, index + 1);
			StringBuffer sb = new StringBuffer();
			sb.append(lastIndex);
			sb.append("");
			vector.addElement(sb.toString());
		}
		if (lastIndex < string.length())
			lineBuilder.append(string.substring(lastIndex + 1, string.length()));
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

	/**
	 * Sets the colour for colorIndex and then flips it, so successive calls alternate color and
	 * altColor.
	 */
	private void toggleColor() {
		Game.graphics.setColor(this.colorIndex == 0 ? this.color : this.altColor);
		this.colorIndex = this.colorIndex == 0 ? 1 : 0;
	}

	private void readLines(DataInputStream dataInputStream) throws IOException {
		this.lineCount = dataInputStream.readUnsignedShort();
		// Each per-line byte is a length, and the offsets accumulate them, so lengths 3 and 5 give
		// offsets 0, 3 and 8.
		short[] lineOffsets = new short[this.lineCount + 1];
		for (int i = 1; i <= this.lineCount; i++) {
			lineOffsets[i] = (short) (dataInputStream.readUnsignedByte() + lineOffsets[i - 1]);
		}

		int totalLength = dataInputStream.readInt();
		byte[] rawText = new byte[totalLength];
		dataInputStream.readFully(rawText, 0, totalLength);
		// The offsets index characters of the decoded text, so line lengths count characters, not
		// bytes.
		String fullText = new String(rawText, 0, totalLength, "UTF-8");

		this.lines = new String[this.lineCount];
		for (int i = 0; i < this.lineCount; i++) {
			this.lines[i] = fullText.substring(lineOffsets[i], lineOffsets[i + 1]);
		}

		new StringBuffer().append("Text File End, Lines = ")
				.append(this.lineCount).toString();
		System.gc();
	}

	public final String getLine(int i) {
		if (i < 0 || i >= this.lineCount)
			return "";
		return this.lines[i];
	}

	/**
	 * result[0] is the line count and result[1..] the line lengths. Each line is at least minLen
	 * characters, so minLen must be above 0. Lengths above 127 wrap negative as bytes.
	 */
	public static byte[] wrapBytes(String text, int maxLen, int minLen) {
		int lineLen = minLen;
		int offset = 0;
		int counter = 0;
		int textLen = text.length();
		// Every line but the last has at least minLen characters, so textLen/minLen+2 slots hold
		// the count and all lengths.
		byte[] result = new byte[textLen / minLen + 2];
		while (true) {
			if (textLen <= offset + lineLen) {
				counter++;
				result[counter] = (byte) (textLen - offset);
				result[0] = (byte) counter;
				return result;
			}
			// Each step asks whether one more character still fits. Example: 7 characters where 4
			// fit, with minLen 2: the length grows 2, 3, 4, the fifth character overflows and
			// closes a line of 4, and the last 3 end the text, giving {2, 4, 3}.
			if (Game.font.substringWidth(text, offset, lineLen + 1) > maxLen) {
				counter++;
				result[counter] = (byte) lineLen;
				offset += lineLen;
				lineLen = minLen;
			} else {
				lineLen++;
			}
		}
	}

	/**
	 * Splits at divider or '\n', both dropped. A character that would push the width past maxWidth
	 * starts the next line. Empty text gives one empty line.
	 */
	public static String[] wrap(String text, char divider, int maxWidth) {
		int start = 0;
		int width = 0;
		int pos = 0;
		int textLen = text.length();
		char ch;

		if (splitCache == null)
			splitCache = new Vector();
		splitCache.removeAllElements();
		while (pos < textLen) {
			ch = text.charAt(pos);
			// A divider's width is added but then cleared, so it never counts toward a line.
			width += Game.font.charWidth(ch);
			if (ch != divider && ch != '\n') {
				if (width > maxWidth) {
					// The overflowing character becomes the first of the next line, whose width
					// starts with it.
					splitCache.addElement(text.substring(start, pos));
					width = Game.font.charWidth(ch);
					start=pos++;
				} else {
					pos++;
				}
			} else {
				splitCache.addElement(text.substring(start, pos));
				width = 0;
			
				start =++pos;
			}
		}

		// The remainder is always added, so "ab\n" gives "ab" and a trailing empty line.
		splitCache.addElement(text.substring(start, pos));
		String[] result = new String[splitCache.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) splitCache.elementAt(i);
		}

		splitCache.removeAllElements();
		splitCache = null;
		System.gc();
		return result;
	}

	/**
	 * Shows text as a dialog message that closes on a key. The box wraps to its own width, so
	 * width and lines are not used.
	 */
	public static void showNotice(String text, int width, int lines) {
		DialogBox.showMessage(text, -1);
	}

	public static String[] splitString(String str, String delim) {
		int j = 0;
		Vector split = new Vector();

		split.removeAllElements();
		int start = 0;
		int idx = str.indexOf(delim);
		while (idx >= 0) {
			split.addElement(str.substring(start, idx));

			start = idx + delim.length();
			idx = str.indexOf(delim, start);
		}
		// A trailing delimiter adds no piece.
		if (start < str.length()) {
			split.addElement(str.substring(start, str.length()));
		}
		// Empty pieces from leading or doubled delimiters are removed: "a,,b" split on "," gives
		// "a" and "b".
		for (j = split.size() - 1; j >= 0; j--) {
			String piece = (String) split.elementAt(j);
			if (piece.equals("")) {
				split.removeElementAt(j);
			}
		}
		String[] res = new String[split.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = (String) split.elementAt(i);
		}
		return res;
	}
}
