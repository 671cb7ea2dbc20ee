/*
 * Acts as an image button that opens PaintStrokePickDialog with the current pen color, width and
 * text, and keeps the values picked there. Color, width and text are static, so every instance
 * shares them, and each constructor reloads them from the PEN_COLOR_STROK preferences. A pick
 * updates the statics, saves the values to preferences and informs an optional
 * OnPaintStrokeCallback.
 */
package cn.renrador.app.module.note;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * class describe：自定义铅笔属性弹窗
 */

public class PaintStrokeView extends AppCompatImageView implements View.OnClickListener, PaintStrokePickDialog.PickCallback {

    private PaintStrokePickDialog penAttrDia;
    /**
     * These fields are static, so a value set through one view or through the static setters is
     * seen by every view until a constructor reloads it from preferences.
     */
    private static int strokeColor;// paint color
    private static float strokeSize;
    private static String text;
    public static final int DEFAULT_PEN_WIDTH = 30;
    private SharedPreferences sp;
    private OnPaintStrokeCallback callback;

    public PaintStrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sp = context.getSharedPreferences("PEN_COLOR_STROK", Context.MODE_PRIVATE);
        setOnClickListener(this);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        strokeColor = sp.getInt("color", Color.BLACK);
        // A stored width of 0, or no stored width, counts as unset and is replaced by 30. apply
        // updates the in-memory preferences at once, so the next read returns 30.
        if(sp.getInt("strok_new", 0)==0){
            sp.edit().putInt("strok_new", DEFAULT_PEN_WIDTH).apply();
        }
        strokeSize = sp.getInt("strok_new", 0);
        text = sp.getString("text", "01");
    }


    static public int getStrokeColor() {
        return strokeColor;
    }

    static public float getStrokeSize() {
        return strokeSize;
    }

    public static void setStrokeColor(int _strokeColor){
        strokeColor = _strokeColor;
    }
    public static void setStrokeSize(float _strokeSize){
        strokeSize = _strokeSize;
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        // If no activity can be reached from the view, a click does nothing.
        AppCompatActivity act = AppCompatProvider.getAppCompatActivity(v);
        if (null != act) {
            penAttrDia = PaintStrokePickDialog.newInstance(strokeSize, strokeColor , text);
            penAttrDia.setListener(this);
            penAttrDia.show(act.getSupportFragmentManager(), PaintStrokePickDialog.class.getName());
        }
    }

    public void setCallback(OnPaintStrokeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPicked(int color, float strokSize) {
        strokeColor=color;
        strokeSize=strokSize;
        // The width is saved as an int, so 12.7 is stored as 12, while the static keeps 12.7 until
        // the next reload.
        sp.edit().putInt("color",color).putInt("strok_new", (int) strokSize).apply();
        updateColorAndStroke(color,strokSize);
        if(callback!=null){
            callback.onColorAndStrokeCallback(color,strokSize);
        }
    }

    @Override
    public void onPicked(int color, String size) {
        // Saves only the color and text. The static color was already set by the width overload,
        // which the dialog calls first.
        sp.edit().putInt("color",color).putString("text", size).apply();
        text = size;

    }

    public interface OnPaintStrokeCallback {
        void  onColorAndStrokeCallback(int color ,float strokeSize);
    }

    private void updateColorAndStroke(int color, float size){
        strokeColor=color;
        strokeSize=size;
        invalidate();
    }
    /**
     * Converts a size in sp to pixels using the display metrics, so 10sp at a scaled density of 2
     * gives 20.
     */
    protected float getSp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
