/*
 * Copies this process's logcat lines tagged testpoint into one text file per day under a fixed
 * storage directory. getInstance builds the single helper, and its constructor creates that
 * directory. start() runs a LogReader on a new thread; the reader launches logcat, keeps lines
 * containing the process id and appends them with a timestamp. stop() interrupts that thread and
 * destroys logcat, and a later start() builds a fresh reader and file stream.
 */
package cn.renrador.pen.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

public class LogCatHelper {

    private static LogCatHelper instance = null;
    private String dir_path;
    private int myPid;
    private static String filePath;
    private Thread logThread;
    private LogReader logReader;

    /**
     * Builds the helper on the first call only; later calls return it and ignore the context they
     * are given.
     */
    public static LogCatHelper getInstance(Context mContext) {
        if (instance == null) {
            instance = new LogCatHelper(mContext.getApplicationContext());
        }
        return instance;
    }

    private LogCatHelper(Context mContext) {
        myPid = android.os.Process.myPid();
        dir_path = "/storage/emulated/0/Android/data/cn.robotdemo.dragron.chanxian/files" + "/renraDorLog";
        File dirFile = new File(dir_path);
        if (!dirFile.exists()) {
            // Creates the directory with any missing parents; the reader later creates the day's
            // file inside it.
            dirFile.mkdirs();
        }
    }

    /**
     * Builds a new reader thread when there is none or the last one has ended; calling start()
     * while it runs does nothing.
     */
    public void start() {
        if (logThread == null || logThread.getState() == Thread.State.TERMINATED) {
            logReader = new LogReader(myPid, dir_path);
            logThread = new Thread(logReader);
        }
        // A thread just built is not alive, so it is started; a running one is left alone, since
        // starting the same thread twice throws.
        if(!logThread.isAlive()){
            logThread.start();
        }

    }

    public void stop() {
        if (logThread != null) {
            logThread.interrupt();
            // An interrupt does not end a blocked read; ending logcat closes its output, so the
            // reader's loop ends.
            Process process = logReader.process;
            if (process != null) {
                process.destroy();
            }
            // Clearing the reference makes the next start() build a new reader rather than restart
            // this one.
            logThread = null;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static class LogTimestamps {
        public static String dayStamp() {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            return df.format(System.currentTimeMillis());
        }

        public static String dateTimeStamp() {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return df.format(System.currentTimeMillis());
        }
    }

    private class LogReader implements Runnable {
        private String command;
        private String pid;
        private File file;
        private FileOutputStream output;
        private volatile Process process;
        private BufferedReader reader;

        public File getFile() {
            return file;
        }

        public LogReader(int myPid, String dirPath) {
            // Kept as text for the substring test in run(): a line passes if these digits appear
            // anywhere in it.
            pid = myPid + "";
            try {
                file = new File(dirPath, LogTimestamps.dayStamp() + ".txt");
                if (!file.exists()) {
                    file.createNewFile();
                }
                filePath = file.getPath();
                // Opened in append mode, so a second start on the same day adds to that day's
                // file; if opening fails, output stays null and run() reads logcat without writing
                // anything.
                output = new FileOutputStream(file, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.command = "logcat -s testpoint";
        }

        @Override
        public void run() {
            try {
                // Stored in the volatile field so stop(), running on another thread, sees the
                // process and can destroy it.
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()), 1024);

                String line;
                // A stop() that came before logcat started is seen here as the interrupt.
                while (!Thread.currentThread().isInterrupted() && (line = reader.readLine()) != null) {
                    if (line.length() == 0) {
                        continue;
                    }
                    if (output != null && line.contains(pid)) {
                        // Each entry is the local time, a tab, the logcat line and CRLF, encoded
                        // with the platform default charset.
                        output.write((LogTimestamps.dateTimeStamp() + "\t" + line + "\r\n")
                                .getBytes());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                try {
                    if (reader != null) {
                        reader.close();
                        reader = null;
                    }
                    if (output != null) {
                        output.close();
                        output = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
