package io.gravitee.resource.ai_model.api;

import io.gravitee.resource.ai_model.api.model.PromptInput;
import io.gravitee.resource.api.ResourceConfiguration;
import io.reactivex.rxjava3.core.Single;
import io.vertx.rxjava3.core.Vertx;

/**
 * Stand-in for the host's base class of AI model resources. The host calls start.
 */
public abstract class AiTextModelResource<C extends ResourceConfiguration, O, R> {

    protected Vertx vertx;
    protected InferenceServiceClient<PromptInput, O> inferenceServiceClient;
    private C configuration;

    public void start(C configuration, Vertx vertx) {
        this.configuration = configuration;
        this.vertx = vertx;
        this.inferenceServiceClient = buildInferenceServiceClient();
    }

    public C configuration() {
        return configuration;
    }

    public abstract Single<R> invokeModel(PromptInput promptInput);

    protected abstract InferenceServiceClient<PromptInput, O> buildInferenceServiceClient();
}
