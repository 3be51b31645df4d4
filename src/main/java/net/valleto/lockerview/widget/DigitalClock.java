package net.valleto.lockerview.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Clock text of a lock screen preview: shows the current time in the pattern held by the view's
 * tag (e.g. "EEEE" for the week day, "MMM d" for the date, "HH:mm" for the time) and refreshes
 * every minute while attached.
 */
public class DigitalClock extends TextView {

    /**
     * ACTION_TIME_TICK reaches only receivers registered in code, so this receiver is registered
     * on attach rather than in the manifest.
     */
    private final BroadcastReceiver mTicker = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTime();
    }

    public void updateTime() {
        Object pattern = getTag();
        // Without a tag the clock falls back to 24-hour "HH:mm".
        setText(DateFormat.format(pattern != null ? pattern.toString() : "HH:mm", System.currentTimeMillis()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // This must stay paired with the unregister in onDetachedFromWindow. Unregistering a
        // receiver that is not registered throws.
        getContext().registerReceiver(mTicker, filter);
        // Ticks that arrived while detached were missed, so the text is refreshed at once.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mTicker);
    }
}
