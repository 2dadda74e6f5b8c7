package io.gravitee.inference.api.service;

/**
 * Stand-in for the inference service's inference types.
 */
public enum InferenceType {
    EMBEDDING,
}
