package com.ssy185.sdk.feature.model;

/** A click record. */
public class RecordList extends GmSimulateClickRecordBaseModel {
}
