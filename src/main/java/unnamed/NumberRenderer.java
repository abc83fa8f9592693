package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The digit image holds 10 equal columns and 5 rows; numberType picks the row.
 */
public final class NumberRenderer {
	/**
	 * Drawn right to left from rightX at fixed y 87. A negative num draws nothing.
	 */
	public static void drawDigits(Image imgNumber, int num, int x, int y,
			int numberType, int rightX, int anchor, int param8) {
		int row = imgNumber.getHeight() / 5;
		int imageY = row * numberType;
		if (num == 0) {
			GameScreen.drawAnchored(Game.graphics, imgNumber, rightX, 87,
					0, imageY, imgNumber.getWidth() / 10, row, 20);
			return;
		}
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
	 * n12 is the left edge and rightX is passed as the y coordinate.
	 */
	public static void drawNumber(Image imgNumber, int number, int x,
			int y, int numberType, int n12, int rightX, int anchor) {
		int digitCount = DigitMath.digitCount(number);
		int row = imgNumber.getHeight() / 5;
		int imageY = row * numberType;
		if (number == 0) {
			GameScreen.drawAnchored(Game.graphics, imgNumber, n12, rightX, 0,
					imageY, imgNumber.getWidth() / 10, row, 20);
			return;
		}
		int curX = n12 + (digitCount * imgNumber.getWidth() / 10);
		while (number > 0) {
			GameScreen.drawAnchored(Game.graphics, imgNumber, curX, rightX,
					(number % 10) * imgNumber.getWidth() / 10, imageY, imgNumber
							.getWidth()
							/ 10, row, 20);
			number = number / 10;
			curX -= imgNumber.getWidth() / 10;
		}
	}
}
