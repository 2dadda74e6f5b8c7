package io.gravitee.resource.ai_model.api.model;

/**
 * Stand-in for the host's prompt type.
 */
public record PromptInput(String promptContent) {}
