package com.bralerix.plugin.request.model;

import java.util.List;

public class RecommendList {
    /**
     * Null when the reply lacks the key, since Gson leaves missing fields null.
     */
    public List<Recommend> recommendList;
}
