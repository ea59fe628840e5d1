package hu.garvetro.cflow.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.util.CFUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The BumpScroll displays the currently selected {@link CocktailImage} by
 * highlighting the appropriate circle.
 */
class BumpScroll extends LinearLayout {
	private int 				 mSelected;
	private List<ImageView>		 mViews;
	private Context				 mContext;
	private int					 mCount;
	
	/**
	 * Creates a new BumpScroll with the specified number of circles. 
	 * 
	 * @param c		 The {@link Context} object of the application.
	 * @param count  The number of circles to be drawn/initialized.
	 */
	BumpScroll(Context c, int count) {
		super(c);
		
		mCount   = count;
		mContext = c;
		
		setLayoutParams(new LinearLayout.LayoutParams(CFUtil.scale(13), CFUtil.scale(14)));
		setOrientation(LinearLayout.HORIZONTAL);
		
		mViews = new ArrayList<ImageView>();
		mSelected = Math.max(0, Math.min(2, mCount - 1));
		
		for (int i = 0; i < mCount; i++) {
			ImageView v = new ImageView(c);
			v.setMinimumWidth(CFUtil.scale(17));
			v.setImageDrawable(c.getResources().getDrawable(R.drawable.detail_page_not_active));
			
			if (i == mSelected) {
				v.setImageDrawable(c.getResources().getDrawable(R.drawable.detail_page_active));
			}
			
			mViews.add(v);
			addView(v);
		}		
	}
	
	/**
	 * Sets the currently selected circle.
	 * 
	 * @param index  the index of the selected view.
	 */
	public void setSelected(int index) {
		// bounds checking
		if (index >= mViews.size()) {
			index = mViews.size() - 1;
		}
		
		if (index < 0) {
			index = 0;
		}
		
		mViews.get(mSelected).setImageDrawable(mContext.getResources().getDrawable(R.drawable.detail_page_not_active));
		mViews.get(index).setImageDrawable(mContext.getResources().getDrawable(R.drawable.detail_page_active));

		mSelected = index;
		invalidate();
	}
	
	/*
	 * Increments the currently selected index by one.
	 */
	public void increment() {
		this.setSelected(mSelected + 1);
	}
	
	/*
	 * Decrements the currently selected index by one.
	 */
	public void decrement() {
		this.setSelected(mSelected - 1);
	}
}
