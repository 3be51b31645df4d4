/*
 * Holds what one promotion view is built from: a layout resource, the promotion kind stored as an
 * enum ordinal, a background given as a resource id or a URL, three typeface asset names and an
 * optional package name. Instances travel between Android components as a Parcel, and CREATOR
 * rebuilds them through the Parcel constructor.
 */
package net.valleto.item;

import android.os.Parcel;
import android.os.Parcelable;

import net.valleto.factory.PromotionFactory;

public class ViewInfo implements Parcelable {

    public int id;
    public int layoutRes;
    public int promotionType;
    public int mBackgroundRes;
    public String mBackgroundUrl;
    public String mWeekTypeface;
    public String mDateTypeface;
    public String mTimeTypeface;
    public String mPkgName;

    public ViewInfo(int id, int layoutRes, PromotionFactory.Promotion promotion,int backgroundRes, String backgroundUrl, String weekTypeface, String dateTypeface, String timeTypeface) {
        this.id = id;
        this.layoutRes = layoutRes;
        // Only the ordinal is stored, so reordering the Promotion constants changes what existing
        // values mean, and a null promotion throws NullPointerException here.
        this.promotionType = promotion.ordinal();
        this.mBackgroundRes = backgroundRes;
        this.mBackgroundUrl = backgroundUrl;
        this.mWeekTypeface = weekTypeface;
        this.mDateTypeface = dateTypeface;
        this.mTimeTypeface = timeTypeface;
        // This constructor always leaves the package name null; the overload below delegates here
        // and then sets it.
        this.mPkgName = null;
    }

    public ViewInfo(int id, int layoutRes, PromotionFactory.Promotion promotion,int backgroundRes, String backgroundUrl, String pkgName, String weekTypeface, String dateTypeface, String timeTypeface) {
        this(id, layoutRes, promotion, backgroundRes, backgroundUrl, weekTypeface, dateTypeface, timeTypeface);
        this.mPkgName = pkgName;
    }

    /**
     * Reads must mirror writeToParcel exactly, four ints followed by five strings, because a
     * Parcel is read back by position; adding a field means changing both methods in the same
     * order.
     */
    public ViewInfo (Parcel in) {
        this.id = in.readInt();
        this.layoutRes = in.readInt();
        this.promotionType = in.readInt();
        this.mBackgroundRes = in.readInt();
        this.mBackgroundUrl = in.readString();
        this.mWeekTypeface = in.readString();
        this.mDateTypeface = in.readString();
        this.mTimeTypeface = in.readString();
        this.mPkgName = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.layoutRes);
        dest.writeInt(this.promotionType);
        dest.writeInt(this.mBackgroundRes);
        dest.writeString(this.mBackgroundUrl);
        dest.writeString(this.mWeekTypeface);
        dest.writeString(this.mDateTypeface);
        dest.writeString(this.mTimeTypeface);
        dest.writeString(this.mPkgName);
    }

    /**
     * Android uses CREATOR to turn a Parcel back into a ViewInfo and to allocate arrays of them.
     */
    public static final Parcelable.Creator<ViewInfo> CREATOR = new Creator<ViewInfo>() {
        @Override
        public ViewInfo createFromParcel(Parcel source) {
            return new ViewInfo(source);
        }

        @Override
        public ViewInfo[] newArray(int size) {
            return new ViewInfo[size];
        }
    };
}
