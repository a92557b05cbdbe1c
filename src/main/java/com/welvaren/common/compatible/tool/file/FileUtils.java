package com.welvaren.common.compatible.tool.file;

import java.io.File;

/**
 * File helpers of the compat library.
 */
public class FileUtils {

    public static boolean isFileExist(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * Size in bytes, 0 for a missing file.
     */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * The size in the unit given by type: 1 B, 2 KB, 3 MB, 4 GB.
     */
    public static double FormetFileSize(long size, int type) {
        double value = size;
        for (int i = 1; i < type && i < 4; i++) {
            value /= 1024;
        }
        return value;
    }

    /**
     * Creates the folders above the file at filePath.
     */
    public static boolean makeDirs(String filePath) {
        File folder = new File(filePath).getParentFile();
        return folder != null && (folder.isDirectory() || folder.mkdirs());
    }
}
