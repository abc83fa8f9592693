package unnamed;

/**
 * State of a list shown a few rows at a time: the owner draws it, calling painter.paintRegion for
 * each visible cell, and moves selected with the keys before calling update. selected is -1 while
 * the list is empty, otherwise a row inside top .. top + visibleRows - 1.
 */
public final class ScrollList {
	public int x, y, width, rowHeight, visibleRows, count, selected, top, columns, style;
	/**
	 * Each column's width in percent of width.
	 */
	public int[] columnWidths;
	public RegionPainter painter;

	public ScrollList(int style, int rows, int columns, RegionPainter painter) {
		this.style = style;
		this.painter = painter;
		visibleRows = 1;
		setSize(rows, columns);
		reset(0);
	}

	/**
	 * Goes back to the first row and makes row the selected one.
	 */
	public void reset(int row) {
		top = 0;
		scrollTo(row);
	}

	/**
	 * Columns start with equal widths.
	 */
	public void setSize(int rows, int columns) {
		count = rows;
		if (columnWidths == null || this.columns != columns) {
			this.columns = columns;
			columnWidths = new int[columns];
			for (int i = 0; i < columns; i++) {
				columnWidths[i] = 100 / columns;
			}
		}
		update();
	}

	public void setColumnWidth(int column, int percent) {
		columnWidths[column] = percent;
	}

	public void scrollTo(int row) {
		selected = row;
		update();
	}

	/**
	 * Keeps selected within the rows and scrolls top so that it shows.
	 */
	public void update() {
		if (count <= 0) {
			selected = -1;
			top = 0;
			return;
		}
		if (selected < 0) {
			selected = 0;
		} else if (selected >= count) {
			selected = count - 1;
		}
		if (selected < top) {
			top = selected;
		} else if (selected >= top + visibleRows) {
			top = selected - visibleRows + 1;
		}
		if (top > count - visibleRows) {
			top = Math.max(0, count - visibleRows);
		}
	}
}
