/*
 * Gives a short sound or vibration through the Android MediaPlayer and Vibrator services. The
 * Context-taking overloads are deprecated forms of the ones that use
 * ContextProvider.applicationContext.
 */
package com.talreren.dce;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.talreren.R;
import com.talreren.internal.ContextProvider;

/**
 * 可选功能，当识别到结果后给出声音或者振动提示。
 */
public class Feedback {

    /**
     * Created on the first beep from either overload and then reused, so later calls replay the
     * same loaded sound.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * 使手机产生蜂鸣声。
     * 内置烦人的蜂鸣声反馈。
     *
     * @deprecated use {@link #beep()} instead.
     */
    @Deprecated
    public static void beep(Context context) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.pi);
        }
        // Seeking to 0 before start makes each beep play from the beginning, even if the previous
        // one has not finished.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
    }

    /**
     * 使手机振动。
     *
     * @deprecated use {@link #vibrate()} instead.
     */
    @Deprecated
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate once for 300 ms.
        vibrator.vibrate(300);
    }

    /**
     * 使手机振动。
     */
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) ContextProvider.applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate once for 300 ms.
        vibrator.vibrate(300);
    }

    /**
     * 使手机产生蜂鸣声。
     * 内置烦人的蜂鸣声反馈。
     */
    public static void beep() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(ContextProvider.applicationContext, R.raw.pi);
        }
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
    }
}
