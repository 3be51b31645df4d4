package com.bralerix.plugin.request.model;

import com.google.gson.annotations.SerializedName;

public class HiLockerInfo {
    /**
     * Gson reads the JSON key "image"; the field name itself plays no part.
     */
    @SerializedName("image")
    public String mImageUrl;
}
