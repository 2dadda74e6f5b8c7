/*
 * Common contract for the three provider records. Jackson picks the concrete record from the JSON
 * "provider" property, and visible = false keeps that property out of the record itself.
 */
package com.mineza.resource.ai_model.configuration;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mineza.resource.ai_model.configuration.http.HttpConfiguration;
import com.mineza.resource.ai_model.configuration.onnx.bert.OnnxBertConfiguration;
import com.mineza.resource.ai_model.configuration.openai.OpenAIConfiguration;

import java.util.Map;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "provider", visible = false)
@JsonSubTypes(
    {
        // A provider name not listed here fails deserialization, so each new provider record needs
        // its own entry.
        @JsonSubTypes.Type(value = OnnxBertConfiguration.class, name = "bertOnnx"),
        @JsonSubTypes.Type(value = OpenAIConfiguration.class, name = "openai"),
        @JsonSubTypes.Type(value = HttpConfiguration.class, name = "http"),
    }
)
public interface ModelProviderConfiguration {
    // Returns the settings map that is handed to the inference service client.
    Map<String, Object> inferenceServiceConfiguration();

    String getModelName();
}
