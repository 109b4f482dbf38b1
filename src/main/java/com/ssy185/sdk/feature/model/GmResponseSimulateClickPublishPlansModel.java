/*
 * Gson fills these private fields straight from the /plans entries by the names id, status and
 * reason; there are no setters.
 */
package com.ssy185.sdk.feature.model;

/** One review result from the cloud: the publishId, its verifyStatus and the reason. */
public class GmResponseSimulateClickPublishPlansModel {
    private String id;
    private int status;
    private String reason;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
