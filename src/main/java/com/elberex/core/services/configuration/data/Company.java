package com.elberex.core.services.configuration.data;

/**
 * The company the configuration belongs to.
 */
public class Company {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
