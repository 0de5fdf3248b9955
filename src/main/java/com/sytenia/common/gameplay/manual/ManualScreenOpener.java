package com.sytenia.common.gameplay.manual;

import java.util.function.Consumer;

/** Hook for opening a manual screen; does nothing until an opener is installed. */
public final class ManualScreenOpener {
    /**
     * The default is a no-op, so open() does nothing instead of failing before install runs.
     */
    private static Consumer<ManualVolume> opener = volume -> {
    };

    private ManualScreenOpener() {
    }

    public static void install(Consumer<ManualVolume> clientOpener) {
        // Passing null puts the no-op back.
        opener = clientOpener == null ? volume -> {
        } : clientOpener;
    }

    public static void open(ManualVolume volume) {
        opener.accept(volume);
    }
}
