/*
 * Carries an int state, a package name and a Type set once in the constructor, exposed through
 * getters with no setters, plus a debug string.
 */
package com.nordara.theme;

import com.nordara.theme.core.Type;

public class StateHolder {

    private int mState;
    private String mPackageName;
    private Type mType;

    public StateHolder(int state, String packageName, Type type) {
        mState = state;
        mPackageName = packageName;
        mType = type;
    }

    public int getStatus() {
        return mState;
    }

    public Type getType() {
        return mType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String toString() {
        // Writes "null" when mType is missing, because calling name() on a null Type would throw.
        return "StateHolder{" +
                "mState=" + mState +
                ", mPackageName='" + mPackageName + '\'' +
                ", mType=" + (mType == null ? "null" : mType.name()) +
                '}';
    }
}
