/*
 * Stand-in for the expansion-file downloader library, which no registry reached here serves:
 * only the members that OBBDownloaderActivity and OBBDownloaderService use.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Download progress: bytes done of the total, milliseconds left and speed in bytes per
 * millisecond.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
