package com.renvitec.app.Adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Without an adapter the grid measures as a normal GridView.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getAdapter()==null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Width is capped at count times the column width the layout asks for (getColumnWidth() is 0
        // until the grid has measured once); height gets the largest size a measure spec
        // holds, so the grid reports its full height instead of scrolling inside a list row.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(getAdapter().getCount() * getRequestedColumnWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST) + 50);
    }
}
