package com.nordara.koala;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.GenDumpKey;
import com.bralerix.datacollect.sdk.config.ABTestConfig;
import com.bralerix.datacollect.sdk.config.AdConfig;
import com.bralerix.datacollect.sdk.config.CoreDataConfig;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.MetaConfig;
import com.bralerix.datacollect.sdk.config.WordConfig;
import com.bralerix.datacollect.sdk.controller.Controller;
import com.bralerix.datacollect.sdk.helper.ConfigHelper;
import com.bralerix.datacollect.sdk.helper.FileHelper;
import com.bralerix.datacollect.sdk.helper.ThreadHelper;
import com.bralerix.datacollect.sdk.helper.WordHelper;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.ClientMetaDataCreator;
import com.bralerix.datacollect.sdk.object.Creator;
import com.bralerix.datacollect.sdk.object.FileInfo;
import com.bralerix.datacollect.statistic.EventStats;
import com.bralerix.datacollect.util.MD5Util;
import com.bralerix.datacollect.util.PrivateInfoUtil;

/**
 * This is a process-wide single instance bound to the application context. All uploads here pass
 * the global DataConfig switch first.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private Context mContext;
    private static volatile Analytics sInstance = null;

    private EventStats mEventCounter = new EventStats();

    Analytics(Context context){
        this.mContext = context.getApplicationContext();
        init();
    }

    static Analytics getAnalytics(Context context){
        if(sInstance == null){
            synchronized (Analytics.class){
                if(sInstance == null){
                    sInstance = new Analytics(context);
                }
            }
        }
        return sInstance;
    }

    static boolean hasInstance(){
        return sInstance != null;
    }

    /**
     * AgentData is initialised before the per-type configs.
     */
    private void init(){
        AgentData.init(mContext);

        AdConfig.getInstance().init(mContext);
        MetaConfig.getInstance().init(mContext);
        CoreDataConfig.getInstance().init(mContext);
        ErrorConfig.getInstance().init(mContext);
        EventConfig.getInstance().init(mContext);
        WordConfig.getInstance().init(mContext);
        DataConfig.getInstance().init(mContext);
        ABTestConfig.getInstance().init(mContext);
    }

    /**
     * The key is the description's hashCode, so identical messages share one key. The level is
     * always "1".
     */
    public void onError(String des) {
        try {
            onError(des, String.valueOf(des.hashCode()), "1");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void onError(Throwable ex) {
        try {
            onError(AgentData.errorStackToString(ex), GenDumpKey.getDumpKey(ex), "1");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Both DataConfig and ErrorConfig must allow sending. An empty key is replaced with "0".
     */
    private void onError(String des, String key, String level) {

        if(!DataConfig.getInstance().isSend(mContext)) {
            return;
        }

        if(TextUtils.isEmpty(key)) {
            key = "0";
        }

        if(ErrorConfig.getInstance().isSend(mContext)) {
            String data = Creator.error(mContext, des, key, level);
            if (AgentConstants.debugMode) {
                Controller.postDebugAsync("error", data, null);
            } else {
                Controller.postAsync(mContext, "error", data);
            }
        }
    }

    /**
     * The oid is the MD5 of app key plus category plus action, so the same pair always maps to the
     * same oid and sampling rule.
     */
    public void onEvent(String category, String action, String id, Bundle ext) {

        if(!DataConfig.getInstance().isSend(mContext)) {
            return;
        }

        if(EventConfig.getInstance().isSend(mContext)) {
            String oid = MD5Util.md5(AgentData.APP_KEY + category + action);
            if (AnalyticsHelper.checkEventOid(oid)) {
                mEventCounter.count();
                String data = Creator.event(mContext, oid, category, action, id, null, null, null, 0, ext);
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("operate", data, null);
                } else if (AnalyticsHelper.isRealTimeEvent(ext)) {
                    Controller.post(mContext, "operate_realtime", data);
                } else {
                    Controller.saveAsync(mContext, "operate", data);
                }
            }
        } else {
            // With events disallowed but the switch still on, the daily limit is taken to be
            // reached, and an overflow error is reported once.
            if(EventConfig.getInstance().event_switch) {
                AnalyticsHelper.dataOverflow("operate", mContext);
            }
        }
    }

    public void onMeta(Bundle ext) {

        if(!DataConfig.getInstance().isSend(mContext)) {
            return;
        }

        if(MetaConfig.getInstance().isSend(mContext)) {
            String data = ClientMetaDataCreator.create(mContext, false, mEventCounter.collect(ext), AgentData.extendJson);
            if (AgentConstants.debugMode) {
                Controller.postDebugAsync("meta", data, null);
            } else {
                Controller.postAsync(mContext, "meta", data);
            }
        }
    }

    public void onCoreData() {

        if(!DataConfig.getInstance().isSend(mContext)) {
            return;
        }
        // The core counters are flushed before the send checks, so they are reset even when
        // nothing gets sent.
        Bundle ext = CoreDataConfig.getInstance().flushCoreCount();

        final String CORE_DATA_OID = "systemstat";
        final String CORDATA_CATEGORY = "system";
        final String CORE_ATION = "stat";
        final String CORE_ID = "item";
        // The oid is fixed per app key, so core data goes through the same oid sampling as events.
        String oid = MD5Util.md5(AgentData.APP_KEY + CORE_DATA_OID);

        if(CoreDataConfig.getInstance().isSend(mContext) && AnalyticsHelper.checkEventOid(oid)) {
            String data = Creator.event(mContext, oid, CORDATA_CATEGORY, CORE_ATION, CORE_ID, null, null, null, 0, ext);
            if (AgentConstants.debugMode) {
                Controller.postDebugAsync("coredata", data, null);
            } else {
                Controller.saveAsync(mContext, "coredata", data);
            }
        }
    }

    public void onWord(String word, String bizId, String uniqueId, byte[] data, String extend, String requestId, Bundle ext) {

        if(!DataConfig.getInstance().isSend(mContext)) {
            return;
        }

        if(WordConfig.getInstance().isSend(mContext)) {
            // Words flagged by isEuPrivateWord are not recorded, and a null record from
            // Creator.word is dropped.
            if(!PrivateInfoUtil.isEuPrivateWord(mContext, uniqueId, word)) {
                String wordData = Creator.word(mContext, bizId, uniqueId, word, extend, requestId, ext);
                if (wordData != null) {
                    if (AgentConstants.debugMode) {
                        Controller.postDebugAsync("word", wordData, data);
                    } else {
                        WordHelper.saveAsync(mContext, wordData, data);
                    }
                }
            }
        } else {
            if(WordConfig.getInstance().word_switch) {
                AnalyticsHelper.dataOverflow("word", mContext);
            }
        }
    }

    /**
     *
     * @param dataType one of data type, ad/meta/error/coredata/word/operate
     */
    public void onPostFile(String dataType, String cmdSource) {
        if (FileInfo.canPost(mContext, "ad") > 0) {
            FileHelper.postInfoFromFileAsync(mContext, "ad");
        }

        if (FileInfo.canPost(mContext, "meta") > 0) {
            FileHelper.postInfoFromFileAsync(mContext, "meta");
        }

        if (FileInfo.canPost(mContext, "error") > 0) {
            FileHelper.postInfoFromFileAsync(mContext, "error");
        }

        if ("coredata".equals(dataType)) {
            if (FileInfo.canPost(mContext, "coredata") > 0) {
                FileHelper.postInfoFromFileAsync(mContext, "coredata");
            }
        }

        if ("word".equals(dataType)) {//post word is different
            boolean canSend = AgentData.canSend(mContext, dataType);
            if ("cmd_from_alarm".equals(cmdSource)) {
                // On the alarm path, buffered words are flushed to file first. If sending is not
                // allowed, a pending send status is cleared so a later trigger can retry.
                boolean hasDelWords = WordHelper.flush(mContext, dataType);

                if (!canSend) {
                    if (hasDelWords || FileInfo.hasFileOfType(dataType) > 0) {
                        FileInfo.setFileSendStatus(dataType, false);
                    }
                } else {
                    if (hasDelWords || FileInfo.hasFileOfType(dataType) > 0) {
                        FileHelper.postInfoFromFileAsync(mContext, dataType);
                    }
                }
            } else if ("cmd_from_net_changed".equals(cmdSource)) {
                // On a network change, the word and operate uploads rely on canSend alone and do
                // not check for pending files.
                if (canSend) {
                    FileHelper.postInfoFromFileAsync(mContext, dataType);
                }
            }
        } else if ("operate".equals(dataType)) {
            boolean canSend = AgentData.canSend(mContext, dataType);
            if ("cmd_from_alarm".equals(cmdSource)) {
                if (canSend && FileInfo.hasFileOfType(dataType) > 0) {
                    FileHelper.postInfoFromFileAsync(mContext, dataType);
                } else {
                    if (!canSend && FileInfo.hasFileOfType(dataType) > 0) {
                        FileInfo.setFileSendStatus(dataType, false);
                    }
                }
            } else if ("cmd_from_net_changed".equals(cmdSource)) {
                if (canSend) {
                    FileHelper.postInfoFromFileAsync(mContext, dataType);
                }
            }
        }
    }


    /**
     * This runs onPostFile on ThreadHelper's file thread rather than the caller's.
     */
    public void onPostFileAsync(final String type, final String cmdSource) {
        ThreadHelper.fileCall(new Runnable() {
            @Override
            public void run() {
                onPostFile(type, cmdSource);
            }
        });
    }

    private void uploadEventDataIfNecessary() {
        if (DataConfig.getInstance().dataSwitch
                && EventConfig.getInstance().event_switch) {
            long curTime = System.currentTimeMillis();
            long lastSendTime = CommonUtil.getLastPostTime(mContext, "operate", 0);
            // The elapsed time since the last operate post is compared with event_interval.
            // Math.abs lets a backwards clock change also count.
            if (Math.abs((curTime - lastSendTime) ) >= EventConfig.getInstance().event_interval) {
                PrivateInfoUtil.savePrivateInfoToFile(mContext);
                onPostFileAsync("operate", "cmd_from_alarm");
            }
        }
    }

    private void uploadCoreData() {
        // Core data is gated on word_switch and timed by core_interval. onCoreData saves a record
        // before the upload is queued.
        if (DataConfig.getInstance().dataSwitch
                && WordConfig.getInstance().word_switch) {
            long curTime = System.currentTimeMillis();
            long lastSendTime = CommonUtil.getLastPostTime(mContext, "coredata", 0);
            if (Math.abs((curTime - lastSendTime) ) >= CoreDataConfig.getInstance().core_interval) {
                onCoreData();
                onPostFileAsync("coredata", "cmd_from_alarm");
            }
        }
    }

    private void uploadWordDataIfNecessary() {
        if (DataConfig.getInstance().dataSwitch
                && WordConfig.getInstance().word_switch) {
            long curTime = System.currentTimeMillis();
            long lastSendTime = CommonUtil.getLastPostTime(mContext, "word", 0);
            if (Math.abs((curTime - lastSendTime)) >= WordConfig.getInstance().word_interval) {
                onPostFileAsync("word", "cmd_from_alarm");
            }
        }
    }

    /**
     * upload core data, event data, word data
     */
    public void uploadData(){
        if(CommonUtil.verbose(TAG)){
            Log.v(TAG,"uploadData be called");
        }
        uploadEventDataIfNecessary();
        uploadCoreData();
        uploadWordDataIfNecessary();
    }

    /**
     * upload event data, word data
     */
    public void uploadDataExceptCoreData(){
        if(CommonUtil.verbose(TAG)){
            Log.v(TAG,"uploadDataExceptCoreData be called");
        }
        uploadEventDataIfNecessary();
        uploadWordDataIfNecessary();
    }

    public void forceUpdateStrategy() {
        ConfigHelper.getConfigAsync(mContext, "force");
    }

    public void updateStrategy() {
        ConfigHelper.getConfigAsync(mContext, "normal");
    }
}
