/*
 * Vibrates and plays a short sound resource once per scan, then reports completion to a
 * MediaPlayer.OnCompletionListener. The first playBeepSoundAndVibrate call loads the sound into
 * the pool and plays it once loading finishes; later calls play it directly. Completion is timed
 * rather than reported by the pool: playSound posts a Runnable delayed by the sound's length,
 * pause and stop cancel it, and timeSinceStart lets a paused sound resume with only its remaining
 * time.
 */
package com.garvevio.munzeescanner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;

final class BeepManager extends SoundPool {
    /**
     * Used for both the left and right channel in play, on the pool's 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

    private Activity activity;
    private Context context;
	private boolean playBeep;
    private MediaPlayer.OnCompletionListener listener;
    private int resId;
    private int soundId;
    private int streamId;
    private long duration;
    private Handler handler;
    private long startTime;
    private long endTime;
    private boolean isPlaying = false;
    private boolean loaded = false;

    public BeepManager(int maxStreams, int streamType, int srcQuality) {
        // the pool always holds a single stream
        super(1, streamType, srcQuality);
    }

    /**
     * Only this factory fills activity, context, resId and playBeep, and playBeepSoundAndVibrate
     * dereferences activity, so instances should come from here.
     */
    public static BeepManager create(Activity activity, int resId, boolean playBeep) {
        BeepManager beepManager = new BeepManager(1, AudioManager.STREAM_MUSIC, 100);
        beepManager.activity = activity;
        beepManager.context = activity.getBaseContext();
        beepManager.resId = resId;
        beepManager.playBeep = playBeep;
        return beepManager;
    }

    /**
     * Runs when the timed length has passed; resetting timeSinceStart makes the next playSound
     * start a new stream instead of resuming, and the listener receives a null player.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                isPlaying = false;
                timeSinceStart = 0;
                if (listener != null) listener.onCompletion(null);
            }
        }
    };

	void playBeepSoundAndVibrate(MediaPlayer.OnCompletionListener listener) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
		if (playBeep) {
            this.listener = listener;
            if (!loaded) {
                loadAndPlay();
            } else {
                playSound();
            }
		} else {
            // Without sound the listener is called at once, so callers get completion either way;
            // here the listener must not be null.
            listener.onCompletion(null);
        }
	}

    /**
     * Milliseconds already played before the latest pause; zero means the next playSound starts
     * from the beginning.
     */
    private long timeSinceStart = 0L;

    public void pause() {
        if (streamId <= 0 || !isPlaying) return;
        endTime = System.currentTimeMillis();
        // E.g. start at 1000 ms and pause at 1150 ms adds 150, so a 400 ms sound later resumes
        // with a 250 ms timer.
        timeSinceStart += (endTime - startTime);
        super.pause(streamId);
        if (handler != null) handler.removeCallbacks(runnable);
        isPlaying = false;
    }

    public void stop() {
        if (streamId <= 0) return;
        timeSinceStart = 0;
        super.stop(streamId);
        if (handler != null) handler.removeCallbacks(runnable);
        isPlaying = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.listener = listener;
    }

    private void loadAndPlay() {
        // Measured before loading so the timer in playSound has a length when the load-complete
        // listener fires.
        duration = getSoundDuration(resId);
        soundId = super.load(context, resId, 1);
        this.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
               loaded = true;
               playSound();
            }
        });        
    }

    private void playSound() {
        // Ignoring calls while playing keeps one stream and one pending timer at a time.
        if (!loaded || isPlaying) return;
        if (timeSinceStart == 0) {
            streamId = super.play(soundId, BEEP_VOLUME, BEEP_VOLUME, 1, 0, 1.0f);
        } else {
            super.resume(streamId);
        }
        startTime = System.currentTimeMillis();
        handler = new Handler();
        // A new Handler is made on each play, and pause and stop remove the runnable from the
        // latest one.
        handler.postDelayed(runnable, duration - timeSinceStart);
        isPlaying = true;    
    }

	private long getSoundDuration(int resId) {
		// A short-lived MediaPlayer is used only to read the length in milliseconds, which the
		// pool does not report.
		MediaPlayer player = MediaPlayer.create(context, resId);
		long duration = player.getDuration();
		player.release();
		return duration;
	}

}
