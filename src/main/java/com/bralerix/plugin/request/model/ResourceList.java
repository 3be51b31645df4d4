package com.bralerix.plugin.request.model;

import java.util.List;

/** The "data" part of the theme list reply. */
public class ResourceList {
    /**
     * Any list may be null when the reply lacks its key.
     */
    public String groupid;
    public List<Item> resourceList;
    public List<Item> banner_resource_list;
    public List<Item> guess_resource_list;
}
