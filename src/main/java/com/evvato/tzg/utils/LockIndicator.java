/*
 * Shows a 3-by-3 preview of an unlock pattern, drawing each node with the pressed or the normal
 * drawable depending on the path string from setPath. The node size comes from the pressed
 * drawable, with gaps of a quarter node, and onMeasure reports exactly the size of the grid. Only
 * the two-argument constructor calls init. A view built with one argument has no drawables, draws
 * nothing and measures like a plain View.
 */
package com.evvato.tzg.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evvato.tzg.R;

public class LockIndicator extends View {

  private int rowCount = 3;

  private int columnCount = 3;

  private int nodeWidth = 40;

  private int nodeHeight = 40;

  private int horizontalGap = 5;

  private int verticalGap = 5;

  private Paint paint = null;

  private Drawable normalDrawable = null;

  private Drawable pressedDrawable = null;

  private int strokeWidth = 3;

  public LockIndicator(Context context) {
    super(context);
  }

  public LockIndicator(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    init(context);
  }

  private void init(Context context) {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(strokeWidth);
    paint.setStyle(Paint.Style.STROKE);
    normalDrawable = getResources().getDrawable(R.drawable.lock_pattern_node_normal);
    pressedDrawable = getResources().getDrawable(R.drawable.lock_pattern_node_pressed);
    if (pressedDrawable != null) {
      nodeWidth = pressedDrawable.getIntrinsicWidth();
      nodeHeight = pressedDrawable.getIntrinsicHeight();
      // Example: a 60px node gives 15px gaps, so onMeasure reports 3 * 60 + 2 * 15 = 210px on each
      // side.
      horizontalGap = nodeWidth / 4;
      verticalGap = nodeHeight / 4;
      pressedDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
      normalDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (pressedDrawable != null && normalDrawable != null) {
      for (int row = 0; row < rowCount; row++) {
        for (int column = 0; column < columnCount; column++) {
          paint.setColor(Color.BLACK);
          // Column offsets use the node height and vertical gap, and row offsets use the width and
          // horizontal gap. For a square node these are the same.
          int left = column * nodeHeight + column * verticalGap;
          int top = row * nodeWidth + row * horizontalGap;
          canvas.save();
          canvas.translate(left, top);
          // Nodes are numbered 1 to 9 row by row; row 1, column 2 gives 1 * 3 + 3 = 6. A node is
          // pressed when its digit occurs anywhere in path.
          String nodeId = String.valueOf(row * columnCount + (column + 1));
          if (!TextUtils.isEmpty(path)) {
            if (path.indexOf(nodeId) == -1) {
              normalDrawable.draw(canvas);
            } else {
              pressedDrawable.draw(canvas);
            }
          } else {
            normalDrawable.draw(canvas);
          }
          canvas.restore();
        }
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (pressedDrawable != null) {
      setMeasuredDimension(columnCount * nodeHeight + (columnCount - 1) * verticalGap, rowCount
          * nodeWidth + (rowCount - 1) * horizontalGap);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  private String path;

  public void setPath(String path) {
    this.path = path;
    invalidate();
  }

}
