/*
 * Encodings accepted for the OpenAI provider, passed unchanged into its settings map.
 */
package com.mineza.resource.ai_model.configuration.openai;

public enum EncodingFormat {
    FLOAT,
    BASE64,
}
