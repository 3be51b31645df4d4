/*
 * Promotion screen with two swipeable pages, each a six-span RecyclerView grid built by
 * PromotionFactory.getWallpapers. Page 0 comes from the locker preview URLs and their package
 * names, and page 1 from the HILOCKER image URLs, each paired with "com.hilocker". Intent extras
 * supply these lists and the initial page. A row of indicator views mirrors the selected page
 * through their pressed state. Pull-to-refresh rebuilds the current page's adapter. After the
 * first global layout, a finger image is placed by the install button and animated. Item clicks
 * open HilockerPreviewActivity with the clicked ViewInfo.
 */
package net.valleto.prmotion;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.track.Tracker;
import com.common.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import net.valleto.factory.PromotionFactory;
import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.lockerbase.utils.DeviceUtil;
import net.valleto.lockerbase.utils.GooglePlay;
import net.valleto.lockerview.widget.RippleTextView;

/**
 * BaseActivity.getPage reads this, so this screen's tracking events carry "lock_promotion".
 */
@BaseActivity.PageName("lock_promotion")
public class LockerPromotionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        ViewTreeObserver.OnGlobalLayoutListener, PromotionWallpaperFragment.OnListFragmentInteractionListener {

    private RecyclerViewPagerAdapter mRecyclerViewPagerAdapter;
    private ViewPager mRecyclerViewViewPager;
    private LinearLayout mViewPagerIndicatorContainer;

    private DisplayMetrics mDm;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RippleTextView mInstall;
    private View mRootView;
    private ImageView mFinger;
    private ValueAnimator mFingerAnimator;
    private boolean layouted = false;

    /**
     * Parallel lists, where a URL at index i pairs with the package name at the same index. They
     * are kept as fields so onRefresh can rebuild either page from the same data.
     */
    private List<String> mHiLockerImgUrls = new ArrayList<>();
    private List<String> mHiLockerImgPkgNames = new ArrayList<>();
    private List<String> mLockerPreviewImgUrls = new ArrayList<>();
    private List<String> mLockerPkgNames = new ArrayList<>();

    private Handler mHandler = new Handler();
    /**
     * Defaults to 0 when the extra is absent. An out-of-range value leaves the pager on page 0 and
     * no indicator pressed.
     */
    private int mInititalPageIdx = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked only below Android O.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (!DeviceUtil.isMiui(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mRootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_promotion_lock, null);
        setContentView(mRootView);

        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mRecyclerViewViewPager = (ViewPager) findViewById(R.id.recycler_view_view_pager);
        mViewPagerIndicatorContainer = (LinearLayout) findViewById(R.id.view_pager_indicator_container);

        List<String> hiLockerImgUrls = getIntent().getStringArrayListExtra("HILOCKER_IMG_URLS");
        List<String> lockerPreviewImgUrls = getIntent().getStringArrayListExtra("LOCKER_APP_URLS");
        List<String> lockerPkgNames = getIntent().getStringArrayListExtra("LOCKER_APP_PKG_NAMES");

        // A missing extra counts as size 0.
        int lockerPreviewImgUrlsSz = lockerPreviewImgUrls != null ? lockerPreviewImgUrls.size() : 0;
        int lockerPkgNamesSz = lockerPkgNames != null ? lockerPkgNames.size() : 0;

        mInititalPageIdx = getIntent().getIntExtra("INITIAL_PAGE_IDX", mInititalPageIdx);

        // The locker lists are copied only when non-empty and equal in length. For example, 5 URLs
        // and 4 names leave both fields empty, so page 0 gets empty lists.
        if (lockerPreviewImgUrlsSz > 0 && lockerPreviewImgUrlsSz == lockerPkgNamesSz) {
            mLockerPreviewImgUrls.addAll(lockerPreviewImgUrls);
            mLockerPkgNames.addAll(lockerPkgNames);
        }

        // One "com.hilocker" name is generated per image URL, so 3 URLs yield 3 names and the
        // lists stay parallel.
        if (hiLockerImgUrls != null && hiLockerImgUrls.size() > 0) {
            mHiLockerImgUrls.addAll(hiLockerImgUrls);
            mHiLockerImgPkgNames.clear();
            for (int i=0; i<mHiLockerImgUrls.size(); ++i) {
                mHiLockerImgPkgNames.add("com.hilocker");
            }
        }

        // Builds exactly two pages. The swipe layout lookup and setup inside the loop target the
        // same view both times, so one refresh listener serves both pages.
        List<RecyclerView> recyclerViews = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RecyclerView recyclerView = new RecyclerView(this);
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.hilock_promotion_btn));
            // Six spans: positions 0 to 2 take 2 each (three per row), later ones take 3 (two per
            // row). For example, 7 items lay out as rows 0-1-2, 3-4 and 5-6.
            GridLayoutManager layoutManager = new GridLayoutManager(getBaseContext(), 6);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position >= 0 && position <= 2 ? 2 : 3;
                }
            });
            recyclerView.setLayoutManager(layoutManager);

            // Page order matters: onRefresh assumes index 0 is the locker list and any other index
            // the HiLocker list.
            if (i == 0) {
                recyclerView.setAdapter(new LockscreenRecyclerViewAdapter(PromotionFactory.
                        getWallpapers(mLockerPreviewImgUrls, mLockerPkgNames), this));
            } else {
                recyclerView.setAdapter(new LockscreenRecyclerViewAdapter(PromotionFactory.
                        getWallpapers(mHiLockerImgUrls, mHiLockerImgPkgNames), this));
            }
            recyclerViews.add(recyclerView);
        }

        mRecyclerViewPagerAdapter = new RecyclerViewPagerAdapter(recyclerViews);
        mRecyclerViewViewPager.setAdapter(mRecyclerViewPagerAdapter);
        mRecyclerViewViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectViewPagerIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only posts work, so the indicators are built after onCreate returns. setCurrentItem
        // below therefore runs first.
        updateIndicators();

        // With two pages, only 0 or 1 is applied.
        if (mInititalPageIdx >= 0 && mInititalPageIdx < mRecyclerViewPagerAdapter.getCount()) {
            mRecyclerViewViewPager.setCurrentItem(mInititalPageIdx);
        }

        mInstall = (RippleTextView) findViewById(R.id.btn_promotion);
        mFinger = (ImageView) findViewById(R.id.finger);

        mDm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mDm);

        setOnClickListener();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View setting = findViewById(R.id.btn_setting);
        setting.setVisibility(View.VISIBLE);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LockerPromotionActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds one indicator per pager page. Zero width with weight 1 splits the row equally, and
     * every indicator but the first gets a left margin as a gap. It then presses the indicator of
     * the initial page, not the pager's current item.
     */
    private void updateIndicators() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPagerIndicatorContainer != null) {
                    mViewPagerIndicatorContainer.removeAllViews();
                    if (mRecyclerViewPagerAdapter != null) {
                        LayoutInflater inflater = LayoutInflater.from(LockerPromotionActivity.this);
                        for (int i = 0; i < mRecyclerViewPagerAdapter.getCount(); ++i) {
                            View indicator = inflater.inflate(R.layout.view_view_pager_indicator, null);
                            if (indicator != null) {
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.weight = 1;
                                if (i != 0) {
                                    lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.view_pager_indicator_left_margin);
                                }
                                indicator.setLayoutParams(lp);
                                mViewPagerIndicatorContainer.addView(indicator);
                            }
                        }
                        selectViewPagerIndicator(mInititalPageIdx);
                    }
                }
            }
        });
    }

    /**
     * sz is -1 without a container. An index outside 0..sz-1 is ignored. For 2 children and index
     * 1, child 0 is unpressed and child 1 pressed.
     */
    private void selectViewPagerIndicator(int newPagerIdx) {
        int sz = mViewPagerIndicatorContainer != null ? mViewPagerIndicatorContainer.getChildCount() : -1;
        if (newPagerIdx < 0 || sz == -1 || newPagerIdx >= sz) {
            return;
        }

        for (int i = 0; i < sz; ++i) {
            View indicator = mViewPagerIndicatorContainer.getChildAt(i);
            if (indicator != null) {
                indicator.setPressed(newPagerIdx == i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the pager's current page on every resume. On the first resume the posted
        // indicators may not exist yet, so sz is 0 and the call returns early.
        if (mRecyclerViewPagerAdapter != null) {
            selectViewPagerIndicator(mRecyclerViewViewPager.getCurrentItem());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when layout() has not yet run.
        if (mFingerAnimator != null) {
            mFingerAnimator.cancel();
        }
    }

    @Override
    public void onListFragmentInteraction(ViewInfo item) {
        Intent t = new Intent(this, HilockerPreviewActivity.class);
        t.putExtra("EXTRA_INFO", item);
        startActivity(t);
        Tracker.onEvent(getApplicationContext(), "promotion_hilocker_item_click");
    }

    /**
     * Needs mInstall's measured height, so it runs from onGlobalLayout. The finger's top margin is
     * the button's top margin plus half its height: 40 + 120/2 = 100. Its left margin is three
     * quarters of the screen width.
     */
    public void layout() {
        ViewGroup.MarginLayoutParams btnLP = (ViewGroup.MarginLayoutParams) mInstall.getLayoutParams();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int h = mInstall.getHeight();
        lp.setMargins(mDm.widthPixels * 3 / 4, btnLP.topMargin + h/2, 0, 0);
        mFinger.setLayoutParams(lp);

        // The rule is added to the same params object already set on mFinger.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFinger.setVisibility(View.VISIBLE);
        // A 10 px nudge, half the preview screen's distance, and its repeat callback starts no
        // ripple.
        mFingerAnimator = getTranslationAnimation(mFinger, 10, 1000);

        mFingerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mFingerAnimator.start();

    }

    /**
     * Same diagonal up-left pixel nudge as the preview activity, repeating forever until
     * cancelled.
     */
    public ValueAnimator getTranslationAnimation(View target, int dis, int
            duration) {
        PropertyValuesHolder pvhTx = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f, -dis);
        PropertyValuesHolder pvhTy = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0.0f, -dis);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, pvhTx, pvhTy);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        return animator;
    }

    @Override
    public void onGlobalLayout() {
        if (!layouted) {
            // The background is applied together with the one-time finger placement.
            mRootView.setBackgroundResource(R.color.colorPrimary);
            layout();
            layouted = true;
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }


    /**
     * Always targets "com.hilocker", sending "promotion_hilocker_open" when installed and
     * "promotion_hilocker_download" when it opens the store page.
     */
    public void setOnClickListener() {
        if (mInstall != null) {
            mInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(PackageUtils.isPackageInstalled(getApplicationContext(), "com.hilocker")) {
                        GooglePlay.startApp(getApplicationContext(), "com.hilocker");
                        Tracker.onEvent(getApplicationContext(), "promotion_hilocker_open");
                    } else {
                        String url = GooglePlay.getPromotionUrl("com.hilocker", "theme");
                        GooglePlay.startGooglePlayOrByBrowser(getApplicationContext(), url);
                        Tracker.onEvent(getApplicationContext(), "promotion_hilocker_download");
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // 0 reloads the locker list, any other page index the HiLocker list.
        int curPageIdx = 0;
        RecyclerView rv = null;
        if (mRecyclerViewPagerAdapter != null) {
            curPageIdx = mRecyclerViewViewPager.getCurrentItem();
            rv = mRecyclerViewPagerAdapter.getRecyclerViewAtPos(curPageIdx);
        } else {
            // With no pager adapter, there is nothing to reload and the spinner is stopped at
            // once.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (rv != null) {
            // Final copies let the Runnable capture the page index and view.
            final int tmpCurPageIdx = curPageIdx;
            final RecyclerView tmpRv = rv;
            // Posting defers the adapter swap and the spinner stop to a later pass of the UI
            // thread. Each refresh builds a fresh adapter from the stored lists.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (tmpCurPageIdx == 0) {
                        tmpRv.setAdapter(new LockscreenRecyclerViewAdapter(PromotionFactory.
                                getWallpapers(mLockerPreviewImgUrls, mLockerPkgNames), LockerPromotionActivity.this));
                    } else {
                        tmpRv.setAdapter(new LockscreenRecyclerViewAdapter(PromotionFactory.
                                getWallpapers(mHiLockerImgUrls, mHiLockerImgPkgNames), LockerPromotionActivity.this));
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Serves a fixed list of prebuilt RecyclerViews. instantiateItem adds the view and returns it
     * as its own key, which is why isViewFromObject compares identity. destroyItem only detaches
     * the view, so returning to a page reattaches the same view object with its adapter.
     */
    private class RecyclerViewPagerAdapter extends PagerAdapter {
        private List<RecyclerView> mListViews = new ArrayList<RecyclerView>();

        RecyclerViewPagerAdapter(List<RecyclerView> recyclerViews) {
            mListViews.addAll(recyclerViews);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rv = mListViews.get(position);
            container.addView(rv);
            return rv;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Returns null for an index outside 0..getCount()-1.
         */
        RecyclerView getRecyclerViewAtPos(int viewPagerIdx) {
            return (viewPagerIdx >= 0 && viewPagerIdx < getCount()) ? mListViews.get(viewPagerIdx) : null;
        }
    }
}
