/*
 * Checks how a ModelProvider JSON configuration becomes the settings map sent to the inference
 * service, and which configurations are refused. read wraps the provider in {'modelProvider': ...}
 * and turns single quotes into double quotes before Jackson reads it. failure runs both the read
 * and inferenceServiceConfiguration inside assertThrows, so errors from deserialisation and from
 * validation both count.
 */
package com.mineza.resource.ai_model.configuration;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ModelProviderTest {

    static ModelProviderConfiguration read(String modelProvider) throws Exception {
        String json = "{'modelProvider': " + modelProvider + "}";
        return new ObjectMapper().readValue(json.replace('\'', '"'), ModelProvider.class).modelProvider();
    }

    static String failure(String modelProvider) {
        Exception error = assertThrows(Exception.class, () -> read(modelProvider).inferenceServiceConfiguration());
        return error.getMessage();
    }

    @Test
    void eachProviderIsReadIntoItsSettings() throws Exception {
        // The model type resolves to the model's name and its quantized ONNX file path, and
        // padding is expected to be false for this model.
        Map<String, Object> bert = read("{'provider': 'bertOnnx', 'model': {'type': 'XENOVA_BGE_SMALL_EN_V1_5'}, 'poolingMode': 'CLS'}").inferenceServiceConfiguration();
        assertEquals("Xenova/bge-small-en-v1.5", bert.get("modelName"));
        assertEquals("onnx/model_quantized.onnx", bert.get("modelPath"));
        assertEquals(false, bert.get("padding"));
        assertEquals("ONNX_BERT", bert.get("inferenceFormat").toString());

        Map<String, Object> openAi = read("{'provider': 'openai', 'uri': 'u', 'apiKey': 'k', 'modelName': 'm', 'projectId': 'p', 'encodingFormat': 'FLOAT'}")
            .inferenceServiceConfiguration();
        assertEquals("m", openAi.get("model"));
        assertEquals("p", openAi.get("projectId"));
        // Unset optional settings are left out of the map rather than stored as null.
        assertFalse(openAi.containsKey("organizationId") || openAi.containsKey("dimensions"));

        Map<String, Object> http = read("{'provider': 'http', 'uri': 'u', 'method': 'PUT', 'headers': [{'name': 'A', 'value': 'b'}], 'inputLocation': '$.i', 'outputEmbeddingLocation': '$.o'}")
            .inferenceServiceConfiguration();
        // The headers list becomes one name-to-value map, and an absent requestBodyTemplate
        // becomes an empty string.
        assertEquals(Map.of("A", "b"), http.get("headers"));
        assertEquals("", http.get("requestBodyTemplate"));
        assertEquals("HTTP", http.get("inferenceFormat").toString());
    }

    @Test
    void invalidConfigurationsAreRejected() {
        // 'ollama' and the model type 'OTHER' are names the configuration does not know; the test
        // only requires the message to name them.
        assertTrue(failure("{'provider': 'ollama'}").contains("ollama"));
        // A key of only a space counts as missing, so blank values are refused as well as absent
        // ones.
        assertTrue(failure("{'provider': 'openai', 'uri': 'u', 'apiKey': ' ', 'modelName': 'm', 'encodingFormat': 'FLOAT'}").contains("API Key is required"));
        assertTrue(failure("{'provider': 'openai', 'uri': 'u', 'apiKey': 'k', 'modelName': 'm', 'dimensions': -1, 'encodingFormat': 'FLOAT'}").contains("Dimensions must be non-negative"));
        assertTrue(failure("{'provider': 'http', 'uri': 'u', 'method': 'GET', 'inputLocation': '', 'outputEmbeddingLocation': '$.o'}").contains("Input Location is required"));
        assertTrue(failure("{'provider': 'bertOnnx', 'model': {'type': 'OTHER'}, 'poolingMode': 'CLS'}").contains("OTHER"));
        // Two headers with the same name are refused instead of one value replacing the other.
        assertTrue(failure("{'provider': 'http', 'uri': 'u', 'method': 'GET', 'headers': [{'name': 'A', 'value': 'b'}, {'name': 'A', 'value': 'c'}], 'inputLocation': '$.i', 'outputEmbeddingLocation': '$.o'}").contains("Duplicate key A"));
    }
}
