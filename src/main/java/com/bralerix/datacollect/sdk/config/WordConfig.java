package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.helper.ConfigHelper;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONObject;

/** Typed words: off unless the config turns them on; upload interval and daily limit. */
public class WordConfig {
    private static final WordConfig sInstance = new WordConfig();
    public boolean word_switch = false;
    public long word_interval = 24 * 60 * 60 * 1000L;
    public int word_size_threshold = 2000;

    public static WordConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        JSONObject c = ConfigHelper.config(context);
        word_switch = c.optInt("word_switch", 0) == 1;
        word_interval = c.optLong("word_interval", 24 * 60 * 60 * 1000L);
        word_size_threshold = c.optInt("word_size_threshold", 2000);
    }

    public boolean isSend(Context context) {
        return word_switch && AgentData.getDayworddatatotal() < word_size_threshold;
    }
}
