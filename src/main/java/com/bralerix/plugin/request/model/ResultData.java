package com.bralerix.plugin.request.model;

/** Envelope of the server's replies: the data. */
public class ResultData<T> {
    /**
     * May be null; Callback.success checks only that the body is non-null.
     */
    public T data;
}
