package com.bralerix.plugin.request.model;

/** An app promoted on the lock page. */
public class Recommend {
    /**
     * Field names are the JSON keys Gson reads.
     */
    public String pkgName;
    public String image;
}
