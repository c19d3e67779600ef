/*
 * Pans the image of a ZoomImageView with one finger and treats a short tap as a click. Each event
 * first goes to the owner's gestureDetector, then updates the shared lastPoint, downPoint,
 * touchMode and matrix. Returning true keeps the whole gesture coming here.
 */
package com.evvato.tzg.utils;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {

  final ZoomImageView owner;

  ZoomTouchListener(final ZoomImageView owner) {
    this.owner = owner;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    owner.gestureDetector.onTouchEvent(event);
    PointF lastPoint = new PointF(event.getX(), event.getY());
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        owner.lastPoint.set(lastPoint);
        owner.downPoint.set(owner.lastPoint);
        owner.touchMode = 1; // dragging
        break;
      case MotionEvent.ACTION_MOVE:
        if (owner.touchMode == 1) {
          // The delta is measured from the previous move, not the down point, and passed through
          // clampDelta with the view size and the scaled image size.
          final float dx = lastPoint.x - owner.lastPoint.x;
          final float dy = lastPoint.y - owner.lastPoint.y;
          final float fixTransX = owner.clampDelta(dx, owner.viewWidth, owner.imageWidth
                  * owner.scale);
          final float fixTransY = owner.clampDelta(dy, owner.viewHeight, owner.imageHeight
                  * owner.scale);
          owner.matrix.postTranslate(fixTransX, fixTransY);
          owner.updateMatrix();
          owner.lastPoint.set(lastPoint.x, lastPoint.y);
        }
        break;
      case MotionEvent.ACTION_UP:
        owner.touchMode = 0;
        int differenceX = (int) Math.abs(lastPoint.x - owner.downPoint.x);
        int differenceY = (int) Math.abs(lastPoint.y - owner.downPoint.y);
        // A lift within 3px of the down point on both axes, such as 2px right and 1px down, counts
        // as a click.
        if (differenceX < 3 && differenceY < 3) {
          owner.performClick();
        }
        break;
      // Lifting one of several fingers ends dragging until the next ACTION_DOWN.
      case MotionEvent.ACTION_POINTER_UP:
        owner.touchMode = 0;
        break;
      default:
        break;
    }
    owner.setImageMatrix(owner.matrix);
    owner.invalidate();
    return true;
  }

}
