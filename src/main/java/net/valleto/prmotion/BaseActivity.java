/*
 * Base class for activities in this package that reports page events to tracking services.
 * onCreate records the start time and sends a page-enter event plus an onUse bundle. onResume and
 * onPause report activity start and stop, and onBackPressed sends the elapsed time since onCreate.
 * Every report names the page through getPage, so subclasses must call super in these callbacks
 * for the events to fire.
 */
package net.valleto.prmotion;

import android.app.Activity;
import android.os.Bundle;

import com.common.track.Tracker;
import com.common.track.TrackerCompat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseActivity extends Activity {

    private String mPageName;

    /**
     * Wall-clock milliseconds at onCreate, subtracted in onBackPressed.
     */
    private long mTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTime = System.currentTimeMillis();
        Tracker.onEvent(this, getPage(), "page_enter");

        Bundle eventData = new Bundle();
        eventData.putString("launch_type", "app");
        eventData.putString("page_name", getPage());

        TrackerCompat.getAnalyticsService().onUse(
                eventData
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackerCompat.getTracker().onActivityStart(this, getPage());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackerCompat.getTracker().onActivityStop(this, getPage(), null, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        long now = System.currentTimeMillis();
        long duration = now - mTime;
        // The duration is sent as a decimal string: created at 1000 and back at 4500 gives "3500".
        Tracker.onEvent(this, getPage(), duration + "");
    }

    /**
     * getClass() is the runtime subclass, so a subclass annotated PageName("hilocker_preview")
     * reports "hilocker_preview". An unannotated subclass reports "page", and the result is cached
     * after the first lookup.
     */
    protected String getPage() {
        if (mPageName != null) {
            return mPageName;
        }
        PageName ps = getClass().getAnnotation(PageName.class);
        if (ps != null) {
            mPageName = ps.value();
        } else {
            mPageName = "page";
        }
        return mPageName;
    }

    /**
     * RUNTIME retention is what lets getAnnotation find this at run time.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PageName {
        String value();
    }
}
