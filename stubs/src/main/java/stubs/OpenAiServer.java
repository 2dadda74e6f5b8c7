package stubs;

import dev.langchain4j.data.embedding.Embedding;
import dev.langchain4j.model.embedding.EmbeddingModel;
import dev.langchain4j.model.embedding.onnx.allminilml6v2q.AllMiniLmL6V2QuantizedEmbeddingModel;
import dev.langchain4j.model.output.Response;
import io.reactivex.rxjava3.core.Single;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.core.http.HttpServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OpenAI embeddings endpoint, on loopback: POST .../embeddings with the bearer
 * key given answers the all-MiniLM-L6-v2 embedding of "input", cut to "dimensions", as "float" or
 * "base64" per "encoding_format". Usage: OpenAiServer port apiKey
 */
public class OpenAiServer {

    public static void main(String[] args) {
        HttpServer server = start(Vertx.vertx(), Integer.parseInt(args[0]), args[1]).blockingGet();
        System.out.println("OpenAiServer listening on http://localhost:" + server.actualPort() + "/v1");
    }

    public static Single<HttpServer> start(Vertx vertx, int port, String apiKey) {
        EmbeddingModel model = new AllMiniLmL6V2QuantizedEmbeddingModel();
        return vertx.createHttpServer().requestHandler(request -> {
            if (!request.path().endsWith("/embeddings")) {
                request.response().setStatusCode(404).end();
            } else if (!("Bearer " + apiKey).equals(request.getHeader("Authorization"))) {
                request.response().setStatusCode(401).end("{\"error\": \"invalid api key\"}");
            } else {
                request.bodyHandler(body -> vertx.rxExecuteBlocking(() -> embeddings(model, body.toJsonObject())).subscribe(
                    json -> request.response().putHeader("Content-Type", "application/json").end(json),
                    error -> request.response().setStatusCode(400).end(String.valueOf(error))
                ));
            }
        }).rxListen(port, "127.0.0.1");
    }

    private static String embeddings(EmbeddingModel model, JsonObject body) {
        // The request's "model" field is ignored here and every request uses this one MiniLM
        // model, while the real OpenAI endpoint embeds with the model it names. Its usage also
        // carries total_tokens, which this reply leaves out.
        Response<Embedding> response = model.embed(body.getString("input"));
        float[] vector = response.content().vector();
        if (body.getInteger("dimensions") != null) {
            vector = Arrays.copyOf(vector, body.getInteger("dimensions"));
        }
        Object embedding = vector;
        if ("base64".equals(body.getString("encoding_format"))) {
            ByteBuffer bytes = ByteBuffer.allocate(vector.length * Float.BYTES).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asFloatBuffer().put(vector);
            embedding = Base64.getEncoder().encodeToString(bytes.array());
        }
        return Json.encode(Map.of(
            "data", List.of(Map.of("embedding", embedding)),
            "usage", Map.of("prompt_tokens", response.tokenUsage().inputTokenCount())
        ));
    }
}
