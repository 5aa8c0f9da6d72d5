/*
 * Covers three parts of the activity: the startup chain of agreement then download screen, the
 * keyboard dialog opened by ShowEditBox, and the MusicPlayer it creates. Results are delivered by
 * hand through the shadow activity, and the music checks poll private fields because fades run off
 * the main thread.
 */
package com.elsavia.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DKActivityTest {
    private static String startedClass(ShadowActivity shadow) {
        // Peeks without removing, so the same intent can still be taken with
        // getNextStartedActivityForResult.
        return shadow.peekNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void startAsksForAgreementThenExpansionFilesAndFinishesOnRefusal() {
        DKActivity game = Robolectric.setupActivity(DKActivity.class);
        ShadowActivity shadow = shadowOf(game);
        assertEquals(AgreementActivity.class.getName(), startedClass(shadow));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(OBBDownloaderActivity.class.getName(), startedClass(shadow));
        // A download result of 1 is the only one that lets the game keep running.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Result", 1));
        assertFalse(game.isFinishing());

        // A second instance shows that Result 3 closes the game.
        DKActivity leftDownload = Robolectric.setupActivity(DKActivity.class);
        shadow = shadowOf(leftDownload);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Result", 3));
        assertTrue(leftDownload.isFinishing());

        DKActivity refused = Robolectric.setupActivity(DKActivity.class);
        shadow = shadowOf(refused);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        // Refusing the terms ends the game before the download screen is ever asked for.
        assertNull(shadow.peekNextStartedActivityForResult());
    }

    @Test
    public void editBoxSendsEachEditTrimmedWithinMaxLengthAndClosesOnOkBackAndDone() {
        DKActivity game = Robolectric.setupActivity(DKActivity.class);
        game.ShowEditBox("", InputType.TYPE_CLASS_TEXT, "name", 6);
        KeyboardDialog dialog = game.keyboardDialog;
        EditText edit = dialog.findViewById(0x3f050001);
        // Cleared after the dialog opens so that only the edit below is recorded.
        NativeEngine.calls.clear();
        edit.setText(" hero of dawn ");
        // With maxLength 6 the field keeps " hero " (six characters, spaces included) and the
        // engine receives it trimmed to "hero".
        assertEquals(Arrays.asList("Native_ChangedEditText", "hero"), NativeEngine.calls.get(0));
        assertEquals(" hero ", edit.getText().toString());

        // The dialog's button closes it; the next two checks close it with the back key before the
        // IME and with the Done action.
        dialog.findViewById(0x3f050002).performClick();
        assertFalse(dialog.isShowing());

        game.ShowEditBox("x", InputType.TYPE_CLASS_TEXT, "", 0);
        dialog = game.keyboardDialog;
        ((EditText) dialog.findViewById(0x3f050001)).onKeyPreIme(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        game.ShowEditBox("x", InputType.TYPE_CLASS_TEXT, "", 0);
        dialog = game.keyboardDialog;
        ((EditText) dialog.findViewById(0x3f050001)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(dialog.isShowing());
        // Closing with Done also clears the activity's reference, so a later HideEditBox finds
        // nothing to dismiss.
        assertNull(game.keyboardDialog);
    }

    @Test
    public void musicPlaysPausesResumesFadesAndStops() throws Exception {
        // Every data source reports 1000 ms of media and no preparation delay, so players can
        // prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicPlayer music = Robolectric.setupActivity(DKActivity.class).musicPlayer;
        music.play("bgm.ogg", 0.8f);
        // Idling the main looper runs the posted preparation callbacks before isPlaying is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.isPlaying());
        music.pause();
        assertFalse(music.isPlaying());
        music.resume();
        music.setVolume(0.5f);
        assertTrue(music.isPlaying());

        music.fadeOut(100);
        // The fade runs off the main thread, so the test polls every 10 ms, at most 500 times,
        // until the player field is released to null.
        for (int i = 0; i < 500 && ReflectionHelpers.getField(music, "player") != null; i++)
            Thread.sleep(10);
        assertFalse(music.isPlaying());

        music.fadeIn("bgm.ogg", 1f, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.isPlaying());
        music.stop();
        assertFalse(music.isPlaying());

        // A fade-out after play() starts at the played volume and keeps it on its first step.
        for (int i = 0; i < 500 && (int) ReflectionHelpers.getField(music, "volumeLevel") < 100; i++)
            Thread.sleep(10);
        music.play("bgm.ogg", 0.8f);
        shadowOf(Looper.getMainLooper()).idle();
        // A very long fade keeps the next step far off, so the volume after the first step can be
        // read before it changes again.
        music.fadeOut(100000);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(music, "player"));
        assertEquals(0.8f, player.getLeftVolume(), 1e-6f);
        for (int i = 0; i < 1000 && (int) ReflectionHelpers.getField(music, "volumeLevel") == 100; i++)
            Thread.sleep(10);
        Thread.sleep(100);
        // The level has dropped to 99, yet the player's volume is still 0.8.
        assertEquals(99, (int) ReflectionHelpers.getField(music, "volumeLevel"));
        assertEquals(0.8f, player.getLeftVolume(), 1e-6f);

        // play() after pause() releases the paused player before it starts the new one.
        music.pause();
        music.play("bgm.ogg", 0.8f);
        shadowOf(Looper.getMainLooper()).idle();
        // The old player, held from before pause(), has reached END, so it was released.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        music.fadeOut(0);
    }
}
