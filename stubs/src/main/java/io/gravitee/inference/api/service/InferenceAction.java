package io.gravitee.inference.api.service;

/**
 * Stand-in for the inference service's actions: START a model, INFER with it.
 */
public enum InferenceAction {
    START,
    INFER,
}
