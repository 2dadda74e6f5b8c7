package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineza.resource.ai_model.TextEmbeddingAiModelResource;
import com.mineza.resource.ai_model.configuration.ModelProvider;
import io.gravitee.resource.ai_model.api.model.PromptInput;
import io.gravitee.resource.ai_model.api.result.EmbeddingResult;
import io.vertx.rxjava3.core.Vertx;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the gateway that loads the resource: it starts the inference service and the
 * resource with the configuration file given, then embeds each prompt given.
 * Usage: Host configFile prompt...
 */
public class Host {

    public static void main(String[] args) throws IOException {
        Vertx vertx = Vertx.vertx();
        try {
            new InferenceService(vertx);
            TextEmbeddingAiModelResource resource = start(vertx, new ObjectMapper().readValue(new File(args[0]), ModelProvider.class));
            for (String prompt : Arrays.copyOfRange(args, 1, args.length)) {
                EmbeddingResult result = resource.invokeModel(new PromptInput(prompt)).blockingGet();
                float[] start = Arrays.copyOf(result.embedding(), Math.min(5, result.embedding().length));
                System.out.printf("\"%s\": %d tokens, %d values %s...%n", prompt, result.tokenCount(), result.embedding().length, Arrays.toString(start));
            }
        } finally {
            vertx.close().blockingAwait();
        }
    }

    public static TextEmbeddingAiModelResource start(Vertx vertx, ModelProvider configuration) {
        TextEmbeddingAiModelResource resource = new TextEmbeddingAiModelResource();
        resource.start(configuration, vertx);
        return resource;
    }
}
