package com.ssy185.sdk.feature.model;

/** A path record. */
public class GmPathRecordList extends GmSimulateClickRecordBaseModel {
}
