package io.gravitee.resource.ai_model.api.result;

/**
 * Stand-in for the host's embedding result.
 */
public record EmbeddingResult(float[] embedding, int tokenCount) {}
