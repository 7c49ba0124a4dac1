/*
 * Collects touch points into one Path that onDraw strokes with one fixed paint, so every stroke
 * belongs to the same path and clear() empties them all. A stroke begins with moveTo when the
 * finger goes down. It continues with lineTo through the batched and current points on every move
 * and on the lift.
 */
package com.belrivia.obretra.summary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrivia.obretra.reusables.Const;

/**
 * The signature pad of SignatureDraw (signature_draw_sign). It draws the strokes of a finger in
 * black and sets Const.issignatureDraw once a stroke is drawn, the flag that lets Confirm send.
 * SignatureDraw takes the drawing with View.draw, so onDraw paints every stroke.
 */
public class SignatureCustomeView extends View {

	private Path path = new Path();
	private Paint paint = new Paint();

	public SignatureCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The width is 3 dp: on a screen of density 2 the line is 6 pixels wide, so it looks the
		// same on every screen.
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Removes every stroke. SignatureDraw clears Const.issignatureDraw itself.
	 */
	public void clear() {
		path.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// moveTo starts a new sub-path, so lifting the finger leaves no line between strokes.
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The points batched since the last event keep a fast stroke smooth.
			for (int i = 0; i < event.getHistorySize(); i++) {
				path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			path.lineTo(event.getX(), event.getY());
			// Set on a move or on the lift, so even a single tap counts as a signature.
			Const.issignatureDraw = true;
			break;
		default:
			// Other actions leave the path unchanged and are reported as not handled.
			return false;
		}
		invalidate();
		// Returning true for the down event keeps the rest of the gesture coming to this view.
		return true;
	}
}
