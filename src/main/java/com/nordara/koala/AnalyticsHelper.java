package com.nordara.koala;

import android.content.Context;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.WordConfig;
import com.bralerix.datacollect.sdk.object.AgentData;

import java.util.Random;

public class AnalyticsHelper {
    /**
     * Each type reports at most once while its overflow flag is set. For example, an event
     * threshold of 500 gives "threshold=500up_sdk_type=operate". Any other dataType reports just
     * "up_sdk_type=" plus the type, with no check.
     */
    public static void dataOverflow(String dataType, Context context) {
        String baseString = "";
        String upType = "up_sdk_type=";
        if (dataType.equals("word")) {
            //防止重复发送请求
            if (!AgentData.isDataWordoverflow() && AgentData.getDayworddatatotal() >= WordConfig.getInstance().word_size_threshold) {
                CommonUtil.saveBoolean(context, true, "DAY_WORD_OVER_FLOW");
                baseString = "threshold=" + WordConfig.getInstance().word_size_threshold;
            } else {
                return;
            }
        } else if (dataType.equals("operate")) {
            if (!AgentData.isDataEventoverflow() && AgentData.getDayeventdatatotal() >= EventConfig.getInstance().event_size_threshold) {
                CommonUtil.saveBoolean(context, true, "DAY_EVENT_OVER_FLOW");

                baseString = "threshold=" + EventConfig.getInstance().event_size_threshold;
            } else {
                return;
            }
        }
        String errMsg = baseString + upType + dataType;
        Analytics.getAnalytics(context).onError(errMsg);
    }

    public static boolean isRealTimeEvent(Bundle bundle) {
        if (bundle != null && "1".equals(bundle.get("realtime_event"))) {
            return true;
        }
        return false;
    }

    /**
     * 某些事件的发送是否需要采样（oid）
     *
     * @param oid
     * @return true:不进行采样，或采样可以发送
     */
    public static boolean checkEventOid(String oid) {
        // If the sampling list is empty, oids in event_oid_out are dropped and oids without a rate
        // are sent. Otherwise every oid without a rate is sent, and only oids with a rate are
        // sampled.
        boolean shouldCheck = false;
        if (EventConfig.getInstance().event_oid_in.isEmpty()) {
            if (EventConfig.getInstance().event_oid_out.contains(oid)) {//要进行采样的为空，oid为黑名单，oid在列表中，不发送
                return shouldCheck;
            } else if (!EventConfig.getInstance().event_oid_sampling.containsKey(oid)) {//oid为黑名单，oid不在采样字典中，发送
                return true;
            }
        } else if (!EventConfig.getInstance().event_oid_sampling.containsKey(oid)) {//要进行采样的不为空，oid不在采样字典中，发送
            return true;
        }

        int rate = EventConfig.getInstance().event_oid_sampling.get(oid);
        // The rate is per mille, so 250 sends about a quarter of calls. Rates outside 0 to 1000
        // drop every event.
        if (rate >= 0 && rate <= 1000) {//采样范围合法
            Random random = new Random();
            // Reseeding with the current millisecond makes calls within the same millisecond draw
            // the same number.
            random.setSeed(System.currentTimeMillis());
            if (random.nextInt(1000) < rate) {//命中，发送
                return true;
            }
        }
        return shouldCheck;
    }
}
