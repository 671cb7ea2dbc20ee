/*
 * A checkable toolbar button for the paint mode, working with EraserView: a tap unchecks the
 * eraser, and a second tap opens a mode picker. The picker is a PPwAlertDialog with pen,
 * pressure-pen and finger buttons. Each stores a mode string through SettingUtils and goes through
 * onChoose, which swaps this button's icon and forwards the mode to the outer callback.
 * setPaintModeCallback must run before any tap, since eraserView is used without a null check.
 * onDestroy drops the callback and dismisses any open picker.
 */
package cn.renrador.app.module.note;

import android.content.Context;
import android.support.design.widget.CheckableImageButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.renrador.app.R;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.utils.SettingUtils;
import cn.renrador.app.widget.PPwAlertDialog;

import com.tendcloud.tenddata.TCAgent;

public class PaintModeView extends CheckableImageButton implements View.OnClickListener, PaintModeChooseDialog.PaintModeCallback {

    public Context context;
    private PaintModeChooseDialog.PaintModeCallback callback;
    private PaintModeChooseDialog modeChooseDialog;
    private EraserView eraserView;
    private PPwAlertDialog modeAlertDialog;

    public PaintModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        modeChooseDialog = PaintModeChooseDialog.newInstance();
        modeChooseDialog.setCallback(this);
        setOnClickListener(this);
    }

    /**
     * Re-enables and unchecks the eraser before showing the picker, so the eraser is not left
     * selected while a paint mode is chosen.
     */
    public void showDialog() {
        eraserView.setEnabled(true);
        eraserView.setChecked(false);
        View view = LayoutInflater.from(context).inflate(R.layout.long_press_dialog_layout_paint, null);
        modeAlertDialog = new PPwAlertDialog(context, R.style.dialog_custom);
        view.findViewById(R.id.btn_pen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this one shows the pen_write toast.
                onChoose(PaintModeChooseDialog.PaintModeCallback.PaintMode.PEN);
                SettingUtils.setModeView(getContext(), "PEN");
                PPWriteToast.show(R.string.pen_write, Toast.LENGTH_SHORT);
                modeAlertDialog.dismiss();
            }
        });

        view.findViewById(R.id.btn_pen_pressure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoose(PaintModeChooseDialog.PaintModeCallback.PaintMode.PEN_P);
                // Stored as "PENP", while the other choices use "PEN", "TOUCH" and, in EraserView,
                // "ERASER".
                SettingUtils.setModeView(getContext(), "PENP");
                modeAlertDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_finger).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoose(PaintModeChooseDialog.PaintModeCallback.PaintMode.TOUCH);
                PPWriteToast.show(R.string.finger_write, Toast.LENGTH_SHORT);
                SettingUtils.setModeView(getContext(), "TOUCH");
                modeAlertDialog.dismiss();
            }
        });
        modeAlertDialog.setContentView(view);
        // The back key can cancel the picker, but touching outside it does not.
        modeAlertDialog.setCancelable(true);
        modeAlertDialog.show();
        modeAlertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        eraserView.setChecked(false);
        // A tap while already checked opens the picker. Otherwise the tap selects this tool and
        // tells a parent SingleCheckLayout so it can update its other children.
        if (isChecked()) {
            showDialog();
            TCAgent.onEvent(context, "double_click_pen");
        } else {
            setChecked(true);
            View parentView = (View) v.getParent();
            if (parentView instanceof SingleCheckLayout) {
                ((SingleCheckLayout) parentView).setChecked(v);
            }
        }
    }

    public void setPaintModeCallback(PaintModeChooseDialog.PaintModeCallback callback, EraserView eraserView) {
        this.eraserView = eraserView;
        this.callback = callback;
    }

    /**
     * Any mode other than TOUCH or PEN_P gets the plain pen icon. The outer callback is told after
     * the icon changes and is skipped when it is null.
     */
    @Override
    public void onChoose(PaintMode paintMode) {
        if (paintMode == PaintMode.TOUCH) {
            setImageResource(R.drawable.selector_note_board_tool_touch);
        }else if (paintMode == PaintMode.PEN_P) {
            setImageResource(R.drawable.selector_note_board_tool_pen_p);
        }else {
            setImageResource(R.drawable.selector_note_board_tool_pen);
        }
        if (callback != null) {
            callback.onChoose(paintMode);
        }
    }

    /**
     * Nulling the callback stops later onChoose calls from reaching the outer listener, and
     * dismissing here keeps the picker from outliving the view.
     */
    public void onDestroy() {
        if (callback != null) {
            callback = null;
        }
        if (modeAlertDialog != null) {
            modeAlertDialog.dismiss();
            modeAlertDialog = null;
        }
    }
}
