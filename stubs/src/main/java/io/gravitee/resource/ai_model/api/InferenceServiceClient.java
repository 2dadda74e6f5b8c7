package io.gravitee.resource.ai_model.api;

import io.gravitee.inference.api.service.InferenceAction;
import io.gravitee.inference.api.service.InferenceRequest;
import io.reactivex.rxjava3.core.Single;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.Json;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.core.eventbus.Message;

import java.util.Map;

/**
 * Stand-in for the host's client of the inference service, on the event bus: the first call
 * starts the model from the settings map, and every call then sends its request to that model.
 */
public abstract class InferenceServiceClient<I, O> {

    public static final String SERVICE_ADDRESS = "inference.service";

    private final Vertx vertx;
    private final Single<String> modelAddress;

    protected InferenceServiceClient(Vertx vertx, Map<String, Object> inferenceServiceConfiguration) {
        this.vertx = vertx;
        this.modelAddress = request(SERVICE_ADDRESS, new InferenceRequest(InferenceAction.START, inferenceServiceConfiguration))
            .map(reply -> Json.decodeValue(reply.body(), String.class))
            .cache();
    }

    public Single<O> infer(I input) {
        return modelAddress.flatMap(address -> request(address, buildInferRequest(input))).map(this::handleResult);
    }

    private Single<Message<Buffer>> request(String address, InferenceRequest request) {
        return vertx.eventBus().rxRequest(address, Json.encodeToBuffer(request));
    }

    protected abstract O handleResult(Message<Buffer> result);

    protected abstract InferenceRequest buildInferRequest(I input);
}
