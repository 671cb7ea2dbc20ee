/*
 * Shows a small action dialog for one local photo and reports the chosen action to the hosting
 * Activity. The photo entry travels in the fragment arguments and is read back in onCreate. The
 * share button hands that entry to the host's shareImage, and the select button calls
 * startEditMode instead. Either button closes the dialog afterwards.
 */
package cn.renrador.app.module.iresource;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;

public class LocalPhotoDialog extends DialogFragment {

    /**
     * Contract the host Activity has to implement; onAttach rejects any other host.
     */
    interface DialogCallback {
        void startEditMode();
        void shareImage(LocalPhotoAdapter.ImageEntity entity);
    }
    private DialogCallback callback;
    private LocalPhotoAdapter.ImageEntity entity;

    /**
     * Stores the entry under the "data" argument, which needs the entry to be Parcelable, so it is
     * restored when the system recreates the fragment.
     */
    public static LocalPhotoDialog newInstance(LocalPhotoAdapter.ImageEntity entity) {
        LocalPhotoDialog dia = new LocalPhotoDialog();
        Bundle arg = new Bundle();
        arg.putParcelable("data",entity);
        dia.setArguments(arg);
        return dia;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once on a host that lacks the callback, so onClicked can call it without a
        // check.
        if(!(context instanceof DialogCallback)) {
            throw new RuntimeException(context.toString() + " must implement DialogCallback");
        }
        callback = (DialogCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the Activity it has left.
        callback = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            entity = getArguments().getParcelable("data");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_local_photo_dia,null);
        // Binding the inflated view wires both buttons to onClicked; the dialog itself adds only a
        // title and a cancel button.
        ButterKnife.bind(this,contentView);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.operation)
                .setView(contentView)
                .setNegativeButton(R.string.cancel,null)
                .create();
    }

    @OnClick({R.id.btn_share,R.id.btn_select}) void onClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                callback.shareImage(this.entity);
                break;
            case R.id.btn_select:
                callback.startEditMode();
                break;

        }
        dismiss();
    }

}
