package com.elberex.core.data.api;

/**
 * The server's answer: success on success, or error with the reason.
 */
public class BaseElberexBean<S, E> {

    private S success;
    private ErrorBean<E> error;

    public S getSuccess() {
        return success;
    }

    public ErrorBean<E> getError() {
        return error;
    }

    public boolean isError() {
        return error != null;
    }
}
