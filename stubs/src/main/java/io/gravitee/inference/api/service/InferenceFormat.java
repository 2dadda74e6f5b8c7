package io.gravitee.inference.api.service;

/**
 * Stand-in for the inference service's model formats.
 */
public enum InferenceFormat {
    ONNX_BERT,
    OPENAI,
    HTTP,
}
