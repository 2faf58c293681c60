/*
 * An ImageView drawn through its own Matrix, which is the only record of zoom and pan. fit centres
 * the whole picture in the view at fitScale. zoomBy scales around a point, between fitScale and
 * four times fitScale. Drags translate the matrix. keepInside runs after each change to take out
 * any gap. fit runs again whenever a bitmap is set or the size changes, which drops any zoom.
 */
package com.alvenix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按控件大小居中放下，两指缩放（最多放大到 4 倍），双击放大/还原，放大后可拖动。
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	/**
	 * The scale at which the whole picture just fits; zooming never goes below it.
	 */
	private float fitScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% margin treats float error near fitScale as not zoomed. A double tap while
				// zoomed returns to fit; otherwise it doubles the scale around the tap.
				if (getScale() > fitScale * 1.01f) {
					fit();
				} else {
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				matrix.postTranslate(-dx, -dy);
				keepInside();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the view receiving the rest of each gesture.
		return true;
	}

	/** 放大后图片还能朝该方向拖动时，不把横向滑动让给翻页。 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF r = imageRect();
		if (r == null) {
			return false;
		}
		// The half-pixel tolerance ignores rounding at the edges; a left edge at -0.3 counts as at
		// the edge, so paging takes over.
		return direction < 0 ? r.left < -0.5f : r.right > getWidth() + 0.5f;
	}

	public float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// A 1000x500 picture in a 500x500 view gives min(0.5, 1.0) = 0.5, so it is drawn 500x250
		// and moved down (500-250)/2 = 125.
		fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float x, float y) {
		// The scale is clamped first, then factor is recomputed to reach the clamp exactly: at
		// fitScale 0.5 and scale 1.8, a pinch of 1.5 asks for 2.7, which is clamped to 2.0, so
		// factor becomes 2.0/1.8.
		float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, getScale() * factor));
		factor = target / getScale();
		matrix.postScale(factor, factor, x, y);
		keepInside();
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		return r;
	}

	/** 图片比控件小的方向居中，比控件大的方向不留空边。 */
	private void keepInside() {
		RectF r = imageRect();
		if (r == null) {
			return;
		}
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// This centres the span: start 10, end 210 and size 300 give (300-210-10)/2 = 40, so
			// the edges land at 50 and 250.
			return (size - end - start) / 2f;
		}
		if (start > 0) {
			return -start;
		}
		// When wider than the view, a gap at the start is closed by moving start to 0, and a short
		// end is moved to size.
		return end < size ? size - end : 0;
	}
}
