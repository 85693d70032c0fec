package com.cyrorel.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoScrollViewsTest {

    /**
     * 30 rows are measured in a ScrollView that is exactly 400 by 300. The list's own measured
     * height is returned.
     */
    private static int measuredHeightInScrollView(Activity activity, AbsListView list) {
        String[] rows = new String[30];
        java.util.Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        return list.getMeasuredHeight();
    }

    @Test
    public void listAndGridMeasureEveryRowInsideAScrollView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a plain list inside a ScrollView measures one row only
        int row = measuredHeightInScrollView(activity, new android.widget.ListView(activity));
        // The expected height is 30 rows times one row height. The tolerance is 3 px per row, 90
        // in all.
        assertEquals(30 * row, measuredHeightInScrollView(activity, new NoScrollListView(activity)), 30 * 3);

        NoScrollGridView grid = new NoScrollGridView(activity);
        grid.setNumColumns(3);
        // 30 items in 3 columns make 10 rows, with a tolerance of 3 px per row.
        assertEquals(10 * row, measuredHeightInScrollView(activity, grid), 10 * 3);
    }
}
