// Stand-in for BLib's internal registration lists: only what this project calls.
package com.blib.internal.common;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/**
 * Everything mods registered through BLib that the server (or the client) picks up when it starts:
 * commands for its dispatcher and reload listeners for its resource reloads. Server and loader
 * stand-ins read these lists.
 */
public final class BLibRegistrations {
    private BLibRegistrations() {}

    public record ReloadListener(ResourceLocation id, PreparableReloadListener listener, PackType type) {}

    private static final List<LiteralArgumentBuilder<CommandSourceStack>> COMMANDS = new ArrayList<>();
    private static final List<ReloadListener> RELOAD_LISTENERS = new ArrayList<>();

    public static synchronized void addCommand(LiteralArgumentBuilder<CommandSourceStack> command) {
        COMMANDS.add(command);
    }

    public static synchronized List<LiteralArgumentBuilder<CommandSourceStack>> commands() {
        return Collections.unmodifiableList(new ArrayList<>(COMMANDS));
    }

    /** Registers every BLib command into a server's dispatcher. */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        for (LiteralArgumentBuilder<CommandSourceStack> command : commands()) dispatcher.register(command);
    }

    public static synchronized void addReloadListener(ReloadListener listener) {
        for (ReloadListener existing : RELOAD_LISTENERS) {
            if (existing.id().equals(listener.id()) && existing.type() == listener.type()) {
                throw new IllegalStateException("duplicate reload listener " + listener.id());
            }
        }
        RELOAD_LISTENERS.add(listener);
    }

    public static synchronized List<ReloadListener> reloadListeners(PackType type) {
        List<ReloadListener> result = new ArrayList<>();
        for (ReloadListener listener : RELOAD_LISTENERS) if (listener.type() == type) result.add(listener);
        return result;
    }
}
