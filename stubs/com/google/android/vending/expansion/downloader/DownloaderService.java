/*
 * Stand-in for the expansion-file downloader library, which no registry reached here serves:
 * only the members that OBBDownloaderActivity and OBBDownloaderService use.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

/**
 * The download service. Before downloading it fetches the file list from the licence server; it
 * reports each state to the connected client and keeps the last one in its preferences.
 */
public abstract class DownloaderService extends Service {
    private static final String PREFS = "DownloaderService";

    private int state = IDownloaderClient.STATE_IDLE;
    private int downloadFlags;
    private IDownloaderClient client;

    private final Messenger messenger = new Messenger(new Handler(msg -> {
        switch (msg.what) {
            case DownloaderServiceMarshaller.MSG_PAUSE:
                setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                break;
            case DownloaderServiceMarshaller.MSG_CONTINUE:
                fetchFileList();
                break;
            case DownloaderServiceMarshaller.MSG_SET_FLAGS:
                downloadFlags = msg.arg1;
                break;
            case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
                client = DownloaderClientMarshaller.CreateProxy(msg.replyTo);
                client.onDownloadStateChanged(state);
                break;
        }
        return true;
    }));

    /** The last state a download service of this app reached. */
    static int getStatus(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("status", IDownloaderClient.STATE_IDLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fetchFileList();
        return START_NOT_STICKY;
    }

    private void fetchFileList() {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        if (LicenseServer.fetchFileList(getPackageName()) == null)
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    private void setState(int newState) {
        state = newState;
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("status", newState).apply();
        if (client != null)
            client.onDownloadStateChanged(newState);
    }
}
