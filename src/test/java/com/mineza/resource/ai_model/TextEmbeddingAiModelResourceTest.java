/*
 * Runs TextEmbeddingAiModelResource end to end against the stub inference service and a stub
 * OpenAI server, both started once on one shared Vert.x instance and closed after all tests. Each
 * test writes a provider configuration as single-quoted JSON, starts a resource through Host.start
 * and blocks on invokeModel. The local BERT ONNX embedding is the reference, and the OpenAI and
 * HTTP tests expect the stub server's answers to equal it value for value.
 */
package com.mineza.resource.ai_model;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineza.resource.ai_model.configuration.ModelProvider;
import io.gravitee.resource.ai_model.api.model.PromptInput;
import io.gravitee.resource.ai_model.api.result.EmbeddingResult;
import io.vertx.rxjava3.core.Vertx;
import java.util.Arrays;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.Host;
import stubs.InferenceService;
import stubs.OpenAiServer;

class TextEmbeddingAiModelResourceTest {

    static final String BERT = "{'provider': 'bertOnnx', 'model': {'type': 'XENOVA_ALL_MINILM_L6_V2'}, 'poolingMode': 'MEAN'}";
    static Vertx vertx = Vertx.vertx();
    static String uri;

    @BeforeAll
    static void startServices() {
        // Registers the service's event-bus consumer, which has to exist before the first
        // invokeModel sends its START request.
        new InferenceService(vertx);
        // Port 0 lets the OS choose a free port, read back with actualPort; "test-key" is the only
        // bearer key the server accepts.
        uri = "http://localhost:" + OpenAiServer.start(vertx, 0, "test-key").blockingGet().actualPort() + "/v1";
    }

    @AfterAll
    static void close() {
        vertx.close().blockingAwait();
    }

    static TextEmbeddingAiModelResource start(String modelProvider) throws Exception {
        String json = "{'modelProvider': " + modelProvider.replace("URI", uri) + "}";
        // Single quotes become double quotes so configurations need no escaping in Java strings,
        // which means no configuration value can hold a literal single quote.
        return Host.start(vertx, new ObjectMapper().readValue(json.replace('\'', '"'), ModelProvider.class));
    }

    static EmbeddingResult embed(String modelProvider, String prompt) throws Exception {
        return start(modelProvider).invokeModel(new PromptInput(prompt)).blockingGet();
    }

    @Test
    void bertOnnxEmbedsEachPrompt() throws Exception {
        TextEmbeddingAiModelResource resource = start(BERT);
        EmbeddingResult first = resource.invokeModel(new PromptInput("first text")).blockingGet();
        EmbeddingResult second = resource.invokeModel(new PromptInput("a second, longer text")).blockingGet();
        assertEquals(384, first.embedding().length);
        assertEquals(384, second.embedding().length);
        // The expected counts, 2 and 5, equal the words plus the comma in each prompt.
        assertEquals(2, first.tokenCount());
        assertEquals(5, second.tokenCount());
        assertFalse(Arrays.equals(first.embedding(), second.embedding()));
    }

    @Test
    void bertOnnxWithoutModelFilesFailsTheSingle() throws Exception {
        // The test expects no files for this model in the models directory, so starting the model
        // fails and the error surfaces through blockingGet.
        TextEmbeddingAiModelResource resource = start("{'provider': 'bertOnnx', 'model': {'type': 'XENOVA_BGE_SMALL_EN_V1_5'}, 'poolingMode': 'CLS'}");
        assertThrows(RuntimeException.class, () -> resource.invokeModel(new PromptInput("text")).blockingGet());
    }

    @Test
    void openAiDecodesBase64AndFloatCutToDimensions() throws Exception {
        String openAi = "{'provider': 'openai', 'uri': 'URI', 'apiKey': 'test-key', 'modelName': 'm', 'dimensions': 64, 'encodingFormat': 'BASE64'}";
        EmbeddingResult result = embed(openAi, "first text");
        assertEquals(2, result.tokenCount());
        // The server cuts its vector with Arrays.copyOf, so the expected value is the first 64
        // BERT values.
        assertArrayEquals(Arrays.copyOf(embed(BERT, "first text").embedding(), 64), result.embedding());
        assertArrayEquals(result.embedding(), embed(openAi.replace("BASE64", "FLOAT"), "first text").embedding());
    }

    @Test
    void httpReadsEmbeddingAtOutputLocation() throws Exception {
        // After quote replacement the template is the JSON text {"model": "m", "input": ""}; the
        // prompt is written at $.input and the vector is read from the first data entry of the
        // OpenAI-shaped reply.
        EmbeddingResult result = embed("""
            {'provider': 'http', 'uri': 'URI/embeddings', 'method': 'POST', 'headers': [{'name': 'Authorization', 'value': 'Bearer test-key'}],
             'requestBodyTemplate': '{\\'model\\': \\'m\\', \\'input\\': \\'\\'}', 'inputLocation': '$.input', 'outputEmbeddingLocation': '$.data[0].embedding'}""", "first text");
        assertArrayEquals(embed(BERT, "first text").embedding(), result.embedding());
        assertEquals(0, result.tokenCount());
    }

    @Test
    void refusedKeyFailsTheSingle() throws Exception {
        TextEmbeddingAiModelResource resource = start("{'provider': 'openai', 'uri': 'URI', 'apiKey': 'wrong', 'modelName': 'm', 'encodingFormat': 'FLOAT'}");
        Exception error = assertThrows(RuntimeException.class, () -> resource.invokeModel(new PromptInput("text")).blockingGet());
        assertTrue(error.getMessage().contains("401"), error.getMessage());
    }
}
