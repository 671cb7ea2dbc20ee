/*
 * A titled AlertDialog with pen, pressure-pen and finger buttons plus a cancel button. A button
 * click reports one PaintMode to the callback and closes the dialog.
 */
package cn.renrador.app.module.note;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;

public class PaintModeChooseDialog extends DialogFragment {
    private PaintModeCallback mCallback;

    public static PaintModeChooseDialog newInstance() {
        PaintModeChooseDialog fragment = new PaintModeChooseDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(PaintModeCallback mCallback) {
        this.mCallback = mCallback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.paint_mode_choose_dialog_layout, null);
        ButterKnife.bind(this, view);

        // The negative button has no listener, so cancel only closes the dialog and does not call
        // the callback.
        return new AlertDialog.Builder(getContext())
                .setView(view)
                .setTitle(R.string.paint_mode_choose_dialog_title)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @OnClick({R.id.btn_pen, R.id.btn_pen_pressure, R.id.btn_finger})
    public void onClick(View view) {
        // With no callback set, the mode buttons neither report nor dismiss; only cancel closes
        // the dialog.
        if (mCallback != null) {
            switch (view.getId()) {
                case R.id.btn_pen:
                    mCallback.onChoose(PaintModeCallback.PaintMode.PEN);
                    break;
                case R.id.btn_pen_pressure:
                    mCallback.onChoose(PaintModeCallback.PaintMode.PEN_P);
                    break;
                case R.id.btn_finger:
                    mCallback.onChoose(PaintModeCallback.PaintMode.TOUCH);
                    break;
            }
            dismiss();
        }
    }

    public interface PaintModeCallback {
        void onChoose(PaintMode paintMode);

        /**
         * PEN is plain pen input, PEN_P is the pressure button's mode, and TOUCH is finger input.
         */
        enum PaintMode {
            PEN, PEN_P, TOUCH
        }
    }
}
