/*
 * Gson fills it from the config extra; fields absent from the JSON stay 0 or null.
 */
package com.ssy185.sdk.feature.model;

/** The host app's linker config: mode 1 shows the publish status; baseUrl is the cloud's address. */
public class GmSpaceLinkerConfig {
    public int mode;
    public String baseUrl;
}
