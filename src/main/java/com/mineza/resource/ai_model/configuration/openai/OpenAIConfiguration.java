/*
 * Settings for embeddings from an OpenAI-style API. The constructor validates the URI, API key,
 * model name, dimensions and encoding format. inferenceServiceConfiguration builds the client
 * settings map and adds the organization, project and dimensions entries only when they are set.
 */
package com.mineza.resource.ai_model.configuration.openai;

import com.mineza.resource.ai_model.ValidationUtils;
import com.mineza.resource.ai_model.configuration.ModelProviderConfiguration;

import io.gravitee.inference.api.service.InferenceFormat;
import io.gravitee.inference.api.service.InferenceType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jspecify.annotations.Nullable;

public record OpenAIConfiguration(
    String uri,
    String apiKey,
    @Nullable String organizationId,
    @Nullable String projectId,
    String modelName,
    @Nullable Integer dimensions,
    EncodingFormat encodingFormat
) implements ModelProviderConfiguration {
    /**
     * Keys of the settings map. Note that MODEL_NAME is the key "model", not "modelName".
     */
    public static final String URI = "uri";
    public static final String API_KEY = "apiKey";
    public static final String ORGANIZATION_ID = "organizationId";
    public static final String PROJECT_ID = "projectId";
    public static final String MODEL_NAME = "model";
    public static final String DIMENSIONS = "dimensions";
    public static final String ENCODING_FORMAT = "encodingFormat";

    /**
     * Null dimensions means unset and zero passes the check. Only negative values such as -1 are
     * rejected.
     */
    public OpenAIConfiguration {
        ValidationUtils.required(uri, "URI");
        ValidationUtils.required(apiKey, "API Key");
        ValidationUtils.required(modelName, "Model name");
        if (dimensions != null && dimensions < 0) {
            throw new IllegalArgumentException("Dimensions must be non-negative");
        }

        Objects.requireNonNull(encodingFormat, "Encoding Format is required");
    }

    @Override
    public Map<String, Object> inferenceServiceConfiguration() {
        // Copied into a HashMap because the Map.of result is immutable and refuses null, while the
        // optional entries are added afterward with put.
        HashMap<String, Object> config = new HashMap<String, Object>(
            Map.of(
                URI,
                uri,
                API_KEY,
                apiKey,
                MODEL_NAME,
                modelName,
                ENCODING_FORMAT,
                encodingFormat,
                "inferenceFormat",
                InferenceFormat.OPENAI,
                "inferenceType",
                InferenceType.EMBEDDING
            )
        );

        // Optional settings are only sent when set
        if (organizationId != null) {
            config.put(ORGANIZATION_ID, organizationId);
        }
        if (projectId != null) {
            config.put(PROJECT_ID, projectId);
        }
        // Zero dimensions is still added, since only null is skipped.
        if (dimensions != null) {
            config.put(DIMENSIONS, dimensions);
        }

        return config;
    }

    @Override
    public String getModelName() {
        // Returns the same value that the settings map stores under the "model" key.
        return modelName();
    }
}
