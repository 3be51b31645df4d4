package com.nordara.common.service;

import android.content.Context;
import android.os.Bundle;

public interface BaseService {
    void init(Context mContext,Bundle param);
    /**
     * ServiceManager calls this on the creator's handler thread about ten seconds after the
     * service is created.
     */
    void lazy();

    enum ThreadMode {
        MAIN_THREAD,
        WORK_THREAD
    }
}
