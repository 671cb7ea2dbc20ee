/*
 * Appends text lines to files, writes a PDF and saves a view snapshot as a JPEG, all under the one
 * directory held in the static logPath. init chooses that directory below the app's files area and
 * records the screen size in pixels. The text and PDF writers return without writing until init
 * has run. Each writer opens a new stream on every call, and all state is static and shared by
 * every caller.
 */
package cn.renrador.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import cn.renrador.utils.log.CLog;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 写日志到文件 ：请注意手机的读写权限
 */


public class LogToFile {
    private static String TAG = "LogToFile";
    private static final char VERBOSE = 'v';
    private static final char DEBUG = 'd';
    private static final char INFO = 'i';
    private static final char WARN = 'w';
    private static final char ERROR = 'e';

    /**
     * Base directory for every file this class writes; null until init runs, and because it is
     * public and not final, any caller can also replace it.
     */
    public static String logPath = null;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

    /**
     * Must run before any write: every writer returns early while logPath is null. A type of 1
     * selects penLogs, and any other value selects share. Screen size is stored here for
     * loadBitmapFromView.
     */
    public static void init(Context context, int type) {
        if (type == 1) {
            logPath = getFilePath(context) + "/penLogs";
        } else {
            logPath = getFilePath(context) + "/share";
        }
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

    }

    /**
     * Uses the app-specific external files directory when external storage is mounted or is built
     * in (not removable); otherwise it uses the internal files directory.
     */
    public static String getFilePath(Context context) {
        String cachePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalFilesDir(null).getPath();
        } else {
            cachePath = context.getFilesDir().getPath();
        }
        return cachePath;
    }

    /**
     * Same as writeToFile, so the content goes to the shared log_.log file.
     */
    public static void d(String content) {
        writeToFile(content);
    }


    /**
     * 追加写入数据到日志文件中去
     *
     * @param message 写入的内容
     */
    public static void writeToFile(String message) {
        // Before init the message is dropped rather than buffered, and the drop is reported
        // through CLog.
        if (logPath == null) {
            CLog.e(TAG, "logPath == null ，未初始化LogToFile");
            return;
        }

        String name = "log_";
        // Every call targets the same file: a logPath ending in /penLogs gives /penLogs/log_.log,
        // so messages from the whole app build up in one growing file.
        String fileName = logPath + "/" + name + ".log";

        // The newline makes each call one line in the file.
        String needWriteMessage = message + "\n";
        Log.e("fileName", fileName);

        // Creates the directory chain on first use; the mkdirs result is ignored, so a failure
        // shows up as a FileNotFoundException when the stream is opened.
        File fullPath = new File(logPath);
        if (!fullPath.exists()) {
            fullPath.mkdirs();
        }
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            // The true argument opens in append mode, so earlier lines are kept.
            out = new FileOutputStream(fileName, true);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(needWriteMessage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedWriter flushes its buffer and closes the wrapped stream;
                // writer stays null if opening the file failed.
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param message 写入到文件
     * @param name    文件名称
     */
    public static void writeToTextFile(String message, String name) {
        // Unlike writeToFile, nothing is logged when init has not run.
        if (logPath == null) {
            return;
        }

        String needWriteMessage = message + "\n";
        // name is relative to logPath, so "notes.txt" becomes logPath/notes.txt.
        String fileName = logPath + "/" + name;

        File fullPath = new File(logPath);
        if (!fullPath.exists()) {
            fullPath.mkdirs();
        }
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            // Append mode, so repeated calls with the same name add lines to one file.
            out = new FileOutputStream(fileName, true);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(needWriteMessage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Screen size in pixels from init; both stay 0 until then, and loadBitmapFromView sizes its
     * bitmap from them.
     */
    private static int width;
    private static int height;

    /**
     * Writes content as one paragraph to logPath/pdf_save_address, replacing any file already
     * there, because this stream is not opened for append.
     */
    public static void textTransformPdf(String content, String pdf_save_address) {
        if (logPath == null) {
            return;
        }
        String fileName = logPath + "/" + pdf_save_address;
        File fullPath = new File(logPath);
        if (!fullPath.exists()) {
            fullPath.mkdirs();
        }
        Document doc = new Document();
        try {
            FileOutputStream out = new FileOutputStream(fileName);
            // The writer must be attached before open so the document has an output; closing the
            // document then completes the PDF.
            PdfWriter.getInstance(doc, out);
            doc.open();
            // 设置总的页数
            doc.setPageCount(2);
            Paragraph paragraph = new Paragraph(content, setChineseFont());
            doc.add(paragraph);
            doc.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the font cannot be created. STSong-Light with UniGB-UCS2-H is an iText
     * Asian CJK font, not embedded; the size is 12 points.
     */
    public static Font setChineseFont() {
        //指定字体字号
        try {
            BaseFont bf = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
            return new Font(bf, 12.00f, Font.NORMAL);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 删除指定文件
     */
    public static boolean deleteTextFile(String name) {
        // name is used as a full path and is not joined to logPath the way writeToTextFile does.
        File file = new File(name);
        // Returns true only when an existing regular file was deleted; a missing path, a directory
        // or a failed delete all give false.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 把 view 绘制成图片并保存为 share.jpg
     *
     * @return 图片所在目录的路径，失败时为空字符串
     */
    public static String viewSaveToImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        // 把一个View转换成图片
        Bitmap cachebmp = loadBitmapFromView(view);

        String imagePath = "";
        FileOutputStream fos;
        try {
            File file = new File(logPath);
            // Fixed name, so each snapshot replaces the previous share.jpg in logPath.
            String fileName = logPath + "/" + "share" + ".jpg";
            if (!file.exists()) {
                file.mkdirs();
            }
            fos = new FileOutputStream(fileName);

            // The directory path is taken before the image is written, so it is still returned if
            // compressing or closing fails; only an exception before this line leaves the empty
            // string.
            imagePath = file.getAbsolutePath();
            // JPEG at quality 90 on the 0 to 100 scale.
            cachebmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();// 释放资源
        return imagePath;
    }

    private static Bitmap loadBitmapFromView(View view) {
        view.getWidth();
        view.getHeight();
        // The bitmap is sized to the whole screen from init, not to the view: at 1080 × 1920 with
        // 4 bytes per ARGB_8888 pixel, that is 8,294,400 bytes. init must run first, because
        // createBitmap rejects a width or height of 0.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        view.layout(0, 0, width, height);// 相当于设置了视图大小
        view.draw(c);// 把视图绘制到画布上
        return bmp;
    }

}
