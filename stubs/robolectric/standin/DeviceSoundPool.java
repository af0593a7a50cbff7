/*
 * Stand-in for the phone's audio: Robolectric's SoundPool shadow, which also reports each loaded
 * sound on the main looper, as a device's sound pool does once a sample is ready.
 */
package standin;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class DeviceSoundPool extends ShadowSoundPool {
    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        int sampleId = super.load(context, resId, priority);
        // Unlike ShadowSoundPool alone, this reports load completion, posted later as on Android.
        new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
        return sampleId;
    }
}
