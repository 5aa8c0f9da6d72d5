/*
 * Stand-in for the expansion-file downloader library, which no registry reached here serves:
 * only the members that OBBDownloaderActivity and OBBDownloaderService use.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The client's side of the download service: a stub that receives the service's messages, a
 * proxy through which the service sends them, and the call that starts the service.
 */
public class DownloaderClientMarshaller {
    static final int MSG_STATE_CHANGED = 10;
    static final int MSG_PROGRESS = 11;

    /**
     * Returns 0 once a download has completed; otherwise starts the service and returns 1.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        if (DownloaderService.getStatus(context) == IDownloaderClient.STATE_COMPLETED)
            return 0;
        context.startService(new Intent(context, serviceClass));
        return 1;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        final Messenger messenger = new Messenger(new Handler(msg -> {
            if (msg.what == MSG_STATE_CHANGED) {
                client.onDownloadStateChanged(msg.arg1);
            } else if (msg.what == MSG_PROGRESS) {
                Bundle b = msg.getData();
                client.onDownloadProgress(new DownloadProgressInfo(b.getLong("total"), b.getLong("progress"),
                        b.getLong("timeRemaining"), b.getFloat("speed")));
            }
            return true;
        }));
        final ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null)
                    client.onServiceConnected(new Messenger(service));
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        return new IStub() {
            public Messenger getMessenger() {
                return messenger;
            }

            // Binds only to a running service: connecting does not start a download.
            public void connect(Context c) {
                c.bindService(new Intent(c, serviceClass), connection, 0);
            }

            public void disconnect(Context c) {
                c.unbindService(connection);
            }
        };
    }

    /**
     * The client as the service sees it: each report becomes a message to the client's stub.
     */
    public static IDownloaderClient CreateProxy(final Messenger client) {
        return new IDownloaderClient() {
            public void onServiceConnected(Messenger m) {
            }

            public void onDownloadStateChanged(int newState) {
                send(client, Message.obtain(null, MSG_STATE_CHANGED, newState, 0));
            }

            public void onDownloadProgress(DownloadProgressInfo progress) {
                Message msg = Message.obtain(null, MSG_PROGRESS);
                msg.getData().putLong("total", progress.mOverallTotal);
                msg.getData().putLong("progress", progress.mOverallProgress);
                msg.getData().putLong("timeRemaining", progress.mTimeRemaining);
                msg.getData().putFloat("speed", progress.mCurrentSpeed);
                send(client, msg);
            }
        };
    }

    static void send(Messenger target, Message msg) {
        try {
            target.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
