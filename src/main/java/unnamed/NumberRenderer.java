/*
 * Draws non-negative integers from a digit strip image of 10 equal columns for 0 to 9 and 5 style
 * rows, with numberType picking the row. Digits go from least to most significant, stepping left
 * one column width each time, with anchor 20 (top-left); columnCount, rowCount and anchor are not
 * read.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class NumberRenderer {
	public static void drawDigits(Image imgNumber, int num, int columnCount, int rowCount,
			int numberType, int rightX, int y, int anchor) {
		int row = imgNumber.getHeight() / 5;
		int imageY = row * numberType;
		// drawDigits always draws at y 87, whatever y is passed. Zero is handled apart because the
		// loop draws nothing for it, and a negative num draws nothing.
		if (num == 0) {
			GameScreen.drawAnchored(Game.graphics, imgNumber, rightX, 87,
					0, imageY, imgNumber.getWidth() / 10, row, 20);
			return;
		}
		// Example: 305 with 10px digits at rightX 100 puts 5 at 100, 0 at 90 and 3 at 80.
		int curX = rightX;
		while (num > 0) {
			GameScreen.drawAnchored(Game.graphics, imgNumber, curX, 87,
					(num % 10) * imgNumber.getWidth() / 10, imageY, imgNumber
							.getWidth()
							/ 10, row, 20);
			num = num / 10;
			curX -= imgNumber.getWidth() / 10;
		}
	}

	/**
	 * left is the left edge and y the top edge.
	 */
	public static void drawNumber(Image imgNumber, int number, int columnCount,
			int rowCount, int numberType, int left, int y, int anchor) {
		int digitCount = DigitMath.digitCount(number);
		int row = imgNumber.getHeight() / 5;
		int imageY = row * numberType;
		if (number == 0) {
			GameScreen.drawAnchored(Game.graphics, imgNumber, left, y, 0,
					imageY, imgNumber.getWidth() / 10, row, 20);
			return;
		}
		int curX = left + (digitCount * imgNumber.getWidth() / 10);
		while (number > 0) {
			GameScreen.drawAnchored(Game.graphics, imgNumber, curX, y,
					(number % 10) * imgNumber.getWidth() / 10, imageY, imgNumber
							.getWidth()
							/ 10, row, 20);
			number = number / 10;
			curX -= imgNumber.getWidth() / 10;
		}
	}
}
