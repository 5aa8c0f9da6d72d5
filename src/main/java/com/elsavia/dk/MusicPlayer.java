/*
 * Plays one looping background track from the app's assets through a single MediaPlayer, and fades
 * its volume in or out on daemon timers. Loading runs as a Runnable posted to the Handler made in
 * the constructor, while volume steps run on timer threads; both share the player field and
 * volumeLevel, which adjustVolume maps to a logarithmic gain scaled by baseVolume. When fadeIn is
 * called while music plays, it stores the request in the pending fields and fades the current
 * track out first, and the end of that fade-out starts the stored track.
 */
package com.elsavia.dk;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer {

	private static final float MAX_VOLUME = 1.0f;
	private static final float MIN_VOLUME = 0.0f;
	private static final int MAX_LEVEL = 100;
	private static final int MIN_LEVEL = 0;
	
	private MediaPlayer	player;
	private float		baseVolume;
	private int			fadeDuration;
	/**
	 * Fade position from 0 to 100; adjustVolume keeps it in this range, and each timer tick moves
	 * it by one.
	 */
	private int			volumeLevel;
	protected Handler 	handler = null;
	/**
	 * Set by fadeIn when a track is already playing, so that the end of fadeOut calls fadeIn again
	 * with the pending values below.
	 */
	boolean				resumeAfterFade = false;
	String				pendingFile;
	float				pendingVolume;
	int					pendingDuration;
	DKActivity			activity;
	boolean				logEnabled = false;
	
	public MusicPlayer(DKActivity activity) {
		this.activity = activity;
		// The no-argument Handler binds to the looper of the constructing thread, so posted
		// loading work runs on that thread.
		this.handler = new Handler();
	}
	
	public void log(final String message) {
		if (logEnabled) {
			Logger.trace(message);
		}
	}
	
	public synchronized void pause() {
		if (player != null) {
			player.pause();
		}
	}
	
	public synchronized void resume() {
		if (player != null) {
			player.start();
		}
	}

	public synchronized boolean isPlaying() {
		return (player != null && player.isPlaying());
	}

	public void play(final String file, final float volume) {
		// The posted task calls stop again before creating a player, which also releases a paused
		// player or one made by an earlier queued task.
		if (isPlaying())
			stop();
		baseVolume = volume;
		
		handler.post(new Runnable() {
			public void run() {
				try {
					// play sound
					AssetFileDescriptor fd = activity.GetAssetMgr().openFd(file);
					stop();
					player = new MediaPlayer();
					player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
					player.prepare();
					player.setLooping(true);
					player.setVolume(volume, volume);
					player.start();
					log("PlayMusic " + file);
				} catch (Exception e) {
					Logger.trace("Exception Play " + file + " " + e.getMessage());
				}
			}
		});
	}
	
	/**
	 * The player is released and nulled even when stopping throws, so later calls see no player.
	 */
	public synchronized void stop() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (Exception e) {
				Logger.trace("Exception Stop " + e.getMessage());
			}
		
			log("StopMusic");
			player.release();
			player = null;
		}
	}
	
	public synchronized void fadeIn(final String file, final float volume, final int duration) {
		// The running track fades out over the previous fadeDuration, not the new duration; the
		// new request waits in the pending fields.
		if (player != null && player.isPlaying()) {
			// save to restart this if at end of fade
			adjustVolume(MusicPlayer.MIN_LEVEL);				
			pendingFile		= file;
			pendingVolume	= volume;
			pendingDuration = duration;
			resumeAfterFade = true;		
			fadeOut(fadeDuration);
		} else {
	
			resumeAfterFade = false;
			// With duration 0 the track starts at the full given volume and level 100; otherwise
			// it starts silent at level 0 and the timer raises it.
			final float playVolume = duration > 0 ? MusicPlayer.MIN_VOLUME : volume;
			volumeLevel = duration > 0 ? MusicPlayer.MIN_LEVEL : MusicPlayer.MAX_LEVEL;
			fadeDuration = duration;
			baseVolume = volume;
			// This still acts on the old player or none; the new player takes its starting gain
			// from playVolume below.
			adjustVolume(MusicPlayer.MIN_LEVEL);		
			handler.post(new Runnable() {
				public void run() {
					try {
						// play sound
						AssetFileDescriptor fd = activity.GetAssetMgr().openFd(file);
						stop();
						player = new MediaPlayer();
						player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
						fd.close();
						player.prepare();
						player.setLooping(true);
						player.setVolume(playVolume, playVolume);
						player.start();			
						log("PlayMusic " + file);
		
						// kick off timer to increment volume
						if (duration > 0) {
							// schedule periodic task to fade in
							final Timer timer = new Timer(true);
							final TimerTask task = new TimerTask() {
								public void run() {
									// Each tick raises the level by one, so a fade-in takes 100
									// ticks.
									adjustVolume(1);
									// turn off timer if at max level
									if (volumeLevel == MusicPlayer.MAX_LEVEL) {
										timer.cancel();
										timer.purge();
									}
								}
							};
		
							// For example, 2000 ms gives 20 ms per step and about 2 s in all;
							// under 100 ms the division gives 0, bumped to 1 ms, so such fades
							// last about 100 ms.
							int stepMillis = duration / MusicPlayer.MAX_LEVEL;
							if (stepMillis == 0) {
								stepMillis = 1;
							}
							timer.schedule(task, stepMillis, stepMillis);					
						}
					} catch (Exception e) {
						Logger.trace("Exception Play " + file + " " + e.getMessage());
					}
				}
			});
		}
	}
	
	public synchronized void fadeOut(final int duration) {
		log("StopMusic " + duration);

		// With duration 0 the level drops straight to 0 and the else branch releases the player at
		// once.
		volumeLevel = duration > 0 ? MusicPlayer.MAX_LEVEL : MusicPlayer.MIN_LEVEL;
		adjustVolume(MusicPlayer.MIN_LEVEL);
		// kick off timer to decrement volume
		if (duration > 0) {		
			// schedule periodic task to fade out
			final Timer timer = new Timer(true);
			final TimerTask task = new TimerTask() {
				public void run() {
					adjustVolume(-1);
					// when at min level, turn off timer
					if (volumeLevel == MusicPlayer.MIN_LEVEL) {
						// This runs on the timer thread, so the player is released off the handler
						// thread, under the same lock as the methods that use it.
						synchronized (MusicPlayer.this) {
							if (player != null) {
								try {
									if (player.isPlaying()) {
										player.stop();
									}
								} catch (Exception e) {
									Logger.trace("Exception Stop " + e.getMessage());
								}
		
								player.release();
								player = null;
		
							}
						}

						// The task cancels its own timer; the current run still finishes, and the
						// fadeIn it calls finds no player and takes its else branch, which clears
						// resumeAfterFade so the pending track starts once.
						timer.cancel();
						timer.purge();
						if (resumeAfterFade) {
							fadeIn(pendingFile, pendingVolume, pendingDuration);
						}
					}
				}
			};
	
			int stepMillis = duration / MusicPlayer.MAX_LEVEL;
			if (stepMillis == 0) {
				stepMillis = 1;
			}
	
			timer.schedule(task, stepMillis, stepMillis);	
		} else {
			if (player != null) {
				try {
					if (player.isPlaying()) {
						player.stop();
					}
				} catch (Exception e) {
					Logger.trace("Exception Stop " + e.getMessage());
				}
	
				player.release();
				player = null;
	
			}
			// As in the timed branch, fadeIn now sees no player, starts the pending track and
			// clears resumeAfterFade.
			if (resumeAfterFade) {
				fadeIn(pendingFile, pendingVolume, pendingDuration);
			}			
		}
	}	
	
	/**
	 * Sets the gain directly, ignoring baseVolume and volumeLevel; the next fade step overwrites
	 * it.
	 */
	public synchronized void setVolume(float volume) {
		if (player != null) {
			log("SetVolume " + volume);
			player.setVolume(volume, volume);			
		}
	}

	private synchronized void adjustVolume(int step) {
		log("UpdateVolume " + step);

        volumeLevel += step;

        if (volumeLevel < MusicPlayer.MIN_LEVEL) { volumeLevel = MusicPlayer.MIN_LEVEL; }
        else if (volumeLevel > MusicPlayer.MAX_LEVEL) { volumeLevel = MusicPlayer.MAX_LEVEL; }

        // Gain is 1 - log(100 - level) / log(100): level 0 gives 0, 50 gives about 0.15, 90 gives
        // 0.5, and 100 gives log 0 = -infinity, so +infinity, clamped to 1 below.
        float newVolume = 1 - (float)Math.log(MusicPlayer.MAX_LEVEL - volumeLevel) / (float)Math.log(MusicPlayer.MAX_LEVEL);

        if (newVolume < MusicPlayer.MIN_VOLUME) { newVolume = MusicPlayer.MIN_VOLUME; }
        else if (newVolume > MusicPlayer.MAX_VOLUME) { newVolume = MusicPlayer.MAX_VOLUME; }

        if (player != null) {
        	// Scaling by baseVolume makes a finished fade-in end at the volume passed to play or
        	// fadeIn.
        	player.setVolume(newVolume * baseVolume, newVolume * baseVolume);
        }
	}
}
