/*
 * A dialog fragment offering insert actions: a page, a gallery photo, a camera photo, or a PDF,
 * PPT or Word import. Each button maps to one InsertView.InsertCallback method. Taking a photo
 * first requests the camera permission through RxPermissions, which is created in
 * onActivityCreated. The callback is called only once it is granted; otherwise a toast explains
 * the permission is needed.
 */
package cn.renrador.app.module.note;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.app.utils.PPWriteToast;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.tendcloud.tenddata.TCAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class InsertDialog extends DialogFragment {

    private InsertView.InsertCallback callback;
    private RxPermissions rxPermissions;

    public static InsertDialog newInstance() {
        InsertDialog fragment = new InsertDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a callback the buttons do nothing at all, not even dismiss, so this must be set
     * before showing.
     */
    public void setCallback(InsertView.InsertCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.insert_dialog_layout, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getContext()).setView(view).create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because RxPermissions needs the host activity. takePhoto therefore only
        // works once the activity has been created.
        rxPermissions = new RxPermissions(getActivity());
    }

    @OnClick({R.id.btn_insert_page, R.id.btn_insert_photo, R.id.btn_take_photo, R.id.btn_import_pdf, R.id.btn_import_ppt, R.id.btn_import_word, R.id.btn_close})
    public void onClick(View view) {
        if (callback != null) {
            switch (view.getId()) {
                case R.id.btn_insert_page:
                    callback.onPageInsert();
                    break;
                case R.id.btn_insert_photo:
                    callback.onInsertPhoto();
                    TCAgent.onEvent(getActivity(),"click_insert_picture");
                    break;
                case R.id.btn_take_photo:
                    takePhoto();
                    break;
                case R.id.btn_import_pdf:
                    callback.onImportPDF();
                    break;
                case R.id.btn_import_ppt:
                    callback.onImportPPT();
                    break;
                case R.id.btn_import_word:
                    callback.onImportWord();
                    break;
                case R.id.btn_close:
                    break;
            }
            // Runs for every button, including take photo. The permission result then arrives
            // after the dialog is gone and still calls the kept callback.
            dismiss();
        }
    }

    /**
     * Passes the boolean from the permission request: true calls onTakePhoto, false shows a long
     * toast.
     */
    private void takePhoto() {
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            callback.onTakePhoto();
                        } else {
                            PPWriteToast.show(getContext(), R.string.camera_permission, Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
