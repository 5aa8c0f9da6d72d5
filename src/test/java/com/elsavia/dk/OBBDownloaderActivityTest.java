/*
 * Drives the expansion-file screen through its outcomes, each read from the Result extra of its
 * result intent: 1 when a valid file is found, 3 when it is left early, 5 when verification fails
 * and the user cancels. Files are made under the store and development paths Helpers builds, and a
 * cache file records a checked file by name and timestamp. Background checks and service messages
 * complete on the main looper, so tests idle it before reading views.
 */
package com.elsavia.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OBBDownloaderActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The main expansion file's name, from which Helpers derives both paths below.
     */
    private final String fileName = Helpers.getExpansionAPKFileName(app, true, "440");
    private final File storeFile = new File(Helpers.generateSaveFileName(app, fileName));
    private final File devFile = new File(Helpers.generateSaveFileNameDevelopment(app, fileName));
    /**
     * The cache the activity reads, one line per file as name,lastModified; a matching line skips
     * the background check.
     */
    private final File cacheFile = new File(app.getExternalFilesDir(null), "cacheFile.txt");

    /** A sparse file of the release's size. */
    private static void makeObb(File file) throws Exception {
        // The expansion folder may not exist yet in Robolectric's file system.
        file.getParentFile().mkdirs();
        try (RandomAccessFile obb = new RandomAccessFile(file, "rw")) {
            // setLength gives the file the first release's size without writing data.
            obb.setLength(AppConfig.RELEASES[0].fileSize);
        }
    }

    private static int result(OBBDownloaderActivity screen) {
        // Reads 0 when the result intent has no Result extra.
        return shadowOf(screen).getResultIntent().getIntExtra("Result", 0);
    }

    /** Runs the main looper until the background check is done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 tries of 10 ms, about 5 seconds, idling the main looper each time so results
        // posted from the background thread are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(OBBDownloaderActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void presentFilesWithValidCacheGiveResult1AtOnce() throws Exception {
        makeObb(storeFile);
        try (FileWriter cache = new FileWriter(cacheFile)) {
            // The name and the file's own lastModified make a matching cache line, so the screen
            // finishes inside setup with no background work.
            cache.write(fileName + "," + storeFile.lastModified() + "\n");
        }
        OBBDownloaderActivity screen = Robolectric.setupActivity(OBBDownloaderActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals(1, result(screen));
    }

    @Test
    public void presentFilesWithoutCacheAreCheckedInBackgroundAndCached() throws Exception {
        makeObb(devFile);
        OBBDownloaderActivity screen = Robolectric.setupActivity(OBBDownloaderActivity.class);
        await(screen::isFinishing);
        assertEquals(1, result(screen));
        // The background check wrote the cache, so a later start would take the fast path of the
        // first test.
        assertTrue(screen.isCacheValid());
    }

    @Test
    public void choosingStoreDataDeletesTheDevelopmentCopy() throws Exception {
        makeObb(storeFile);
        makeObb(devFile);
        OBBDownloaderActivity screen = Robolectric.setupActivity(OBBDownloaderActivity.class);
        // With both copies present the screen asks which to use; item 0 keeps the store copy and
        // deletes the development one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Select OBB to use", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
        assertTrue(storeFile.exists());
        assertFalse(devFile.exists());
        await(screen::isFinishing);
        assertEquals(1, result(screen));
    }

    @Test
    public void missingFilesStartTheServiceWhichReportsUnlicensed() {
        OBBDownloaderService service = Robolectric.setupService(OBBDownloaderService.class);
        // Binding to the service's class returns this service's own binder, so screen and service
        // talk in process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OBBDownloaderService.class), service.onBind(null));
        OBBDownloaderActivity screen = Robolectric.setupActivity(OBBDownloaderActivity.class);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OBBDownloaderService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the start command is run by hand; the
        // service reports the unlicensed state and the screen stays open.
        service.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.state_failed_unlicensed), text(screen, R.id.statusText));
        assertFalse(screen.isFinishing());

        // Pause and resume reach the service, whose state messages set the status and the button.
        screen.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        Button pause = screen.findViewById(R.id.pauseButton);
        // The first click shows paused by request and turns the button into resume; the second
        // sends resume and the service's state brings back the unlicensed text.
        pause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.state_paused_by_request), text(screen, R.id.statusText));
        assertEquals(screen.getString(R.string.text_button_resume), pause.getText().toString());
        pause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.state_failed_unlicensed), text(screen, R.id.statusText));

        screen.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
        View approve = screen.findViewById(R.id.approveCellular);
        assertEquals(View.VISIBLE, approve.getVisibility());
        screen.findViewById(R.id.wifiSettingsButton).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Resuming over cellular hides the approval panel at once; the status comes back from the
        // service after the looper runs.
        screen.findViewById(R.id.resumeOverCellular).performClick();
        assertEquals(View.GONE, approve.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.state_failed_unlicensed), text(screen, R.id.statusText));

        // 100 MB total, 25 MB done, 90000 ms left and 2.048 bytes per ms, shown as 25%, 2.048 ×
        // 1000 / 1024 = 2.00 KB/s and 0:01:30.
        screen.onDownloadProgress(new DownloadProgressInfo(100L << 20, 25L << 20, 90_000, 2.048f));
        assertEquals("25.00MB/100.00MB", text(screen, R.id.progressAsFraction));
        assertEquals("25%", text(screen, R.id.progressAsPercentage));
        assertEquals("2.00 KB/s", text(screen, R.id.progressAverageSpeed));
        assertTrue(text(screen, R.id.progressTimeRemaining).endsWith("0:01:30"));
    }

    @Test
    public void leavingBeforeAResultGivesResult3() {
        ActivityController<OBBDownloaderActivity> controller = Robolectric.buildActivity(OBBDownloaderActivity.class).setup();
        // Pausing and stopping before any outcome sets Result 3.
        controller.pause().stop();
        assertEquals(3, result(controller.get()));
    }

    @Test
    public void failedVerificationOffersCancelWithResult5() throws Exception {
        OBBDownloaderActivity screen = Robolectric.setupActivity(OBBDownloaderActivity.class);
        // No file exists, so the completed download fails verification and the pause button stays
        // visible as the way out.
        screen.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        String failed = screen.getString(R.string.text_validation_failed);
        await(() -> text(screen, R.id.statusText).equals(failed));
        assertEquals(failed, text(screen, R.id.statusText));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pauseButton).getVisibility());
        screen.findViewById(R.id.pauseButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(5, result(screen));
    }
}
