package com.bralerix.plugin.request.glide;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.util.LOG;

/** Glide helpers of the app's image loads. */
public class ImeGlideModule {

    /**
     * Base listener of the app's loads: logs failed loads and leaves the result to Glide
     * (returns false, so the target gets the resource or the error drawable).
     */
    public static class ImeRequestListener<T, R> implements RequestListener<T, R> {
        @Override
        public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
            LOG.e("image load failed: " + model + " " + e);
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache,
                                       boolean isFirstResource) {
            // False lets Glide put the resource on the target itself; true would leave that to
            // this listener.
            return false;
        }
    }
}
