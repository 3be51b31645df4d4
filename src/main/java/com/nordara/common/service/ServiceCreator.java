package com.nordara.common.service;

import android.os.Bundle;

/**
 * No equals or hashCode is defined, so ServiceManager keys services by this object's identity.
 * Reuse the same instance to get the same service.
 */
public class ServiceCreator{
    Bundle mBundle = new Bundle();

    private BaseService.ThreadMode mThreadMode;

    Class mCreator;

    public ServiceCreator(Class creator,BaseService.ThreadMode threadMode,Bundle bundle){
        this.mCreator = creator;
        this.mThreadMode = threadMode;
        mBundle = bundle;
        if(bundle == null){
            mBundle = null;
        }
    }

    /**
     * Uses the class's no-arg constructor. If instantiation throws, the cause is rethrown wrapped in
     * a RuntimeException, and the cast to T is unchecked.
     */
    public <T extends BaseService> T create(){
        BaseService service = null;
        try {
            service = (BaseService)mCreator.newInstance();
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return (T)service;
    }

    public BaseService.ThreadMode threadMode (){
        return mThreadMode;
    }

}
