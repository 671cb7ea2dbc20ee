/*
 * A dialog fragment with three erase choices (strokes, images or everything) plus a close button.
 * setCallback supplies the callback and the WhiteBoardView before the dialog is built.
 * onCreateDialog reads the board's photo count and trail list to enable or grey out the image and
 * clear-all rows. A click dismisses the dialog and forwards the choice to the
 * EraserView.OnEraserCallback, logging an analytics event for path and clear-all. The built
 * AlertDialog is kept so onDetach can dismiss it.
 */
package cn.renrador.app.module.note;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.views.widget.WhiteBoardView;

import com.tendcloud.tenddata.TCAgent;

public class EraserDialog extends DialogFragment {

    private WhiteBoardView whiteBoardView;
    private EraserView.OnEraserCallback callback;
    @BindView(R.id.btn_clean_path)
    LinearLayout btnCleanPath;
    @BindView(R.id.btn_clean_img)
    LinearLayout btnCleanImg;
    @BindView(R.id.btn_clean_all)
    LinearLayout btnCleanAll;
    @BindView(R.id.tv_clear_all)
    TextView tvClearAll;
    @BindView(R.id.tv_clear_img)
    TextView tvClearImg;

    public static EraserDialog newInstance() {
        EraserDialog fragment = new EraserDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must come before onCreateDialog, since the button states are worked out only once, at
     * creation, from whiteBoardView.
     */
    public void setCallback(EraserView.OnEraserCallback callback,WhiteBoardView whiteBoardView) {
        this.callback = callback;
        this.whiteBoardView = whiteBoardView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requests a window without a title before the content view is created; the feature has to
        // be requested before that point.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.eraser_dialog_layout, null);
        ButterKnife.bind(this, view);
        dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        try {
            // Image clearing needs at least one photo. With no WhiteBoardView, both it and
            // clear-all are greyed out and disabled.
            if (whiteBoardView != null && whiteBoardView.getPhotoCount() > 0) {
                btnCleanImg.setEnabled(true);
                tvClearImg.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color));
            } else {
                btnCleanImg.setEnabled(false);
                tvClearImg.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_gray));
            }

            // Clear-all is enabled by photos or trails. For example, 0 photos and 3 trails enables
            // clear-all but leaves image clearing disabled.
            if (whiteBoardView != null && (whiteBoardView.getPhotoCount() > 0 || whiteBoardView.trailsEntityList().size() > 0)) {
                btnCleanAll.setEnabled(true);
                tvClearAll.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color));
            } else {
                btnCleanAll.setEnabled(false);
                tvClearAll.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_gray));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return dialog;
    }

    @OnClick({R.id.btn_clean_path, R.id.btn_clean_img,R.id.btn_clean_all, R.id.btn_close})
    public void onClick(View view) {
        // Dismisses before dispatching, so the dialog closes even when no callback is set, and
        // btn_close needs no work of its own.
        dismiss();
        if (callback != null) {
            switch (view.getId()) {
                case R.id.btn_clean_path:
                    callback.onCleanPath();
                    TCAgent.onEvent(getContext(), "complete_clear_handwriting");
                    break;
                case R.id.btn_clean_img:
                    callback.onCleanImg();
                    break;
                case R.id.btn_clean_all:
                    TCAgent.onEvent(getContext(),"complete_clear_all");
                    callback.onCleanAll();
                    break;
                case R.id.btn_close:
                    break;
            }
        }
    }

    /**
     * Removes this fragment from the manager before show. The same instance is reused by
     * EraserView, so it gets added again on each call; failures are printed, not thrown.
     */
    public void eraserShow(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertDialog dialog;

    /**
     * Dismisses and drops the kept AlertDialog when the fragment leaves its host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
