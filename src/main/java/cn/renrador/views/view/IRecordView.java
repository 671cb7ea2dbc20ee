/*
 * Declares one callback that draws the view's content at a given scale.
 */
package cn.renrador.views.view;

import android.graphics.Canvas;

/**
 * A view that can draw its content into a recorder's canvas.
 */
public interface IRecordView {

    void onRecordDraw(Canvas canvas, float scale);
}
