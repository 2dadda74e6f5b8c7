/*
 * Adapts prompt inputs to an inference service that replies over the Vert.x event bus. Each prompt
 * becomes an INFER request carrying its text under the "input" key. Each reply buffer is decoded
 * from JSON into an EmbeddingTokenCount.
 */
package com.mineza.resource.ai_model.client;

import io.gravitee.inference.api.embedding.EmbeddingTokenCount;
import io.gravitee.inference.api.service.InferenceAction;
import io.gravitee.inference.api.service.InferenceRequest;
import io.gravitee.resource.ai_model.api.InferenceServiceClient;
import io.gravitee.resource.ai_model.api.model.PromptInput;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.Json;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.core.eventbus.Message;

import java.util.Map;

public class EmbeddingInferenceServiceClient
    extends InferenceServiceClient<PromptInput, EmbeddingTokenCount> {

    public EmbeddingInferenceServiceClient(Vertx vertx, Map<String, Object> inferenceServiceConfiguration) {
        super(vertx, inferenceServiceConfiguration);
    }

    @Override
    protected EmbeddingTokenCount handleResult(Message<Buffer> jsonResult) {
        // Json.decodeValue throws a DecodeException when the reply body is not JSON that fits
        // EmbeddingTokenCount.
        return Json.decodeValue(jsonResult.body(), EmbeddingTokenCount.class);
    }

    @Override
    protected InferenceRequest buildInferRequest(PromptInput input) {
        // Map.of rejects null values, so a prompt whose content is null throws
        // NullPointerException here.
        return new InferenceRequest(InferenceAction.INFER, Map.of("input", input.promptContent()));
    }
}
