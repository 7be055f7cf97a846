/*
 * A RecyclerView that damps fling speed before passing it to the normal fling handling.
 */
package com.callalin.vmediaplayer.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    Context context;

    public MyRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For example, a fling at velocityY 2000 continues at 1800, while velocityX passes through
     * unchanged.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Slow down vertical flings only
        velocityY = (int) (velocityY * 0.9);
        return super.fling(velocityX, velocityY);
    }
}
