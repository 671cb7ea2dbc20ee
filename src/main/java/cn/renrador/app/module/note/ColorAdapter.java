/*
 * A 20-entry color palette for a grid, where the chosen color's button sits raised by 20 pixels.
 * The constructor calls initColor, which takes the current PaintStrokeView stroke color and finds
 * its palette index. getView raises the button at that index and remembers it as previousButton.
 * On each click the new button is raised, the old one is lowered, and the resolved color int goes
 * to the OnColordListener. previousButton, previousColor and colorInit are shared between getView
 * and the click listeners, so lowering always targets whichever button was raised last.
 */
package cn.renrador.app.module.note;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.renrador.app.R;

public class ColorAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private Button previousButton;
    private OnColordListener onColordListener;

    /**
     * Color resource ids, not color values; getItem returns these ids, while clicks and the
     * listener work with the values resolved through getResources().getColor.
     */
    private int[] colors = {
            R.color.note_color1,
            R.color.note_color2,
            R.color.note_color3,
            R.color.note_color4,
            R.color.note_color5,
            R.color.note_color6,
            R.color.note_color7,
            R.color.note_color8,
            R.color.note_color9,
            R.color.note_color10,
            R.color.note_color11,
            R.color.note_color12,
            R.color.note_color13,
            R.color.note_color14,
            R.color.note_color15,
            R.color.note_color16,
            R.color.note_color17,
            R.color.note_color18,
            R.color.note_color19,
            R.color.note_color20
    };
    /**
     * -2 marks that no button has been clicked yet.
     */
    private int previousColor = -2;
    /**
     * Index of the button raised first; stays 19, the last entry, when initColor finds no palette
     * color equal to the stroke color.
     */
    private int colorInit = 19;
    private int StrokeColor = -1;

    public ColorAdapter(Context context) {
        this.mContext = context;
        StrokeColor = context.getResources().getColor(R.color.note_color20);
        mInflater = LayoutInflater.from(context);
        initColor();
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    /**
     * Compares resolved values, not ids, and keeps the first match. For example, a stroke color
     * equal to note_color5 gives colorInit 4.
     */
    public void initColor() {
        int strokeColor = PaintStrokeView.getStrokeColor();
        for (int i = 0; i < colors.length; i++) {
            if (strokeColor == mContext.getResources().getColor(colors[i])) {
                colorInit = i;
                break;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.adapter_color, null);
            holder = new ViewHolder();
            holder.button = convertView.findViewById(R.id.bt_color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.button.setBackgroundColor(mContext.getResources().getColor(colors[position]));

        // Running initAnimator here both raises the initial button and makes it previousButton, so
        // the first click has a button to lower.
        if (colorInit == position){
            initAnimator(holder.button);
        }

        // The third argument is the resolved color int, so both previousColor and the listener
        // receive a color value, not an index.
        setButtonOnClick(holder.button, previousButton, mContext.getResources().getColor(colors[position]));
        return convertView;
    }

    private void initAnimator(Button button) {
        ObjectAnimator objPointRun = ObjectAnimator.ofFloat(button, "translationY", 0f, -20f, -20f);
        objPointRun.setDuration(300);
        objPointRun.start();
        previousButton = button;
    }

    private void initColorButton(int initColor) {
        for (int i = 0; i < colors.length; i++) {
            if (mContext.getResources().getColor(colors[i]) == StrokeColor){
                colorInit = i;
                break;
            }
        }
    }

    private class ViewHolder {
        public Button button;
    }

    private void setButtonOnClick(final Button button, final Button previousButton, final int color){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first click the raised color is the one at colorInit.
                if (previousColor != color && (previousColor != -2
                        || mContext.getResources().getColor(colors[colorInit]) != color)){
                    ObjectAnimator objPointRun = ObjectAnimator.ofFloat(button, "translationY", 0f, -20f, -20f);
                    objPointRun.setDuration(300);
                    objPointRun.start();
                    ObjectAnimator objPointReturn = ObjectAnimator.ofFloat(ColorAdapter.this.previousButton, "translationY", -20f, 0f, 0f);
                    objPointReturn.setDuration(300);
                    objPointReturn.start();
                    ColorAdapter.this.previousButton = button;
                    previousColor = color;
                    // setColorListener must be called before any click, because the listener is
                    // called here without a null check.
                    onColordListener.onColorSelect(color);
                }
            }
        });
    }

    public void setColorListener(OnColordListener onClorListener) {
        this.onColordListener = onClorListener;
    }

    public interface OnColordListener {
        void onColorSelect(int color);
    }
}
