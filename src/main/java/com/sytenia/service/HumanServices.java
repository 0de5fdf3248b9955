package com.sytenia.service;

import java.util.ServiceLoader;

/**
 * The loader-specific services the shared code uses: the one a loader's entry installs before
 * {@code Human.initialize()} runs, else the one that META-INF/services names.
 */
public final class HumanServices {

    private static HumanFactoryService factory;

    private HumanServices() {}

    public static void setFactory(HumanFactoryService service) {
        factory = service;
    }

    public static HumanFactoryService factory() {
        if (factory == null) {
            factory = ServiceLoader.load(HumanFactoryService.class).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No HumanFactoryService installed or named in META-INF/services"));
        }
        return factory;
    }
}
