/*
 * Stand-in for the expansion-file downloader library, which no registry reached here serves:
 * only the members that OBBDownloaderActivity and OBBDownloaderService use.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Expansion file names and paths, and the texts of the download screen.
 */
public class Helpers {
    /** The text of each state, indexed by state - 1. */
    private static final int[] STATE_TEXTS = {
        R.string.state_idle, R.string.state_fetching_url, R.string.state_connecting,
        R.string.state_downloading, R.string.state_completed, R.string.state_paused_by_request,
        R.string.state_paused_wifi_disabled_need_cellular_permission,
        R.string.state_paused_need_cellular_permission, R.string.state_paused_roaming,
        R.string.state_paused_sdcard_unavailable, R.string.state_failed_unlicensed,
        R.string.state_failed_fetching_url, R.string.state_failed_canceled, R.string.state_failed
    };

    /** "main.440.<package>.obb", or "patch..." for a patch file. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, String versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** Where the store puts expansion files: the app's obb folder on external storage. */
    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName()
                + File.separator + fileName;
    }

    /** Where a developer copies expansion files by hand: the app's external files folder. */
    public static String generateSaveFileNameDevelopment(Context c, String fileName) {
        return new File(c.getExternalFilesDir(null), fileName).getPath();
    }

    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        return hasSize(new File(generateSaveFileName(c, fileName)), fileSize, deleteFileOnMismatch);
    }

    public static boolean doesFileExistDev(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        return hasSize(new File(generateSaveFileNameDevelopment(c, fileName)), fileSize, deleteFileOnMismatch);
    }

    /** True when the file is there with exactly fileSize bytes; a wrong size deletes it if asked. */
    private static boolean hasSize(File file, long fileSize, boolean deleteFileOnMismatch) {
        if (!file.exists())
            return false;
        if (file.length() == fileSize)
            return true;
        if (deleteFileOnMismatch)
            file.delete();
        return false;
    }

    /** Bytes per millisecond as KB/s, two decimals. */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /** Milliseconds as h:mm:ss. */
    public static String getTimeRemaining(long durationInMilliseconds) {
        long seconds = durationInMilliseconds / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** "x.xxMB/y.yyMB". */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.US, "%.2fMB/%.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        return STATE_TEXTS[state - 1];
    }
}
