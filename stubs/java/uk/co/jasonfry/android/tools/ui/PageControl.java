/*
 * Stand-in for the PageControl view of an outside UI library that no registry serves: a row of
 * dots, one per page, the current page's dot marked in another colour.
 */
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PageControl extends LinearLayout {

	private static final int DOT_COLOR = Color.GRAY;
	private static final int CURRENT_DOT_COLOR = Color.WHITE;

	private int currentPage = 0;

	public PageControl(Context context) {
		this(context, null);
	}

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setPageCount(int pageCount) {
		removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageCount; i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, params);
		}
		setCurrentPage(currentPage);
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		for (int i = 0; i < getChildCount(); i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == page ? CURRENT_DOT_COLOR : DOT_COLOR);
			getChildAt(i).setBackground(dot);
		}
	}
}
