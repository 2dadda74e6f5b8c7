package io.gravitee.resource.api;

/**
 * Stand-in for the host's resource configuration type: a marker.
 */
public interface ResourceConfiguration {}
