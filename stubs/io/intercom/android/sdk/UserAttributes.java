/*
 * Stand-in for the Intercom SDK (not served here): the attributes sent for the support-chat user.
 */
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class UserAttributes {

    private final Company company;
    private final String name;
    private final String languageOverride;
    private final Map<String, Object> customAttributes;

    private UserAttributes(Builder builder) {
        company = builder.company;
        name = builder.name;
        languageOverride = builder.languageOverride;
        customAttributes = new HashMap<>(builder.customAttributes);
    }

    public static class Builder {

        private Company company;
        private String name;
        private String languageOverride;
        private final Map<String, Object> customAttributes = new HashMap<>();

        public Builder withCompany(Company company) {
            this.company = company;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withLanguageOverride(String languageOverride) {
            this.languageOverride = languageOverride;
            return this;
        }

        public Builder withCustomAttribute(String key, Object value) {
            customAttributes.put(key, value);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(this);
        }
    }
}
