package com.sysaro.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-file text reads and writes (UTF-8).
 */
public class FileUtils {

    /**
     * Writes data to the file at path, replacing what it held; false when it cannot be written.
     */
    public static boolean saveStrToFile(String data, String path) {
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(String.valueOf(data).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file's text, "" when it is missing or unreadable.
     */
    public static String readStrFromFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Deletes the file or folder with its content, ignoring failures.
     */
    public static void deleteQuietly(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteQuietly(child);
            }
        }
        file.delete();
    }
}
