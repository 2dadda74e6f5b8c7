/*
 * Shared check that rejects null, empty or whitespace-only strings with an
 * IllegalArgumentException that names the field.
 */
package com.mineza.resource.ai_model;

public class ValidationUtils {

    public static void required(String input, String name) {
        if (input == null || input.isBlank()) {
            throw new IllegalArgumentException("%s is required".formatted(name));
        }
    }
}
