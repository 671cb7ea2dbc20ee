/*
 * Previews one note image in a dialog, scaled by how many images are being shared, and opens the
 * full file in an image viewer when the preview or the look link is tapped. The path and count
 * come in as fragment arguments and are read in onCreate before onCreateDialog builds the view.
 * Private helpers centre or stack two bitmaps, save a bitmap as a JPEG in the data directory, and
 * rescale a saved file to a given width or height.
 */
package cn.renrador.app.module.iresource;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.app.config.CacheConfig;
import cn.renrador.app.utils.helper.BitmapHelper;

import java.io.File;
import java.io.FileOutputStream;

public class NoteShareDialog extends DialogFragment {

    String path;
    int count;

    @BindView(R.id.ibtn_share_photo)
    ImageView image;

    /**
     * Carries the path and count as arguments so they are restored along with the fragment.
     */
    public static NoteShareDialog newInstance(String path, int count) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putInt("count", count);
        NoteShareDialog fragment = new NoteShareDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            path = getArguments().getString("path");
            count = getArguments().getInt("count");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_note_share_dia, null);
        ButterKnife.bind(this, dialogView);

        // The count picks the size passed to compressToTargetSize: 1 gives 32, 2 to 3 give 16, 4
        // to 6 give 8 and 7 to 9 give 4; any other count, such as 0 or 12, keeps the default 4. A
        // count of 5 therefore passes 8.
        int targetSize = 4;
        switch (count) {
            case 1:
                targetSize = 32;
                break;
            case 2:
            case 3:
                targetSize = 16;
                break;
            case 4:
            case 5:
            case 6:
                targetSize = 8;
                break;
            case 7:
            case 8:
            case 9:
                targetSize = 4;
                break;

        }


        // A null result leads to the dialog without a preview below.
        final Bitmap bmp = BitmapHelper.instance(path).compressToTargetSize(path, targetSize);

        if (bmp != null) {
            image.setImageBitmap(bmp);
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.share_photo))
                    .setView(dialogView)
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The preview bitmap is recycled on either button, once the image
                            // view no longer shows it.
                            image.setImageDrawable(null);
                            bmp.recycle();
                        }
                    })
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            image.setImageDrawable(null);
                            bmp.recycle();
                        }
                    })
                    .create();

        } else {
            // A picture that cannot be read gets the same dialog without its preview.
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.share_photo))
                    .setView(dialogView)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.confirm), null)
                    .create();
        }

        return dialog;
    }

    @OnClick({R.id.ibtn_share_photo, R.id.tv_look})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_share_photo:
            case R.id.tv_look:
                // The preview image and the look link both open this same viewer intent for the
                // stored path; the read grant lets the viewer open a content URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    String authori = "cn.renrador.app.notehandwrite.provider";
                   uri  = FileProvider.getUriForFile(getActivity(), authori
                            ,new File(path));
                }else {
                    uri = Uri.fromFile(new File(path));
                }
                intent.setDataAndType(uri, "image/*");
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Returns a new bitmap with the size and config of the first, with the first drawn at the
     * origin and the second centred on it. For example, a 100x100 first and a 40x20 second put the
     * second's corner at (30, 40). Neither input is recycled.
     */
    private Bitmap mergeOneBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), firstBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, new Matrix(), null);
        canvas.drawBitmap(secondBitmap, (firstBitmap.getWidth() - secondBitmap.getWidth()) / 2, (firstBitmap.getHeight() - secondBitmap.getHeight()) / 2, null);
        return bitmap;
    }

    /**
     * 将两张图片拼成一张
     *
     * @param oneBitmap 图一
     * @param twoBitmap 图二
     * @return 合并后的新图
     */
    private Bitmap mergenJPG(Bitmap oneBitmap, Bitmap twoBitmap) {
        // The output is as wide as the first image and as tall as both together. For example,
        // 300x200 over 300x100 gives 300x300, with the second starting at row 200; any part of a
        // wider second image beyond that width is cut off.
        int outWidth = oneBitmap.getWidth();
        int outHeight = oneBitmap.getHeight() + twoBitmap.getHeight();
        Bitmap dstBit = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBit);
        // White fills any area a narrower second image leaves uncovered.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        int top = 0;
        Rect srcRect = new Rect(0, 0, oneBitmap.getWidth(), oneBitmap.getHeight());
        Rect dstRect = new Rect();
        dstRect.set(0, top, oneBitmap.getWidth(), top + oneBitmap.getHeight());
        canvas.drawBitmap(oneBitmap, srcRect, dstRect, paint);
        top += oneBitmap.getHeight();
        // Both inputs are recycled once drawn, so callers cannot use them after this call.
        oneBitmap.recycle();

        srcRect = new Rect(0, 0, twoBitmap.getWidth(), twoBitmap.getHeight());
        dstRect = new Rect();
        dstRect.set(0, top, twoBitmap.getWidth(), top + twoBitmap.getHeight());
        canvas.drawBitmap(twoBitmap, srcRect, dstRect, paint);
        top += twoBitmap.getHeight();
        twoBitmap.recycle();

        return dstBit;
    }


    /**
     * Writes the bitmap as a quality-100 JPEG to a fixed file name in the data directory,
     * replacing any earlier file. It returns that file only when compress reports success; any
     * exception is printed and null is returned.
     */
    private File createFile(Bitmap outBitmap) {
        boolean result = false;
        File dstFile = new File(CacheConfig.Dir.DIR_NAME_DATA + "mergenshare.jpg");
        if (dstFile != null) {
            if (dstFile.exists()) {
                dstFile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(dstFile);
                result = outBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
                fos.close();
                // The source bitmap is recycled only after the stream closes without an error;
                // after an exception it is left as is.
                outBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result) {
            return dstFile;
        }
        return null;
    }

    /**
     * First reads only the dimensions, then scales the fully decoded image so its width equals the
     * target and the height keeps the ratio. For example, 1000x800 scaled to width 500 gives a
     * scale of 0.5 and a 500x400 result.
     */
    private Bitmap compressBmpWithWidth(File dstFile, double targetwidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dstFile.getAbsolutePath(), options);
        double sacle = targetwidth / options.outWidth;
        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        // 调整图片的缩放比例
        matrix.postScale((float) sacle, (float) sacle);
        return Bitmap.createBitmap(BitmapFactory.decodeFile(dstFile.getAbsolutePath()), 0, 0, options.outWidth, options.outHeight, matrix,
                true);
    }

    /**
     * Works like the width version, but the ratio comes from the height. For example, 1000x800
     * scaled to height 400 gives 0.5 and a 500x400 result.
     */
    private Bitmap compressBmpWithHight(File dstFile, double targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dstFile.getAbsolutePath(), options);
        double sacle = targetHeight / options.outHeight;
        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        // 调整图片的缩放比例
        matrix.postScale((float) sacle, (float) sacle);
        return Bitmap.createBitmap(BitmapFactory.decodeFile(dstFile.getAbsolutePath()), 0, 0, options.outWidth, options.outHeight, matrix,
                true);
    }


}
