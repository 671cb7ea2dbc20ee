/*
 * A checkable toolbar button for the eraser. The first tap switches to erasing and the second
 * opens the erase options. Each tap sets the paint-mode button's icon to the rubber and stores the
 * "ERASER" mode through SettingUtils. A tap while unchecked checks this button and tells a parent
 * SingleCheckLayout; a tap while checked shows the single EraserDialog made in the constructor.
 * setEraserCallback must run before the first tap, because onClick uses paintModeView without a
 * null check.
 */
package cn.renrador.app.module.note;

import android.content.Context;
import android.support.design.widget.CheckableImageButton;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import cn.renrador.app.R;
import cn.renrador.app.utils.SettingUtils;
import cn.renrador.views.widget.WhiteBoardView;

import com.tendcloud.tenddata.TCAgent;

public class EraserView extends CheckableImageButton implements View.OnClickListener {

    private EraserDialog eraserDialog;
    private PaintModeView paintModeView;
    public Context context;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // One dialog instance is reused for every show, so the callback and board given to
        // setEraserCallback apply to all later openings.
        eraserDialog = EraserDialog.newInstance();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        paintModeView.setImageResource(R.mipmap.icon_rubber_select);
        SettingUtils.setModeView(getContext(),"ERASER");
        if (isChecked()) {
            // Only an AppCompatActivity found from the view can show the dialog; otherwise the tap
            // does nothing more.
            AppCompatActivity act = AppCompatProvider.getAppCompatActivity(v);
            if (act != null) {
                eraserDialog.eraserShow(act.getSupportFragmentManager(),EraserDialog.class.getName());
                TCAgent.onEvent(context,"double_click_rubber");
            }
        } else {
            setChecked(true);
            View parentView = (View) getParent();
            if (parentView instanceof SingleCheckLayout) {
                ((SingleCheckLayout) parentView).setChecked(v);
            }
        }
    }

    public void setEraserCallback(OnEraserCallback callback, WhiteBoardView whiteBoardView, PaintModeView paintModeView) {
        this.paintModeView = paintModeView;
        // Passes the board straight to the dialog, which reads it to decide which erase choices
        // are available.
        eraserDialog.setCallback(callback,whiteBoardView);
    }

    public interface OnEraserCallback {
        void onCleanPath();
        void onCleanImg();
        void onCleanAll();
    }
}
