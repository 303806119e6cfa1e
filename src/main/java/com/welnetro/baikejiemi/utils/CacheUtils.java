/*
 * Measures and clears the app's cache: always the internal cache directory, plus the external
 * cache directory when external storage is mounted. Sizes are summed recursively in bytes and
 * turned into a short display string. Clearing deletes each cache tree depth-first, including the
 * cache directory itself.
 */
package com.welnetro.baikejiemi.utils;

import android.content.Context;
import android.os.Environment;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    /**
     * 计算总缓存量
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        Logger.d("context.getCacheDir():" + context.getCacheDir());
        Logger.d("context.getExternalCacheDir():" + context.getExternalCacheDir());

        // The external cache dir can be null; getFolderSize then counts it as empty.
        long cacheSize = getFolderSize(context.getCacheDir());

        // The external cache is counted only when storage reports mounted; otherwise the total
        // covers the internal cache alone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 外部存储可用
            Logger.d("MEDIA_MOUNTED ........ ");

            long externalSize = getFolderSize(context.getExternalCacheDir());
            Logger.d("externalSize:" + externalSize);
            cacheSize += externalSize;
        }
        Logger.d("cacheSize:" + cacheSize);
        return formatFileSize(cacheSize);
    }

    /**
     * 清除应用内部缓存目录和外部存储缓存目录
     */
    public static void clearCache(Context context) {
        // 清除应用内部的缓存
        boolean deleted = deleteDir(context.getCacheDir());
        Logger.d("b:" + deleted);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 清除外部存储的缓存
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     * @return boolean Returns "true" if all deletions were successful.
     * If a deletion fails, the method stops attempting to
     * delete and returns "false".
     */
    public static boolean deleteDir(File dir) {
        // A missing or null directory returns false, which clearCache only logs.
        boolean isDir = dir != null && dir.exists();
        if (isDir) {
            // Children go first because a directory can only be removed once empty; a plain file
            // skips this block and is deleted directly below.
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                // list() gives null when the directory cannot be read, and the directory is then
                // deleted as it stands, which fails if it still has entries.
                if (children == null) {
                    return dir.delete();
                }
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    // Stops at the first failure, but entries already deleted stay deleted, so a
                    // false result can leave a partly cleared tree.
                    if (!success) {
                        return false;
                    }
                }
            }
            // 目录此时为空，可以删除
            return dir.delete();
        }
        // Reached only when the path is null or missing, so this is always false.
        return isDir;
    }

    /**
     * 获取文件或目录的大小，单位(b)
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        // A regular file has no listing, so passing one directly returns 0; file lengths are added
        // only for entries found inside a directory.
        File[] fileList = file == null ? null : file.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    // Recursion sums nested directories, and a directory adds no length of its
                    // own.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(double fileSize) {
        String fileSizeString = "";
        double kiloBytes = fileSize / 1024;
        // Anything under 1024 bytes gives the fixed '0K'; for example 512 bytes is 0.5 kilobytes
        // and shows '0K'.
        if (kiloBytes < 1) {
            fileSizeString = "0K";
        } else {
            double megaBytes = kiloBytes / 1024;
            if (megaBytes < 1) {
                // Kilobytes round half up to a whole number: 1536 bytes is 1.5 KB and shows '2KB'.
                fileSizeString = new BigDecimal(Double.toString(kiloBytes)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gigaBytes = megaBytes / 1024;
                if (gigaBytes < 1) {
                    // Megabytes and larger units keep two decimals: 5,242,880 bytes is exactly 5
                    // MB and shows '5.00MB'.
                    fileSizeString = new BigDecimal(Double.toString(megaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double teraBytes = gigaBytes / 1024;
                    if (teraBytes < 1) {
                        fileSizeString = new BigDecimal(Double.toString(gigaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        fileSizeString = new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }
}
