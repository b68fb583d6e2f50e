/*
 * Stand-in for the vendor UI library's com.torviria.widget.recyclerview.VRecyclerView: the androidx
 * RecyclerView under the library's name.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class VRecyclerView extends RecyclerView {
    public VRecyclerView(Context context) {
        super(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
