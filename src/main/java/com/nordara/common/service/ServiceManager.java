package com.nordara.common.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

    private static volatile ServiceManager sInstance = null;
    private Map<ServiceCreator,BaseService> mServiceMap = new ConcurrentHashMap<>();
    //HashMap和HashSet都是Fail-fast模式，ConcurrentHashMap不是。
    private Map<ServiceCreator,Integer> mBucketMap = new ConcurrentHashMap<>();
    private int mBucketIndex = 0;
    private Context mContext;
    private ServiceHandler mWorkHandler;
    private ServiceHandler mMainHandler;
    private static final int DELAY_TIME_FLAG = 10000;
    private static final int WHAT_SERVICE_CREATE_BASE = 2000;
    private static final int WHAT_SERVICE_CREATE_RANGE = 999;
    private static final int WHAT_SERVICE_DESTORY_BASE = 3000;



    /**
     * Holding the application context keeps the singleton from retaining an Activity. The work
     * thread is started once and is never quit.
     */
    private ServiceManager(Context context){
        mContext = context.getApplicationContext();
        HandlerThread workThread = new HandlerThread("work_thread");
        workThread.start();
        mWorkHandler = new ServiceHandler(workThread.getLooper());
        mMainHandler = new ServiceHandler(Looper.getMainLooper());
    }

    public static ServiceManager getInstance(Context context){
        if(sInstance == null){
            synchronized (ServiceManager.class){
                if(sInstance == null){
                    sInstance = new ServiceManager(context);
                }
            }
        }
        return sInstance;
    }

    public static <T extends BaseService> T getService(Context context,ServiceCreator creator) {
        return getInstance(context).getServiceInner(creator);
    }

    /**
     * This lock-free read is the fast path. putService repeats the lookup under the lock, so each
     * creator gets only one instance.
     */
    private <T extends BaseService> T getServiceInner(ServiceCreator creator){
        BaseService service = mServiceMap.get(creator);
        if(service == null){
            if(creator.threadMode() == BaseService.ThreadMode.MAIN_THREAD){
                // Any queued create message for this creator is dropped, since the service is now
                // built synchronously on the caller's thread.
                mMainHandler.removeMessages(getMessageType(creator,WHAT_SERVICE_CREATE_BASE));
            }else {
                mWorkHandler.removeMessages(getMessageType(creator,WHAT_SERVICE_CREATE_BASE));
            }
            service = putService(creator);
        }
        return (T)service;
    }

    private synchronized BaseService putService(ServiceCreator creator){
        BaseService service = mServiceMap.get(creator);
        if(service == null) {
            service = initService(creator);
            mServiceMap.put(creator, service);
            // Once the service is created, lazy() is scheduled 10 s later on the looper that
            // matches the creator's thread mode.
            Message msg = new Message();
            msg.what = WHAT_SERVICE_DESTORY_BASE;
            msg.obj = service;
            if(creator.threadMode() == BaseService.ThreadMode.MAIN_THREAD){
                mMainHandler.sendMessageDelayed(msg, DELAY_TIME_FLAG);
            }else {
                mWorkHandler.sendMessageDelayed(msg, DELAY_TIME_FLAG);
            }
        }else {
            service = mServiceMap.get(creator);
        }
        return service;
    }

    private BaseService initService(ServiceCreator creator){
        BaseService service = creator.create();
        service.init(mContext,creator.mBundle);
        return service;
    }

    /**
     * Each creator gets a fixed index on first use, so create codes run 2000, 2001, and so on. The
     * handler treats only 2000 through 2999 as create messages.
     */
    private int getMessageType(ServiceCreator creator,int base){
        if(!mBucketMap.containsKey(creator)){
            synchronized (mBucketMap){
                if(!mBucketMap.containsKey(creator)) {
                    mBucketMap.put(creator, mBucketIndex++);
                }
            }
        }
        return base + mBucketMap.get(creator);

    }




    private class ServiceHandler extends Handler {

        ServiceHandler(Looper looper){
            super(looper);
        }

        /**
         * Create messages carry the ServiceCreator in obj. Code 3000 carries the BaseService to
         * call lazy() on.
         */
        public void handleMessage(Message msg){
            if((msg.what >= WHAT_SERVICE_CREATE_BASE) && (msg.what <= (WHAT_SERVICE_CREATE_BASE + WHAT_SERVICE_CREATE_RANGE))){
                ServiceCreator creator = (ServiceCreator)msg.obj;
                putService(creator);
            }else if(msg.what == WHAT_SERVICE_DESTORY_BASE){
                ((BaseService)msg.obj).lazy();
            }
        }
    }
}
