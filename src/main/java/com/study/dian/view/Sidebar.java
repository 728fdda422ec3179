package com.study.dian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A column of letters A-Z and #. Touching a letter scrolls the list to the first row of that
 * letter's section, taken from the list's adapter when it is a SectionIndexer.
 */
public class Sidebar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private ListView mListView;
	private Paint mPaint;
	// The letter under the finger, -1 when not touched.
	private int mTouchedIndex = -1;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mTouchedIndex ? Color.RED : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f,
					itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (index != mTouchedIndex) {
				mTouchedIndex = index;
				scrollListTo(LETTERS[index]);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchedIndex = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** A letter with no section in the list leaves the list where it is. */
	private void scrollListTo(String letter) {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			if (letter.equals(sections[i])) {
				mListView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
