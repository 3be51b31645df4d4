package com.nordara.koala;

import android.content.Context;

/**
 * Returns a string for the given context.
 */
public interface AdIdProxy {
    String get(Context context);
}
