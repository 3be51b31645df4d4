/*
 * Stand-in for android.support.v7.widget.SwitchCompat (support library v7, not served): the
 * platform Switch.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Only the platform Switch; the library class extends CompoundButton and draws its own thumb and
 * track.
 */
public class SwitchCompat extends Switch {
    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
