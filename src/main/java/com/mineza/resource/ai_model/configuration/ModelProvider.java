/*
 * Top-level resource configuration whose single component holds the selected provider's settings.
 */
package com.mineza.resource.ai_model.configuration;

import io.gravitee.resource.api.ResourceConfiguration;

public record ModelProvider(ModelProviderConfiguration modelProvider) implements ResourceConfiguration {

}
