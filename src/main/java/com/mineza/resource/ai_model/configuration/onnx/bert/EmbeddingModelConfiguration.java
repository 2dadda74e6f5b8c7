/*
 * Wraps the chosen built-in ONNX model and exposes its name, model file, tokenizer file and
 * maximum sequence length, each read from the enum constant.
 */
package com.mineza.resource.ai_model.configuration.onnx.bert;

import java.util.Objects;

public record EmbeddingModelConfiguration(EmbeddingModelEnum type) {
    public EmbeddingModelConfiguration {
        // Each accessor dereferences type, so a null model is rejected here at construction.
        Objects.requireNonNull(type, "Model is required");
    }

    public String modelName() {
        return type.modelName;
    }

    public String modelFile() {
        return type.modelFile;
    }

    public String tokenizerFile() {
        return type.tokenizerFile;
    }

    public int maxSequenceLength() {
        return type.maxSequenceLength;
    }
}
