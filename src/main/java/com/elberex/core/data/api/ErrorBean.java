package com.elberex.core.data.api;

public class ErrorBean<E> {

    private int code;
    private String message;
    private E data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public E getData() {
        return data;
    }
}
