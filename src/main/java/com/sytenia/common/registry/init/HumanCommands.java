/*
 * Registers the mod's Brigadier commands once initialize() is called: a standalone spawn-patrol
 * command, plus one root literal named after the mod id that groups the spawn-patrol and gene
 * commands with "test" and "debug" branches.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.impl.BLibCommandRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.command.BulletTrajectoryDebugCommand;
import com.sytenia.common.gameplay.command.GeneCommand;
import com.sytenia.common.gameplay.command.NukeCommand;
import com.sytenia.common.gameplay.command.PowerDiagCommand;
import com.sytenia.common.gameplay.command.SpawnPatrolCommand;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;

public class HumanCommands {

    private static final BLibCommandRegistry REGISTRY = Human.MOD.registries().createCommandRegistry();

    public static void initialize() {
        // The spawn-patrol node is built twice, so it can be run both as its own top-level command
        // and under the mod-id root.
        REGISTRY.register(SpawnPatrolCommand.create());
        // Each create() call builds a fresh node; the "test" and "debug" literals require
        // permission level 2 or higher, so sources below that level cannot reach the nuke,
        // trajectory debug or power diagnostic nodes beneath them.
        REGISTRY.register(LiteralArgumentBuilder.<CommandSourceStack>literal(Human.MOD.id())
                .then(SpawnPatrolCommand.create())
                .then(GeneCommand.create())
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("test")
                        .requires(commands -> commands.hasPermission(2))
                        .then(NukeCommand.create()))
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("debug")
                        .requires(commands -> commands.hasPermission(2))
                        .then(BulletTrajectoryDebugCommand.create())
                        .then(PowerDiagCommand.create())));
    }
}
