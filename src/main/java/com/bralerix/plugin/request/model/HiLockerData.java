package com.bralerix.plugin.request.model;

import java.util.List;

/** HiLocker wallpapers: image paths relative to base_url. */
public class HiLockerData<T> {
    /**
     * No SerializedName, so Gson matches the field names to the JSON keys as written.
     */
    public String base_url;
    public List<T> images;
}
