/*
 * Settings for a local BERT-style ONNX embedding model: a built-in model choice plus a pooling
 * mode and an optional padding flag. inferenceServiceConfiguration expands the model choice into
 * the model path, tokenizer path and sequence limit that the client settings map carries, tagged
 * as ONNX BERT format and embedding type.
 */
package com.mineza.resource.ai_model.configuration.onnx.bert;

import com.mineza.resource.ai_model.configuration.ModelProviderConfiguration;

import io.gravitee.inference.api.embedding.PoolingMode;
import io.gravitee.inference.api.service.InferenceFormat;
import io.gravitee.inference.api.service.InferenceType;

import java.util.Map;
import java.util.Objects;

public record OnnxBertConfiguration(EmbeddingModelConfiguration model, PoolingMode poolingMode, Boolean padding)
    implements ModelProviderConfiguration {

    private static final String MODEL_NAME = "modelName";

    /**
     * Padding may be null, but model and pooling mode may not.
     */
    public OnnxBertConfiguration {
        Objects.requireNonNull(model, "Model configuration is required");
        Objects.requireNonNull(poolingMode, "Pooling mode is required");
    }

    @Override
    public Map<String, Object> inferenceServiceConfiguration() {
        // Boolean.TRUE.equals turns a null padding into false, which also keeps Map.of from
        // rejecting a null value. For example, padding null gives "padding"=false.
        return Map.of(
            MODEL_NAME,
            model().modelName(),
            "inferenceFormat",
            InferenceFormat.ONNX_BERT,
            "inferenceType",
            InferenceType.EMBEDDING,
            "modelPath",
            model().modelFile(),
            "tokenizerPath",
            model().tokenizerFile(),
            "poolingMode",
            this.poolingMode(),
            "padding",
            Boolean.TRUE.equals(this.padding()),
            "maxSequenceLength",
            model().maxSequenceLength()
        );
    }

    @Override
    public String getModelName() {
        return model().modelName();
    }
}
