/*
 * Keeps one drawing board in the window manager. show adds it once and turns editing on, exitEdit
 * keeps the strokes but lets touches through, and hide removes the board and clears the path. All
 * strokes live in one shared Path that onDraw paints, and the pen values are read from preferences
 * at construction.
 */
package protect.eye.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cloudyway.util.PrefsUtil;

import net.eyeprotect.app.R;

/**
 * The drawing overlay: a transparent full-screen board that draws where it is touched with the
 * saved pen colour and size. While editing it takes the touches and shows a Done button (at the
 * saved pen position) that sends painter_exit_edit; after that the drawing stays, touches pass through.
 */
public class Painter {
	private final Context context;
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final FrameLayout board;
	private final Button doneButton;
	private boolean shown = false;

	public Painter(final Context context, Resources res) {
		this.context = context;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(PrefsUtil.getInt("penColor", Color.RED));
		paint.setStrokeWidth(PrefsUtil.getInt("penSize", 8));
		board = new FrameLayout(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawPath(path, paint);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// ACTION_DOWN starts a new sub-path and every other action, including UP and
				// CANCEL, extends it, so separate strokes never join.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					path.moveTo(event.getX(), event.getY());
				} else {
					path.lineTo(event.getX(), event.getY());
				}
				invalidate();
				return true;
			}
		};
		// FrameLayout skips onDraw by default; turning drawing on makes the path appear.
		board.setWillNotDraw(false);
		doneButton = new Button(context);
		doneButton.setText(res.getString(R.string.content_painter_done));
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button does not call exitEdit itself; leaving edit mode depends on a
				// receiver of painter_exit_edit.
				context.sendBroadcast(new Intent("painter_exit_edit"));
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		// penYPosition (default 0) sets the Done button's distance from the top, and
		// getPenYPosition reads it back from these params.
		params.topMargin = PrefsUtil.getInt("penYPosition", 0);
		board.addView(doneButton, params);
	}

	public void show() {
		if (!shown) {
			FilterViewManager.addFloatView(context, board);
			shown = true;
		}
		setEditing(true);
	}

	public void hide() {
		if (shown) {
			FilterViewManager.removeFloatView(context, board);
			shown = false;
			// Resetting the path means the next show starts on an empty board.
			path.reset();
		}
	}

	public void exitEdit() {
		if (shown) {
			setEditing(false);
		}
	}

	private void setEditing(boolean editing) {
		// The cast holds only once addFloatView has attached the board. The size is widened here
		// to full screen, replacing the wrap-content size it was added with.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) board.getLayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		if (editing) {
			// Clearing FLAG_NOT_TOUCHABLE lets the board take touches for drawing; setting it
			// passes touches to the apps below.
			params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}
		doneButton.setVisibility(editing ? View.VISIBLE : View.GONE);
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(board, params);
	}

	public int getPenColor() {
		return paint.getColor();
	}

	public int getPenSize() {
		return (int) paint.getStrokeWidth();
	}

	public int getPenYPosition() {
		return ((FrameLayout.LayoutParams) doneButton.getLayoutParams()).topMargin;
	}
}
