/*
 * Settings for an embedding model behind a custom HTTP endpoint. The compact constructor enforces
 * the required fields. inferenceServiceConfiguration flattens the fields into the client settings
 * map, tagged as HTTP format and embedding type.
 */
package com.mineza.resource.ai_model.configuration.http;

import com.mineza.resource.ai_model.ValidationUtils;
import com.mineza.resource.ai_model.configuration.ModelProviderConfiguration;

import io.gravitee.inference.api.service.InferenceFormat;
import io.gravitee.inference.api.service.InferenceType;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public record HttpConfiguration(
    String uri,
    HttpMethod method,
    List<Header> headers,
    String requestBodyTemplate,
    String inputLocation,
    String outputEmbeddingLocation
) implements ModelProviderConfiguration {
    /**
     * Runs on every construction, so no instance exists without uri, method, input location and
     * output embedding location, while headers and the body template may be null.
     */
    public HttpConfiguration {
        Objects.requireNonNull(uri, "URI is required");
        Objects.requireNonNull(method, "Method is required");
        ValidationUtils.required(inputLocation, "Input Location");
        ValidationUtils.required(outputEmbeddingLocation, "Output Embedding Location");
    }

    @Override
    public Map<String, Object> inferenceServiceConfiguration() {
        // Map.of rejects null values, which is why a missing body template becomes an empty
        // string. The other components are already non-null after the constructor.
        return Map.of(
            "uri",
            uri,
            "method",
            method,
            "headers",
            getHeadersAsMap(),
            "requestBodyTemplate",
            Objects.requireNonNullElse(requestBodyTemplate, ""),
            "inputLocation",
            inputLocation,
            "outputEmbeddingLocation",
            outputEmbeddingLocation,
            "inferenceFormat",
            InferenceFormat.HTTP,
            "inferenceType",
            InferenceType.EMBEDDING
        );
    }

    /**
     * A null header list gives an empty map, and [Accept: json] gives {Accept=json}. Two headers
     * with the same name make Collectors.toMap throw IllegalStateException.
     */
    public Map<String, String> getHeadersAsMap() {
        return headers == null ? Map.of() : headers.stream().collect(Collectors.toMap(Header::name, Header::value));
    }

    /**
     * Fixed name, since these settings carry no model identifier.
     */
    @Override
    public String getModelName() {
        return "CustomModel";
    }
}
