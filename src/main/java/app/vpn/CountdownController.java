/*
 * Runs a one-shot countdown that updates the main activity's time label and stores the remaining
 * seconds on each tick. Both callbacks cast the listener to MainActivity.CountdownHandler to reach
 * the activity, so any other listener type fails there. startCountdown does nothing once started
 * is true.
 */
package app.vpn;

import android.os.CountDownTimer;

import java.util.Objects;

import app.crypto.StringDecryptor;
import renz.javacodez.vpn.activities.MainActivity;

public class CountdownController {
    public TimerListener listener;
    public CountDownTimer timer;
    public int remainingSeconds;

    public boolean started = false;

    public CountdownController(TimerListener listener) {
        this.listener = listener;
    }

    public interface TimerListener {
    }

    public void startCountdown(int seconds) {
        if (!started) {
            remainingSeconds = seconds;
            // The duration is in milliseconds, computed in long so large second counts do not overflow.
            timer = new CountDownTimer(seconds * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Post-decrement: the label and stored value get the count before this tick.
                    // Starting at 60, the first tick shows 60 and leaves remainingSeconds at 59.
                    int current = remainingSeconds--;
                    MainActivity activity = ((MainActivity.CountdownHandler) listener).activity;
                    activity.timeLabel.setText(activity.formatDuration(current));
                    activity.preferences.edit().putInt(StringDecryptor.decrypt(-85203316886662L), current).commit();
                    // commit is synchronous, so reading the key back gives the value just written
                    // and the label shows what the preferences hold.
                    activity.timeLabel.setText(activity.formatDuration(activity.preferences.getInt(StringDecryptor.decrypt(-85237676625030L), 0)));
                }

                @Override
                public void onFinish() {
                    ((MainActivity.CountdownHandler) listener).activity.onTimerFinished();
                }
            }.start();
            Objects.requireNonNull(listener);
            // Nothing here resets started, so a second startCountdown on the same instance is
            // ignored.
            started = true;
        }
    }
}
