package io.gravitee.inference.api.embedding;

/**
 * Stand-in for the inference service's embedding reply, read from JSON.
 */
public record EmbeddingTokenCount(float[] embedding, int tokenCount) {}
