package com.elberex.core.data.api;

/**
 * The server's answer: success on success, or error with the reason.
 */
public class BaseElberexBean<S, E> {

    private S success;
    private ErrorBean<E> error;

    public BaseElberexBean() {
    }

    public BaseElberexBean(S success, ErrorBean<E> error) {
        this.success = success;
        this.error = error;
    }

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
