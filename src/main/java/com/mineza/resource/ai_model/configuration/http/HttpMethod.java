/*
 * Request methods the HTTP provider can be configured with, passed as-is into its settings map.
 */
package com.mineza.resource.ai_model.configuration.http;

public enum HttpMethod {
    GET,
    PUT,
    POST,
    DELETE,
    PATCH,
    HEAD,
    OPTIONS,
    TRACE,
}
