package com.nordara.koala;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.config.ConfigConstants;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.FileInfo;

public class AgentReceiver extends BroadcastReceiver {


    private static long sLastTrySendFailedFiles = 0;


    @Override
    public void onReceive(Context context, Intent intent) {
        String actionName = intent.getAction();
        // Only connectivity changes are handled, and any other action is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(actionName)) {
            int netWorkType = CommonUtil.getNetworkType(context);
            CommonUtil.printLog("CONNECTIVITY_ACTION",String.valueOf(netWorkType));
            switch (netWorkType) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_WIFI:
                    // Mobile and Wi-Fi trigger a config refetch if the last fetch failed. This
                    // happens only when Analytics already exists, so the broadcast never creates
                    // it.
                    if (!AgentData.isLastFetchConfigSuccess(context)) {
                        CommonUtil.printLog("config","retry to fetch config");
                        if(Analytics.hasInstance())
                            Analytics.getAnalytics(context).updateStrategy();
                    }
                    long currentTime =  System.currentTimeMillis();
                    CommonUtil.printLog("PostWhenNetWork","interval is :"+( currentTime  - CommonUtil.getLastPostTime(context.getApplicationContext(), "last_failed_filed", 0)));
                    // Math.abs lets a backwards clock change still count as elapsed time. The
                    // stored default of 0 means the first check always passes the interval.
                    if ( Math.abs(( currentTime  - CommonUtil.getLastPostTime(context.getApplicationContext(), "last_failed_filed", 0))) >= ConfigConstants.TRY_RESEND_FAILFILES_INTERVAL) {
                        if(Analytics.hasInstance())
                            postWhenNetChanged(context);
                    }

                    break;
                default:
                    CommonUtil.printLog("CONNECTIVITY_ACTION","no netWork");

                    break;
            }
        }
    }

    /**
     * Meta and coredata are always queued. Operate and word are queued only when their send status
     * is not already set, which keeps a send from being started twice.
     */
    public void postWhenNetChanged(Context context) {
        CommonUtil.printLog("PostWhenNetWork getFileSendStatus ","meta  " + FileInfo.getFileSendStatus("meta"));
        //meta don't need to judge whether sending or not
        Analytics.getAnalytics(context).onPostFileAsync("meta", "cmd_from_net_changed");
        if (!FileInfo.getFileSendStatus("operate")) {
            Analytics.getAnalytics(context).onPostFileAsync("operate", "cmd_from_net_changed");
        }
        if (!FileInfo.getFileSendStatus("word")) {
            Analytics.getAnalytics(context).onPostFileAsync("word", "cmd_from_net_changed");
        }
        Analytics.getAnalytics(context).onPostFileAsync("coredata", "cmd_from_net_changed");
    }
}
