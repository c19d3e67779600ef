/*
 * Draws a line chart: grey grid lines, y labels on the left, x labels along the bottom, and a red
 * polyline revealed by a left-to-right wipe. onDraw builds the line and an end dot in an offscreen
 * bitmap, erases everything to the right of clipWidth plus 30dp, and copies the bitmap to the
 * canvas. ClipAnimation changes clipWidth over one second and invalidates on each frame.
 * setChartData only swaps the arrays and does not invalidate.
 */
package com.evvato.tzg.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

@SuppressLint("DrawAllocation")
public class LineChartView extends View {

  /**
   * Each value is a row offset from the top, not scaled to the labels: value v puts its point at y
   * = v * rowHeight. With seven rows, 6 lands on the bottom label row.
   */
  private double[] values;
  private String[] yLabels = {"", "50", "40", "30", "20", "10", "0"};
  private String[] xLabels;
  private Paint gridPaint; // 画笔
  private Paint axisPaint; // 画笔
  private Paint labelPaint; // 画笔
  private Paint linePaint; // 动画遮罩画笔
  private Paint pointPaint;
  private int rowCount;
  private int columnCount;

  // 动画特效
  private ClipAnimation clipAnimation;
  private int animMode;
  /**
   * Width in pixels of the revealed line. It is 0 until an animation runs, so at first only the
   * leftmost 30dp of the bitmap shows.
   */
  int clipWidth;
  private Bitmap bitmap;
  int pointX;
  int pointY;
  int labelSpacing;

  public LineChartView(final Context context) {
    super(context);
    init(context, null);
  }

  public LineChartView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public void init(final Context context, final AttributeSet attrs) {
    values = new double[] {6, 3, 3, 3, 2, 3, 1};
    xLabels = new String[] {"10-02", "10-03", "10-04", "10-05", "10-06", "10-07", "10-08"};
    clipAnimation = new ClipAnimation();
    clipAnimation.setDuration(1000);
    axisPaint = new Paint();
    labelPaint = new Paint();

  }

  public void setChartData(final double[] values, final String[] yLabels, final String[] xLabels) {
    this.values = values;
    this.yLabels = yLabels;
    this.xLabels = xLabels;
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onDraw(final Canvas canvas) {
    try {

      // The loop reads yLabels[i] and xLabels[i] for every value, so both arrays need at least
      // values.length entries. Otherwise the index exception is caught below and the rest of the
      // chart is not drawn.
      this.columnCount = values.length;
      rowCount = yLabels.length;
      super.onDraw(canvas);
      pointPaint = new Paint();
      labelPaint.setAntiAlias(true);// 消除锯齿
      final Rect bounds = new Rect();
      final Rect bounds2 = new Rect();
      gridPaint = new Paint();
      // Example: a 700px-wide view with seven values gives 700 / 7 - 2 = 98px columns. Points sit
      // at x = 98, 196, … 686.
      int columnWidth = getWidth() / columnCount - 2; // 列宽
      final int rowHeight = getHeight() / rowCount; // 行高
      axisPaint.setColor(Color.WHITE); // 画背景
      canvas.drawRect(0, 0, dpToPx(40), getHeight(), axisPaint); // 坐标轴高
      canvas.drawRect(0, getHeight() - dpToPx(40), getWidth(), getHeight(), axisPaint);// 坐标轴长
      // 初始化折线路径
      final Path path = new Path();
      // 创建画布
      bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      final Canvas bitmapCanvas = new Canvas(bitmap);
      // 加入数据
      for (int i = 0; i < columnCount; i++) {
        // 画刻度
        gridPaint.setTextAlign(Paint.Align.CENTER);// 设置字体居中
        gridPaint.setColor(Color.parseColor("#D7D7D7"));
        pointY = i * rowHeight;
        pointX = i * columnWidth;
        // Horizontal lines use i as a row index and start one column in; the last one is 2px wide.
        // Vertical lines skip i = 0, and the one at i = 1 is drawn thicker.
        if (i == columnCount - 1) {
          gridPaint.setStrokeWidth(2);// 设置画笔宽度
          canvas.drawLine(columnWidth, pointY, getWidth(), pointY, gridPaint);
        } else {
          gridPaint.setStrokeWidth(1);// 设置画笔宽度
          canvas.drawLine(columnWidth, pointY, getWidth(), pointY, gridPaint);
        }
        if (i == 1) {
          gridPaint.setStrokeWidth(2);// 设置画笔宽度
          canvas.drawLine(pointX, 0, pointX, getHeight() - rowHeight - 5, gridPaint);
        } else {
          if (i != 0) {
            gridPaint.setStrokeWidth(1);// 设置画笔宽度
            canvas.drawLine(pointX, 0, pointX, getHeight() - rowHeight - 5, gridPaint);
          }
        }
        // 写Y轴标签值
        labelPaint.setTextSize(spToPx(12));
        labelPaint.setColor(Color.parseColor("#999999"));
        labelPaint.getTextBounds(yLabels[i], 0, yLabels[i].length(), bounds);
        canvas.drawText(yLabels[i], DensityUtil.dpToPx(40.0F) - bounds.width(), i * rowHeight + bounds.height()
            / 2, labelPaint);
        // X轴
        labelPaint.getTextBounds(xLabels[i], 0, xLabels[i].length(), bounds2);
        if (i == 0) {
          canvas.drawText(xLabels[i], (float) (i * columnWidth + columnWidth / 1.1), getHeight() - rowHeight
              + bounds2.height() * 2, labelPaint);
        } else if (i == columnCount - 1) {
          canvas.drawText(xLabels[i], (float) (i * columnWidth + columnWidth / 2.1), getHeight() - rowHeight
              + bounds2.height() * 2, labelPaint);
        } else {
          canvas.drawText(xLabels[i], (float) (i * columnWidth + columnWidth / 1.4), getHeight() - rowHeight
              + bounds2.height() * 2, labelPaint);
        }

        // 写折线点
        pointX = i * columnWidth + columnWidth;
        // Points are shifted by one column, so the first point sits on the first vertical line.
        if (i == 0) {
          path.moveTo(pointX, (int) (rowHeight * values[i]));
        } else {
          path.lineTo(pointX, (int) (rowHeight * values[i]));
        }
        pointPaint.setColor(Color.parseColor("#Fc453f"));
        pointPaint.setAntiAlias(true);
        pointPaint.setFilterBitmap(true);
        pointPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#Fc453f"));
        linePaint.setStyle(Paint.Style.STROKE);// 设置空心
        linePaint.setAntiAlias(true);// 消除锯齿
        linePaint.setStrokeWidth(dpToPx(1));// 设置画笔宽度
        if (i == columnCount - 1) {
          // Only the last point gets a dot. It stays above the line because DST_OVER only fills
          // pixels that are still transparent.
          bitmapCanvas.drawCircle(pointX, (int) (rowHeight * values[i]), dpToPx(3), pointPaint);
        }
        // 设置Xfermode
        linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        bitmapCanvas.drawPath(path, linePaint);
      }
      // 擦除动画
      linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      linePaint.setStyle(Paint.Style.FILL);
      bitmapCanvas.drawRect(clipWidth + dpToPx(30), 0, getWidth(), getHeight(), linePaint);
      // 画出遮罩
      canvas.drawBitmap(bitmap, 0, 0, null);
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  private int dpToPx(final int dp) {
    // Adding 0.5 rounds to the nearest pixel: 40dp at density 2.0 gives 80.5, which becomes 80.
    return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
  }

  private int spToPx(final int sp) {
    return (int) (getContext().getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
  }

  /**
   * Only mode 2 animates the wipe; any other mode sets clipWidth to the full width on every frame.
   */
  public void animateToMode(final int mode) {
    this.startAnimation(clipAnimation);
    this.animMode = mode;
  }

  private class ClipAnimation extends Animation {

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
      super.applyTransformation(interpolatedTime, t);

      if (interpolatedTime < 1.0f && animMode == 2) {
        // At progress 0.5 on a 700px view at density 2, clipWidth is (700 - 60) * 0.5 = 320, so
        // the wipe edge sits at 380px.
        clipWidth = (int) ((getWidth() - dpToPx(30)) * (interpolatedTime));
      } else {
        clipWidth = getWidth();
      }

      invalidate();
    }
  }
}
