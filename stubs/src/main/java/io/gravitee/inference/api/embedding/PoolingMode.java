package io.gravitee.inference.api.embedding;

/**
 * Stand-in for the inference service's pooling modes.
 */
public enum PoolingMode {
    CLS,
    MEAN,
}
