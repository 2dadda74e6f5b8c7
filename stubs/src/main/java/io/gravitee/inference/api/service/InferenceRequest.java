package io.gravitee.inference.api.service;

import java.util.Map;

/**
 * Stand-in for the inference service's request, sent as JSON.
 */
public record InferenceRequest(InferenceAction action, Map<String, Object> payload) {}
