package com.norlania.dealer.models;

/**
 * One business director, the item of BusinessDirectorListResponse. No field is read yet.
 */
public class BusinessDirector {
}
