/*
 * Stand-in for the expansion-file downloader library, which no registry reached here serves:
 * only the members that OBBDownloaderActivity and OBBDownloaderService use.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;

/**
 * The service as its client sees it: each request becomes a message to the service.
 */
public class DownloaderServiceMarshaller {
    static final int MSG_PAUSE = 1;
    static final int MSG_CONTINUE = 2;
    static final int MSG_SET_FLAGS = 3;
    static final int MSG_CLIENT_UPDATED = 4;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            public void requestPauseDownload() {
                DownloaderClientMarshaller.send(service, Message.obtain(null, MSG_PAUSE));
            }

            public void requestContinueDownload() {
                DownloaderClientMarshaller.send(service, Message.obtain(null, MSG_CONTINUE));
            }

            public void setDownloadFlags(int flags) {
                DownloaderClientMarshaller.send(service, Message.obtain(null, MSG_SET_FLAGS, flags, 0));
            }

            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                msg.replyTo = clientMessenger;
                DownloaderClientMarshaller.send(service, msg);
            }
        };
    }
}
