package com.bralerix.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.KeyboardInactiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.back.BackAd;
import com.bralerix.plugin.cleaner.FlashButton;
import com.bralerix.plugin.fragment.SplashInstallFragment;
import com.bralerix.plugin.guide.GuideHelper;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;
import com.bralerix.plugin.ui.presenter.ThemePresenter;
import com.bralerix.plugin.view.adapter.OnActiveClickListener;
import com.bralerix.plugin.view.adapter.OnThemeItemClickListener;
import com.bralerix.plugin.view.adapter.OnThemePreviewItemClickListener;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;
import com.bralerix.plugin.view.swipecard.CardConfig;
import com.bralerix.plugin.view.swipecard.CardLayoutManager;
import com.bralerix.plugin.view.swipecard.SwipeCallback;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.nordara.theme.ImeStateManager;
import com.nordara.theme.StateHolder;
import com.nordara.theme.core.action.ActionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: the install splash while no supported keyboard is installed, otherwise the theme screen
 * with the preview card stack, the apply button, the recommended themes and the guide.
 */
public class ThemeActivity extends FragmentActivity implements OnPreviewModelChangeListener,
        OnRecommendDataChangeListener, OnActiveClickListener {

    private SplashInstallFragment mSplashFragment;
    private ThemePresenter mPresenter;
    private BackAd mBackAd;
    private final List<Item> mPreviewItems = new ArrayList<>();
    private ThemePreviewAdapter mPreviewAdapter;
    private SwipeCallback<Item> mSwipeCallback;
    private ThemeRecommendAdapter mRecommendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateHolder state = ImeStateManager.getInstance().getState(this);
        // Status 1 shows only the splash; every field set below then stays null.
        if (state.getStatus() == 1) {
            // A recreated activity gets its splash back from the fragment manager.
            mSplashFragment = (SplashInstallFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (mSplashFragment == null) {
                mSplashFragment = SplashInstallFragment.newInstance(state.getPackageName());
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, mSplashFragment).commit();
            }
            // Leaves mPresenter, mBackAd and the adapters null; onResume, onBackPressed and
            // onDestroy branch on mSplashFragment or check for null.
            return;
        }
        setContentView(R.layout.activity_theme);

        RecyclerView previewList = (RecyclerView) findViewById(R.id.theme_preview_list);
        CardConfig.initConfig(this, 4);
        mPreviewAdapter = new ThemePreviewAdapter(this, mPreviewItems, R.layout.item_theme_preview);
        mPreviewAdapter.setOnItemClickListener(new OnThemePreviewItemClickListener(this));
        previewList.setAdapter(mPreviewAdapter);
        mSwipeCallback = new SwipeCallback<>(previewList, mPreviewAdapter, mPreviewItems, null);
        previewList.setLayoutManager(new CardLayoutManager(previewList, new ItemTouchHelper(mSwipeCallback)));

        RecyclerView recommendList = (RecyclerView) findViewById(R.id.theme_recommend_list);
        recommendList.setLayoutManager(new GridLayoutManager(this, 2));
        mRecommendAdapter = new ThemeRecommendAdapter();
        mRecommendAdapter.setOnItemClickListener(new OnThemeItemClickListener());
        recommendList.setAdapter(mRecommendAdapter);

        FlashButton applyButton = (FlashButton) findViewById(R.id.theme_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActiveClick();
            }
        });
        applyButton.startAnimation();

        // Both apply units are loaded at start so an apply ad can already be in the cache at the
        // first apply click.
        AdManager.getInstance().loadSingleRefAdmobNativeAd(this, AdConstants.AdUnit.Native_Theme_Apply.ordinal(), null);
        AdManager.getInstance().loadSingleRefAdmobNativeAd(this, AdConstants.AdUnit.Native_Theme_Apply_Default.ordinal(), null);
        AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_main.ordinal(),
                (AdView) findViewById(R.id.theme_banner), null);

        new GuideHelper().show((ViewStubCompat) findViewById(R.id.theme_guide_stub));
        mBackAd = new BackAd(this);
        mBackAd.attach();
        // Created last, after the adapters and swipe callback exist, because its load callbacks
        // below use them.
        mPresenter = new ThemePresenter(this, this);
    }

    @Override
    public void onPreviewItemLoadSuccess(List<Item> itemList) {
        // Refilled in place: the adapter and the swipe callback were given this same list
        // instance, so replacing it would leave them on the old one.
        mPreviewItems.clear();
        mPreviewItems.addAll(itemList);
        mSwipeCallback.updateData(mPreviewItems);
        mPreviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendDataLoadSuccess(List<Item> itemList) {
        mRecommendAdapter.setItems(itemList);
        mRecommendAdapter.notifyDataSetChanged();
    }

    /** Applies the theme to the keyboard as its state requires, with the apply ad when one may show. */
    @Override
    public void onActiveClick() {
        // Read fresh on each click, since the keyboard's state may have changed since onCreate.
        StateHolder state = ImeStateManager.getInstance().getState(this);
        // The theme action runs first and does not depend on whether an ad is shown.
        ActionManager.action(this, state);
        // Status 3 takes the keyboard-inactive ad rules; every other status takes the plain apply
        // rules.
        ActiveAdState adState = state.getStatus() == 3 ? new KeyboardInactiveAdState() : new ActiveAdState();
        if (adState.checkShowAdCondition()) {
            adState.showAd(new SimpleAdListener());
        }
    }

    /**
     * Leaves the splash for the theme screen once the keyboard is installed, and shows the opening
     * ad that a store visit loaded when the user comes back to the theme screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSplashFragment != null) {
            if (ImeStateManager.getInstance().getState(this).getStatus() != 1) {
                // A fresh activity is started instead of swapping views, so onCreate builds the
                // theme screen with the new status.
                startActivity(new Intent(this, ThemeActivity.class));
                finish();
            }
        } else if (AdManager.getInstance().isOpeningAdReady()) {
            AdManager.getInstance().showMainAd(null, false);
        }
    }

    @Override
    public void onBackPressed() {
        // On the theme screen the back ad gets the keyboard package; false from either handler
        // falls through to the normal back.
        boolean handled = mSplashFragment != null ? mSplashFragment.onBackPressed()
                : mBackAd.onBackPressed(ImeStateManager.getInstance().getState(this).getPackageName());
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null on the splash path, hence the check.
        if (mPresenter != null) {
            mPresenter.unbind();
        }
        // The back attach cycle is the activity's life: the promotion pages cover it in between.
        if (mBackAd != null) {
            mBackAd.detach();
        }
    }
}
