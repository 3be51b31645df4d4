package com.bralerix.plugin.request.model;

/** One theme of the lists: its key, store package name and preview image url. */
public class Item {
    /**
     * Gson fills fields by name; transient mOriginPosition is skipped by Gson and stays 0 until
     * DataCenter sets it.
     */
    public String key;
    public String pkgName;
    public String image;
    /** Index in the banner list as received, set by DataCenter. */
    public transient int mOriginPosition;
}
