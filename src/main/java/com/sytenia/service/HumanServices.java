package com.sytenia.service;

/**
 * The loader-specific services the shared code uses. Each loader's entry installs its own before
 * {@code Human.initialize()} runs.
 */
public final class HumanServices {

    private static HumanFactoryService factory;

    private HumanServices() {}

    public static void setFactory(HumanFactoryService service) {
        factory = service;
    }

    public static HumanFactoryService factory() {
        if (factory == null) {
            throw new IllegalStateException("No HumanFactoryService installed: the loader entry must install one before Human.initialize()");
        }
        return factory;
    }
}
