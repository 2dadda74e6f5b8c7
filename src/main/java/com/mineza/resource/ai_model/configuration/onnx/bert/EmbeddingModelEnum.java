/*
 * Catalog of built-in ONNX embedding models. Each constant bundles a JSON identifier, a model
 * name, the relative paths of its quantized model and tokenizer files, and a maximum sequence
 * length, which is 512 for all three.
 */
package com.mineza.resource.ai_model.configuration.onnx.bert;

import com.fasterxml.jackson.annotation.JsonValue;

public enum EmbeddingModelEnum {
    XENOVA_ALL_MINILM_L6_V2(
        "XENOVA_ALL_MINILM_L6_V2",
        "Xenova/all-MiniLM-L6-v2",
        "onnx/model_quantized.onnx",
        "tokenizer.json",
        512
    ),
    XENOVA_BGE_SMALL_EN_V1_5(
        "XENOVA_BGE_SMALL_EN_V1_5",
        "Xenova/bge-small-en-v1.5",
        "onnx/model_quantized.onnx",
        "tokenizer.json",
        512
    ),
    XENOVA_MULTILINGUAL_E5_SMALL(
        "XENOVA_MULTILINGUAL_E5_SMALL",
        "Xenova/multilingual-e5-small",
        "onnx/model_quantized.onnx",
        "tokenizer.json",
        512
    );

    public @JsonValue final String type;
    /**
     * Package-private fields, read through EmbeddingModelConfiguration's accessors.
     */
    final String modelName;
    final String modelFile;
    final String tokenizerFile;
    final int maxSequenceLength;

    EmbeddingModelEnum(String type, String modelName, String modelFile, String tokenizerFile, int maxSequenceLength) {
        this.type = type;
        this.modelName = modelName;
        this.modelFile = modelFile;
        this.tokenizerFile = tokenizerFile;
        this.maxSequenceLength = maxSequenceLength;
    }
}
