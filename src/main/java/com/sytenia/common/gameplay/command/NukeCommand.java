/*
 * Registers a /nuke command that triggers a nuclear explosion at the command source's level and
 * position one second after it runs.
 */
package com.sytenia.common.gameplay.command;

import com.blib.api.common.server.v1.ServerScheduler;
import com.sytenia.util.NuclearExplosionUtil;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.time.Duration;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class NukeCommand {

    private static final String COMMAND_NAME = "nuke";

    public static LiteralArgumentBuilder<CommandSourceStack> create() {
        return Commands.literal(COMMAND_NAME)
                .executes(context -> {
                    ServerLevel world = context.getSource().getLevel();
                    Vec3 location = context.getSource().getPosition();
                    // The level and position are read when the command runs, so the blast lands at
                    // that spot even if the source moves during the delay. The command returns 1
                    // before the explosion happens.
                    ServerScheduler.schedule(() -> NuclearExplosionUtil.createNuclearExplosion(world, location, 80, 5).explode(), Duration.ofSeconds(1));
                    return 1;
                });
    }
}
