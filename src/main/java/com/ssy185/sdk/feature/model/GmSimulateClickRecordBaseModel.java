/*
 * Gson uses the implicit no-argument constructor, so a stored record that lacks verifyStatus reads
 * as -1.
 */
package com.ssy185.sdk.feature.model;

/**
 * A stored record of the game helper. verifyStatus: -1 not published, 0 under review, 1 published,
 * 2 rejected (with reason).
 */
public class GmSimulateClickRecordBaseModel {
    public String id;
    public String name;
    public String publishId;
    public int verifyStatus = -1;
    public String reason;
    public boolean isFromRemote;
    public boolean isModified;
}
