/*
 * A ListView that measures itself tall enough to hold all of its items, so a scrolling parent does
 * the scrolling instead of the list.
 */
package com.cyrorel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView适应ScrollView
 *
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);  
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 重写该方法，达到使ListView适应ScrollView的效果
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
        // The shift keeps the size inside a MeasureSpec's 30-bit size field. With AT_MOST,
        // ListView sums the heights of its items instead of fitting the parent.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
