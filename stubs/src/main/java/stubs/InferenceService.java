package stubs;

import com.jayway.jsonpath.JsonPath;
import dev.langchain4j.data.embedding.Embedding;
import dev.langchain4j.model.embedding.onnx.OnnxEmbeddingModel;
import dev.langchain4j.model.embedding.onnx.PoolingMode;
import dev.langchain4j.model.output.Response;
import io.gravitee.inference.api.embedding.EmbeddingTokenCount;
import io.gravitee.inference.api.service.InferenceFormat;
import io.gravitee.inference.api.service.InferenceRequest;
import io.gravitee.resource.ai_model.api.InferenceServiceClient;
import io.reactivex.rxjava3.core.Single;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.core.eventbus.Message;
import io.vertx.rxjava3.ext.web.client.HttpResponse;
import io.vertx.rxjava3.ext.web.client.WebClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the inference service that the host provides. A START request starts a model from
 * its settings map and answers the address it listens on; an INFER request there answers the
 * embedding of its "input" as an EmbeddingTokenCount. Errors fail the message.
 * ONNX_BERT models are read from the models directory (system property "models.dir").
 */
public class InferenceService {

    private final Vertx vertx;
    private final WebClient client;

    public InferenceService(Vertx vertx) {
        this.vertx = vertx;
        this.client = WebClient.create(vertx);
        vertx.eventBus().<Buffer>consumer(InferenceServiceClient.SERVICE_ADDRESS, message -> reply(message, this::start));
    }

    private void reply(Message<Buffer> message, Function<Map<String, Object>, Single<?>> action) {
        Single.defer(() -> action.apply(Json.decodeValue(message.body(), InferenceRequest.class).payload()))
            .subscribe(result -> message.reply(Json.encodeToBuffer(result)), error -> message.fail(500, String.valueOf(error)));
    }

    private Single<String> start(Map<String, Object> settings) {
        Single<Function<String, Single<EmbeddingTokenCount>>> model = switch (InferenceFormat.valueOf((String) settings.get("inferenceFormat"))) {
            case ONNX_BERT -> vertx.rxExecuteBlocking(() -> onnxBert(settings)).toSingle();
            case OPENAI -> Single.just(input -> openAi(settings, input));
            case HTTP -> Single.just(input -> http(settings, input));
        };
        return model.map(embed -> {
            String address = "inference.model." + UUID.randomUUID();
            vertx.eventBus().<Buffer>consumer(address, message -> reply(message, payload -> embed.apply((String) payload.get("input"))));
            return address;
        });
    }

    private Function<String, Single<EmbeddingTokenCount>> onnxBert(Map<String, Object> settings) {
        Path dir = Path.of(System.getProperty("models.dir", "target/models"), (String) settings.get("modelName"));
        OnnxEmbeddingModel model = new OnnxEmbeddingModel(
            dir.resolve((String) settings.get("modelPath")),
            dir.resolve((String) settings.get("tokenizerPath")),
            PoolingMode.valueOf((String) settings.get("poolingMode"))
        );
        return input -> vertx.rxExecuteBlocking(() -> {
            Response<Embedding> response = model.embed(input);
            return new EmbeddingTokenCount(response.content().vector(), response.tokenUsage().inputTokenCount());
        }).toSingle();
    }

    private Single<EmbeddingTokenCount> openAi(Map<String, Object> settings, String input) {
        JsonObject body = new JsonObject()
            .put("input", input)
            .put("model", settings.get("model"))
            .put("encoding_format", ((String) settings.get("encodingFormat")).toLowerCase());
        if (settings.get("dimensions") != null) {
            body.put("dimensions", settings.get("dimensions"));
        }
        var request = client.postAbs(settings.get("uri") + "/embeddings").bearerTokenAuthentication((String) settings.get("apiKey"));
        if (settings.get("organizationId") != null) {
            request.putHeader("OpenAI-Organization", (String) settings.get("organizationId"));
        }
        if (settings.get("projectId") != null) {
            request.putHeader("OpenAI-Project", (String) settings.get("projectId"));
        }
        return send(request.rxSendJsonObject(body)).map(response -> {
            JsonObject json = response.bodyAsJsonObject();
            Object embedding = json.getJsonArray("data").getJsonObject(0).getValue("embedding");
            float[] vector;
            if (embedding instanceof String base64) {
                ByteBuffer bytes = ByteBuffer.wrap(Base64.getDecoder().decode(base64)).order(ByteOrder.LITTLE_ENDIAN);
                vector = new float[bytes.remaining() / Float.BYTES];
                bytes.asFloatBuffer().get(vector);
            } else {
                vector = floats(((JsonArray) embedding).getList());
            }
            return new EmbeddingTokenCount(vector, json.getJsonObject("usage").getInteger("prompt_tokens"));
        });
    }

    @SuppressWarnings("unchecked")
    private Single<EmbeddingTokenCount> http(Map<String, Object> settings, String input) {
        String body = JsonPath.parse((String) settings.get("requestBodyTemplate")).set((String) settings.get("inputLocation"), input).jsonString();
        var request = client.requestAbs(HttpMethod.valueOf((String) settings.get("method")), (String) settings.get("uri"));
        ((Map<String, String>) settings.get("headers")).forEach(request::putHeader);
        // These settings name no place for a token count.
        return send(request.rxSendBuffer(io.vertx.rxjava3.core.buffer.Buffer.buffer(body)))
            .map(response -> new EmbeddingTokenCount(floats(JsonPath.read(response.bodyAsString(), (String) settings.get("outputEmbeddingLocation"))), 0));
    }

    private static <T> Single<HttpResponse<T>> send(Single<HttpResponse<T>> reply) {
        return reply.map(response -> {
            if (response.statusCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + response.statusCode() + ": " + response.bodyAsString());
            }
            return response;
        });
    }

    private static float[] floats(List<?> values) {
        float[] vector = new float[values.size()];
        for (int i = 0; i < vector.length; i++) {
            vector[i] = ((Number) values.get(i)).floatValue();
        }
        return vector;
    }
}
