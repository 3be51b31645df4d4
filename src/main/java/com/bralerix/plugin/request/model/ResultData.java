package com.bralerix.plugin.request.model;

/** Envelope of the server's replies: an error code (0 for none), its message and the data. */
public class ResultData<T> {
    public int errorCode;
    public String errorMsg;
    public T data;
}
