// Stand-in for Minecraft 1.21.1's PreparableReloadListener: only what this project calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
                                   ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor);

    default String getName() { return getClass().getSimpleName(); }

    /** Runs a whole reload on the calling thread (stand-in helper for starting the server). */
    default void reloadNow(ResourceManager manager) {
        reload(CompletableFuture::completedFuture, manager, ProfilerFiller.EMPTY, ProfilerFiller.EMPTY, Runnable::run, Runnable::run).join();
    }

    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
