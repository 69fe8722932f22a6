package com.PridaTor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.PridaTor.android.R;

/**
 * Grid background: the editing grid of square cells behind user-made remote keys. The cell size is the
 * unit the key coordinates are stored in.
 */
public class LineCanvas extends View {

	private final int width;
	private final int height;
	private final int cellSize;
	private final boolean showLines;
	private final Paint paint = new Paint();

	/**
	 * @param showLines whether the grid lines are drawn
	 */
	public LineCanvas(Context context, int width, int height, int cellSize, boolean showLines) {
		super(context);
		this.width = width;
		this.height = height;
		this.cellSize = cellSize;
		this.showLines = showLines;
		paint.setColor(getResources().getColor(R.color.line_color));
		paint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn when lines are off or the cell size is zero or less. A zero step would
		// never end the loops.
		if (!showLines || cellSize <= 0) {
			return;
		}
		// The <= also draws the closing line when the size is a multiple of the cell. Example:
		// width 300 and cell 100 give lines at 0, 100, 200 and 300.
		for (int x = 0; x <= width; x += cellSize) {
			canvas.drawLine(x, 0, x, height, paint);
		}
		for (int y = 0; y <= height; y += cellSize) {
			canvas.drawLine(0, y, width, y, paint);
		}
	}
}
