/*
 * Embedding resource that sends a prompt through the inference client inherited from
 * AiTextModelResource and wraps the returned embedding and token count in an EmbeddingResult.
 * buildInferenceServiceClient creates that client from the Vert.x instance and the settings map of
 * the selected model provider.
 */
package com.mineza.resource.ai_model;

import com.mineza.resource.ai_model.client.EmbeddingInferenceServiceClient;
import com.mineza.resource.ai_model.configuration.ModelProvider;

import io.gravitee.inference.api.embedding.EmbeddingTokenCount;
import io.gravitee.resource.ai_model.api.AiTextModelResource;
import io.gravitee.resource.ai_model.api.InferenceServiceClient;
import io.gravitee.resource.ai_model.api.model.PromptInput;
import io.gravitee.resource.ai_model.api.result.EmbeddingResult;
import io.reactivex.rxjava3.core.Single;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class TextEmbeddingAiModelResource
    extends AiTextModelResource<ModelProvider, EmbeddingTokenCount, EmbeddingResult> {

    @Override
    public Single<EmbeddingResult> invokeModel(PromptInput promptInput) {
        // A failed inference comes through as an error on the returned Single, and the map step
        // runs only on success.
        return inferenceServiceClient
            .infer(promptInput)
            .map(output -> new EmbeddingResult(output.embedding(), output.tokenCount()));
    }

    @Override
    protected InferenceServiceClient<PromptInput, EmbeddingTokenCount> buildInferenceServiceClient() {
        return new EmbeddingInferenceServiceClient(
            vertx,
            configuration().modelProvider().inferenceServiceConfiguration()
        );
    }

    /**
     * The name comes from the selected provider, so it differs by provider: the HTTP provider
     * always reports a fixed name.
     */
    protected String getModelName() {
        return configuration().modelProvider().getModelName();
    }
}
