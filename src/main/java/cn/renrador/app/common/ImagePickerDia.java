/*
 * Offers two rows: take a photo or pick an image. The fragment itself starts the chosen intent, so
 * its own onActivityResult receives the answer. That method turns the answer into a Uri, passes it
 * to the host only if the host implements ImagePickerListener, and closes the dialog whatever
 * happened. A photo arrives as a bitmap and is first written to a JPEG file.
 */
package cn.renrador.app.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import cn.renrador.app.R;

/**
 * Lets the user take a photo or pick a picture, and hands its Uri to the host activity, which
 * implements ImagePickerListener. It stays open until the camera or gallery answers.
 */
public class ImagePickerDia extends DialogFragment implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the camera's answer from the picker's.
     */
    private static final int REQUEST_TAKE = 1;
    private static final int REQUEST_PICK = 2;

    public interface ImagePickerListener {
        void onImagePickResult(Uri uri);
    }

    public static ImagePickerDia newInstance() {
        return new ImagePickerDia();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_picker, container, false);
        view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_pick_photo).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_take_photo) {
            // No output Uri is given, so the camera returns only a small bitmap, under the extra
            // named "data".
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE);
        } else {
            // Any click other than the camera row opens the content picker, limited to images.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // uri stays null on a cancel, when no data comes back, or when saving fails; the host is
        // then not called.
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_PICK) {
                uri = data.getData();
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                uri = save((Bitmap) data.getExtras().get("data"));
            }
        }
        if (uri != null && getActivity() instanceof ImagePickerListener) {
            ((ImagePickerListener) getActivity()).onImagePickResult(uri);
        }
        // Dismissed in every case, so a cancelled choice also closes the dialog.
        dismiss();
    }

    /**
     * The camera answers with a small picture; it is kept in the cache folder for the upload.
     */
    private Uri save(Bitmap bitmap) {
        // The timestamp in the name keeps earlier pictures from being overwritten.
        File file = new File(getActivity().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }
}
