package com.elsavia.dk;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The app's expansion-file download service; the downloader library does the work.
 */
public class OBBDownloaderService extends DownloaderService
{
}
