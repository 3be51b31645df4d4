package com.bralerix.plugin.ad;

/**
 * One ad unit's state in AdManager: its ids on both networks, the loaded ad objects, the listener of
 * the current show, and the counters that tracking reports.
 */
public class Ad {
    private String adUnit;
    private String fbAdUnitId;
    private String admobAdUnitId;
    private String adType;
    /**
     * Typed Object because the SDK class depends on the unit; readers cast to the class they
     * expect.
     */
    private Object fbAd;
    private Object admobAd;
    /**
     * Belongs to the current show; FacebookInterstitialActivity calls its onAdClosed when its
     * screen is destroyed.
     */
    private AdListener adListener;
    /** Whether the last load or show succeeded. */
    private boolean state;
    /** Requests sent for this unit. */
    private int times;
    private int reloadCount;
    /** Milliseconds the last load took. */
    private long duration;

    public String getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public String getFbAdUnitId() {
        return fbAdUnitId;
    }

    public void setFbAdUnitId(String fbAdUnitId) {
        this.fbAdUnitId = fbAdUnitId;
    }

    public String getAdmobAdUnitId() {
        return admobAdUnitId;
    }

    public void setAdmobAdUnitId(String admobAdUnitId) {
        this.admobAdUnitId = admobAdUnitId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public Object getFbAd() {
        return fbAd;
    }

    public void setFbAd(Object fbAd) {
        this.fbAd = fbAd;
    }

    public Object getAdmobAd() {
        return admobAd;
    }

    public void setAdmobAd(Object admobAd) {
        this.admobAd = admobAd;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getReloadCount() {
        return reloadCount;
    }

    public void setReloadCount(int reloadCount) {
        this.reloadCount = reloadCount;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Leaves out the unit ids, ad objects and listener; only the state and counters are
        // printed.
        return "Ad{adUnit=" + adUnit + ", adType=" + adType + ", state=" + state + ", times=" + times
                + ", reloadCount=" + reloadCount + ", duration=" + duration + "}";
    }
}
