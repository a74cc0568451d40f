package com.elberex.core.services.configuration.data;

/**
 * The portal a company is reached at.
 */
public class Branding {

    private String domain;
    private Integer companyId;

    public String getDomain() {
        return domain;
    }

    public Integer getCompanyId() {
        return companyId;
    }
}
