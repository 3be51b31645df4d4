package com.bralerix.plugin.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.bralerix.plugin.manager.App;
import com.common.util.SharedPreferenceUtil;
import com.ikeyboard.theme.pink.gold.kitty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideHelperTest {

    /**
     * The stub is the parent's only child, so after inflation index 0 holds the guide view.
     */
    private ViewStubCompat stubIn(FrameLayout parent) {
        ViewStubCompat stub = new ViewStubCompat(parent.getContext(), null);
        stub.setLayoutResource(R.layout.layout_guide);
        parent.addView(stub);
        return stub;
    }

    @Test
    public void walksStepOneThenTwoAndRemembers() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Clear preferences so neither guide step counts as seen.
        SharedPreferenceUtil.getDefault(a).edit().clear().commit();
        FrameLayout parent = new FrameLayout(a);
        a.setContentView(parent);
        new GuideHelper().show(stubIn(parent));

        View guide = parent.getChildAt(0);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Step one hides guide_lock; the first click moves to step two.
        assertEquals("step one", View.GONE, guide.findViewById(R.id.guide_lock).getVisibility());
        guide.performClick();
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals("step two", View.VISIBLE, guide.findViewById(R.id.guide_lock).getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // Progress is saved on the worker handler; run its looper so the second helper sees both
        // steps saved.
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        FrameLayout again = new FrameLayout(a);
        ViewStubCompat stub = stubIn(again);
        new GuideHelper().show(stub);
        // The stub still at index 0 means show() inflated nothing.
        assertSame("both steps remembered: nothing inflated", stub, again.getChildAt(0));
    }
}
