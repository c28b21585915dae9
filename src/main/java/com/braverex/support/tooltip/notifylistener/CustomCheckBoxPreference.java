package com.braverex.support.tooltip.notifylistener;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Check box preference whose title text size follows the list row measured in
 * NotifyActiveActivity.
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {
    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // itemHeight is static and set by NotifyActiveActivity.setupListView. It is 0 if that has
        // not run yet. The size is in raw pixels.
        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, NotifyActiveActivity.itemHeight);
    }
}
