/*
 * Immutable key and value of one MAC entry, which MacConfig writes as key=value.
 */
package it.evroza.xpay.Models.WebApi.Config;

/**
 * One "key=value" part of a MAC string.
 */
public class MacPair {

    private final String key;
    private final String value;

    public MacPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
