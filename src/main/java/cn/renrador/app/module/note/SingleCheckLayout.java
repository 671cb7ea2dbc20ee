/*
 * Linear layout that acts as a single-choice group for its direct Checkable children and reports
 * each choice to one listener.
 */
package cn.renrador.app.module.note;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Holds the tool buttons like a radio group: checking one Checkable child unchecks the others.
 */
public class SingleCheckLayout extends LinearLayout {

    private OnChildCheckedListener listener;

    public SingleCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks child, unchecks every other Checkable child and tells the listener.
     */
    public void setChecked(View child) {
        // Only direct children are visited, so a Checkable nested deeper is left alone, and
        // non-Checkable children are skipped. If child is not among them, every Checkable child
        // ends up unchecked.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof Checkable) {
                ((Checkable) v).setChecked(v == child);
            }
        }
        // The listener hears every call, even when child was already checked.
        if (listener != null) {
            listener.onChecked(child);
        }
    }

    public void setChildCheckListener(OnChildCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnChildCheckedListener {
        void onChecked(View target);
    }
}
