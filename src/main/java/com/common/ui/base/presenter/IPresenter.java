package com.common.ui.base.presenter;

/**
 * A screen's presenter, driven by its host's lifecycle.
 */
public interface IPresenter {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
