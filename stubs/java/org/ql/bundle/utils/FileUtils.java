// Stand-in for the private org.ql.bundle library: file names, folder sizes and counts, folder clean-up.
package org.ql.bundle.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /** Deletes everything inside the folder and keeps the folder; true when nothing failed. */
    public static boolean deleteFilesInDir(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return true;
        }
        boolean ok = true;
        for (File file : files) {
            if (file.isDirectory()) {
                ok &= deleteFilesInDir(file.getPath());
            }
            ok &= file.delete();
        }
        return ok;
    }

    /** Number of files in the folder and its sub-folders. */
    public static int getFileNums(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                count += file.isDirectory() ? getFileNums(file.getPath()) : 1;
            }
        }
        return count;
    }

    /** Bytes as text with three decimals; bytes are rounded up (0 gives "0.001B"), 1536 gives "1.500KB". */
    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 1024) {
            return String.format(Locale.US, "%.3fB", byteNum + 0.0005);
        } else if (byteNum < 1024 * 1024) {
            return String.format(Locale.US, "%.3fKB", byteNum / 1024d);
        } else if (byteNum < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.3fMB", byteNum / 1048576d);
        }
        return String.format(Locale.US, "%.3fGB", byteNum / 1073741824d);
    }

    /** Size of the folder's contents as text (see byte2FitMemorySize); "" when it is not a folder. */
    public static String getDirSize(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() ? byte2FitMemorySize(getDirLength(dir)) : "";
    }

    private static long getDirLength(File dir) {
        long length = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                length += file.isDirectory() ? getDirLength(file) : file.length();
            }
        }
        return length;
    }

    /** Extension without the dot, "" when the last path segment has none. */
    public static String getFileExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static String getFileName(String filePath) {
        return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }
}
