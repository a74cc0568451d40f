package com.elberex.core.data.api;

public class ErrorBean<E> {

    private int code;
    private String message;
    private E data;
    /** What the server adds to some errors, e.g. the ids of the answers it refused. */
    private E log;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public E getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public E getLog() {
        return log;
    }

    public void setLog(E log) {
        this.log = log;
    }
}
