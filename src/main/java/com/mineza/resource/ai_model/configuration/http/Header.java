/*
 * One HTTP header, held as a name and value pair in the HTTP provider's header list.
 */
package com.mineza.resource.ai_model.configuration.http;

public record Header(String name, String value) {}
