/*
 * Shows a scaled-down preview of a promotion: a background image plus week, date and time clock
 * texts laid out for a full screen and shrunk to this view's size. The static inflate creates the
 * view from ViewInfo.layoutRes, onFinishInflate finds the children by id, and init then applies
 * typefaces and the background. onLayout places the background at full screen size centred on the
 * view on every pass and, on the first pass only, scales text sizes and margins by the
 * view-to-screen ratio. The layout must supply the background, clock block and week, date and time
 * clocks, since those fields are used without null checks.
 */
package net.valleto.lockerview.baseview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.valleto.factory.PromotionFactory;
import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.lockerbase.utils.PhoneUtil;
import net.valleto.lockerview.widget.DigitalClock;

public class BasePromotionView extends RelativeLayout {

    private ImageView mBackground;

    private View mClockBlock;
    private DigitalClock mWeek;
    private DigitalClock mDate;
    private DigitalClock mTime;

    private ViewInfo mViewInfo;

    private boolean layouted;
    private boolean inited;

    public BasePromotionView(Context context) {
        super(context);
    }

    public BasePromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BasePromotionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the root of info.layoutRes with no parent, so the root's own layout_ attributes are
     * not applied; a null info returns null, and callers cast the result to this class.
     */
    public static View inflate(Context context, ViewInfo info) {
        if (info == null) {
            return null;
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(info.layoutRes, null, false);
        }
    }

    /**
     * Must run after inflation, because it uses the child views found in onFinishInflate; a null
     * viewInfo is ignored and earlier state stays.
     */
    public void init(ViewInfo viewInfo) {
        if (viewInfo != null) {
            inited = true;
            mViewInfo = viewInfo;
            setTypeface(getContext(), mWeek, mViewInfo.mWeekTypeface);
            setTypeface(getContext(), mDate, mViewInfo.mDateTypeface);
            setTypeface(getContext(), mTime, mViewInfo.mTimeTypeface);
            // The HILOCKER kind uses the bundled drawable; any other kind loads the URL with
            // Glide, showing R.drawable.locker while loading and on error, and caches the source
            // image on disk.
            if (mViewInfo.promotionType == PromotionFactory.Promotion.PROMOTION_HILOCKER.ordinal()) {
                mBackground.setImageResource(mViewInfo.mBackgroundRes);
            } else {
                //render with glide.
                Glide.with(getContext()).load(mViewInfo.mBackgroundUrl)
                        .placeholder(R.drawable.locker)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.locker)
                        .into(mBackground);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mClockBlock = findViewById(R.id.clock_block);
        mWeek = (DigitalClock) findViewById(R.id.clock_week);
        mDate = (DigitalClock) findViewById(R.id.clock_date);
        mTime = (DigitalClock) findViewById(R.id.clock_time);
        mBackground = (ImageView) findViewById(R.id.background);
    }

    /**
     * typefaceName is an asset path; null or empty keeps the current typeface, and a load failure
     * is printed while the view keeps its typeface.
     */
    public static void setTypeface(Context context, TextView view, String typefaceName) {
        if (context == null || view == null || TextUtils.isEmpty(typefaceName)) {
            return;
        }
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
            if (typeface != null) {
                view.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int screenWidth = PhoneUtil.getDisplayWidth(getContext());
        int screenHeight = PhoneUtil.getDisplayHeight(getContext());
        int width = r - l;
        int height = b - t;
        // Lays the background out at full screen size, centred on this view, on every layout. For
        // a 540x960 view on a 1080x1920 screen the left-top is (-270, -480), so it overflows
        // evenly on every side.
        mBackground.layout((width - screenWidth) / 2, (height - screenHeight) / 2, (width - screenWidth) / 2 + screenWidth, (height - screenHeight) / 2 + screenHeight);
        // Scaling happens once because it multiplies the current sizes and margins; running it on
        // every layout would shrink them again each pass.
        if (!layouted) {
            ratioViewForPreview(width, height, screenWidth, screenHeight);
            layouted = true;
        }
    }

    /**
     * Text sizes scale by the width ratio only: a 540 px wide view on a 1080 px wide screen turns
     * 48 px text into 24 px, and the margins of the three clocks, the clock block and the optional
     * bound lines scale as well.
     */
    public void ratioViewForPreview(int width, int height, int displayWidth, int displayHeight) {
        float weekTextSize = mWeek.getTextSize();
        float dateTextSize = mDate.getTextSize();
        float timeTextSize = mTime.getTextSize();
        float ratioX = (float) width / displayWidth;
        mWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize * ratioX);
        mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize * ratioX);
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize * ratioX);
        ratioViewLayoutParams(
                width,
                height,
                displayWidth,
                displayHeight,
                (MarginLayoutParams) mWeek.getLayoutParams());
        ratioViewLayoutParams(
                width,
                height,
                displayWidth,
                displayHeight,
                (MarginLayoutParams) mDate.getLayoutParams());
        ratioViewLayoutParams(
                width,
                height,
                displayWidth,
                displayHeight,
                (MarginLayoutParams) mTime.getLayoutParams());
        ratioViewLayoutParams(
                width,
                height,
                displayWidth,
                displayHeight,
                (MarginLayoutParams) mClockBlock.getLayoutParams());
        // These bound lines exist only in some layouts, so each is checked for null before
        // scaling.
        View topLine = findViewById(R.id.clock_bound_top_line);
        View bottomLine = findViewById(R.id.clock_bound_bottom_line);
        if (topLine != null) {
            ratioViewLayoutParams(
                    width,
                    height,
                    displayWidth,
                    displayHeight,
                    (MarginLayoutParams) topLine.getLayoutParams());
        }
        if (bottomLine != null) {
            ratioViewLayoutParams(
                    width,
                    height,
                    displayWidth,
                    displayHeight,
                    (MarginLayoutParams) bottomLine.getLayoutParams());
        }
    }

    /**
     * Vertical margins scale by the height ratio and horizontal ones by the width ratio, and each
     * compound assignment truncates to int: a top margin of 35 at ratio 0.5 becomes 17; lp is
     * changed in place.
     */
    public void ratioViewLayoutParams(int width, int height, int displayWidth, int displayHeight, MarginLayoutParams lp) {
        float ratioX = (float) width / displayWidth;
        float ratioY = (float) height / displayHeight;
        lp.topMargin *= ratioY;
        lp.bottomMargin *= ratioY;
        lp.leftMargin *= ratioX;
        lp.rightMargin *= ratioX;
    }

    /**
     * Exposes the background ImageView that init fills and onLayout sizes.
     */
    public ImageView getBackgroundWallpaper() {
        return mBackground;
    }

    protected ViewInfo getViewInfo() {
        return mViewInfo;
    }

    /**
     * Only stores the info, unlike init, which also applies typefaces and the background.
     */
    public void setViewInfo(ViewInfo viewInfo) {
        mViewInfo = viewInfo;
    }

}
