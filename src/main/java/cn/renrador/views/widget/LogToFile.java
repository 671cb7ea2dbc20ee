/*
 * Appends log text and raw bytes to files on external storage through static methods that share
 * one static logPath. init sets logPath under the app's files directory. Each write method first
 * checks isExternalStorage and returns silently when it is false. Otherwise it replaces logPath
 * with its own directory, creating that directory if missing. e(msg) appends a line to a fixed
 * penLogs file, while e(msg, num) and writeToFile(byte[], num) append to "head" and "data" inside
 * a sync directory chosen by num.
 */
package cn.renrador.views.widget;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogToFile {
    private static String TAG = "LogToFile";
    private static final char VERBOSE = 'v';
    private static final char DEBUG = 'd';
    private static final char INFO = 'i';
    private static final char WARN = 'w';
    private static final char ERROR = 'e';

    /**
     * Directory set by the most recent init or write call; later calls overwrite it, and getSyc
     * reads from it, so a byte write with the wanted num must come just before getSyc.
     */
    private static String logPath = null;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
            Locale.US);

    /**
     * where 1 selects the penLogs subdirectory and any other value selects onOffLogs; the
     * directory itself is not created here.
     */
    public static void init(Context context, int where){
        if(where==1){
        	logPath = getFilePath(context)+"/penLogs";
        }else{
        	logPath = getFilePath(context)+"/onOffLogs";
        }

    }
    private static String getFilePath(Context context){
    	String Path = null;
    	// Uses the app's external files directory when external storage is mounted or built in,
    	// otherwise internal app storage.
    	boolean isSD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable();
    	if(isSD){
    		Path = context.getExternalFilesDir(null).getPath();
    	}else {
    		Path = context.getFilesDir().getPath();
		}
    	return Path;
    }
    public static void e(String msg) {
       writeToFile(msg);

    }
    public static void e(String msg, String num)  {
        writeToFile(msg, num);
    }


    /**
     * Appends msg without a line break to the "head" file of the sync directory for num; errors
     * are printed and dropped.
     */
    private static void writeToFile(String msg,String num) {
        if (!isExternalStorage()) {
            return;
        }
        // num is appended to the directory name with no separator: num "3" gives
        // ".../penLogs/syc3".
        logPath = getSycDirectory()+num;
        String fileNamePath = logPath + "/head";

        File f = new File(logPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            // true opens the file in append mode, so each call adds to it; closing the writer
            // flushes it and closes the stream.
            fos = new FileOutputStream(fileNamePath, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(msg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends msg plus CRLF to a fixed file in a penLogs directory under the external storage
     * root, not in the directory init chose.
     */
    private static void writeToFile(String msg) {
        if (!isExternalStorage()) {
            return;
        }

        String fileName = "gao.txt";
        logPath = Environment
                .getExternalStorageDirectory().getPath()
                + "/Android/data/cn.renrador.app.note/files/penLogs";
        String fileNamePath = logPath + "/" + fileName;

        msg += "\r\n";
        File f = new File(logPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(fileNamePath, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(msg);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ioe2) {
                    ioe2.printStackTrace();
                }
            }
        }
    }
    /**
     * True when external storage is mounted or not removable; every write method returns without
     * writing when this is false.
     */
    public static boolean isExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }
    public static String getSycDirectory(){
        return  Environment.getExternalStorageDirectory().getPath()+"/Android/data/robotsyc/files/penLogs/syc";
    }
    /**
     * Appends the bytes to the "data" file of the sync directory for num, which getSyc reads back.
     */
    public static void  writeToFile(byte[] b,String num){
        if(!isExternalStorage()){
            return;
        }
        logPath=getSycDirectory()+num;

        String abspath=logPath+"/data";
        File file =new File(logPath);
        if(!file.exists()){
            file.mkdirs();
        }
        FileOutputStream fos=null;
        try {
            fos=new FileOutputStream(abspath,true);

            fos.write(b);
            fos.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }
    /**
     * Reads the whole "data" file under the current logPath, 1024 bytes at a time. That path is
     * whatever the most recent init or write call set.
     */
    public byte[]  getSyc() throws IOException{
        // Throws when the file is missing. The 1024 passed to the output stream is only its
        // starting capacity.
        FileInputStream fis=new FileInputStream(logPath+"/data");
        ByteArrayOutputStream out=new ByteArrayOutputStream(1024);
        byte[] b=new byte[1024];
        int len=0;
        while((len=fis.read(b))!=-1){
            out.write(b, 0, len);
        }
        fis.close();
        return out.toByteArray();
    }


}
