// Stand-in for Minecraft 1.21.1's ResourceManagerReloadListener: only what this project calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override
    default CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
                                           ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor) {
        // Unlike vanilla, the reload profiler gets no tick or "listener" section around the work.
        return barrier.wait(null).thenRunAsync(() -> onResourceManagerReload(manager), gameExecutor);
    }
}
