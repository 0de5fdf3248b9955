/*
 * Registers one literal per patrol kind under spawn patrol, each backed by a supplier of that
 * kind's spawner. Running it asks the spawner to spawn near the executing player and reports the
 * outcome in chat, returning 1 or 0.
 */
package com.sytenia.common.gameplay.command;

import com.sytenia.common.gameplay.level.patrol.PatrolSpawner;
import com.sytenia.common.gameplay.level.patrol.impl.ApePatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.TacticalMarinePatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.WYCPatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.WYEPatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.WYSOCPatrolSpawnHandle;
import com.sytenia.common.gameplay.level.patrol.impl.WYSOEPatrolSpawnHandle;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code spawn patrol <kind>} (permission 2): spawns a patrol of the given kind for the player who
 * runs it, through that kind's own patrol spawner, so its conditions hold as for a natural patrol
 * (the doPatrolSpawning game rule and the kind's biomes around the player).
 */
public class SpawnPatrolCommand {

    /**
     * The insertion order is kept, so the kinds are added as subcommands in the order listed, and
     * each key is the word typed after patrol.
     */
    private static final Map<String, Supplier<PatrolSpawner>> PATROLS = new LinkedHashMap<>();

    static {
        // INSTANCE is read when this map is filled, but getSpawner is called on each run, so the
        // command uses whatever spawner the handle returns at that moment.
        PATROLS.put("tactical_marine", TacticalMarinePatrolSpawnHandle.INSTANCE::getSpawner);
        PATROLS.put("wy_ape", ApePatrolSpawnHandle.INSTANCE::getSpawner);
        PATROLS.put("wy_commando", WYCPatrolSpawnHandle.INSTANCE::getSpawner);
        PATROLS.put("wy_elite", WYEPatrolSpawnHandle.INSTANCE::getSpawner);
        PATROLS.put("wy_spec_ops_commando", WYSOCPatrolSpawnHandle.INSTANCE::getSpawner);
        PATROLS.put("wy_spec_ops_elite", WYSOEPatrolSpawnHandle.INSTANCE::getSpawner);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> create() {
        LiteralArgumentBuilder<CommandSourceStack> patrol = Commands.literal("patrol");
        // Each lambda captures its own kind and supplier, so every literal spawns and reports only
        // its own patrol.
        PATROLS.forEach((kind, spawner) -> patrol.then(Commands.literal(kind).executes(context -> {
            CommandSourceStack source = context.getSource();
            // Throws a command syntax exception when the source is not a player, such as the
            // server console, and Brigadier reports it as a failure.
            ServerPlayer player = source.getPlayerOrException();
            if (!spawner.get().spawn(source.getLevel(), player)) {
                source.sendFailure(Component.literal("No " + kind + " patrol could spawn here (game rule, biome or spot)"));
                return 0;
            }
            source.sendSuccess(() -> Component.literal("Spawned a " + kind + " patrol"), true);
            return 1;
        })));
        // The permission check sits on the spawn root, so it guards every patrol kind beneath it.
        return Commands.literal("spawn")
                .requires(source -> source.hasPermission(2))
                .then(patrol);
    }
}
