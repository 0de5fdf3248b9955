/*
 * Builds the literal subcommand node and keeps the switch in one static flag shared across the
 * whole game instance. On and off write the flag through set, the bare form only reads it, and
 * other code polls isEnabled.
 */
package com.sytenia.common.gameplay.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /avp_human debug bullet-trajectory [on|off]: switches the drawing of bullet trajectories for
 * debugging; without an argument it reports whether it is on.
 */
public class BulletTrajectoryDebugCommand {

    private static final String COMMAND_NAME = "bullet-trajectory";

    /**
     * Volatile so a change made on the command thread is seen at once by reads on other threads;
     * starts false.
     */
    private static volatile boolean enabled;

    /**
     * The node carries no permission requirement, so whatever parent it is attached under decides
     * who may run it.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> create() {
        return Commands.literal(COMMAND_NAME)
                .then(Commands.literal("on")
                        .executes(context -> set(context.getSource(), true)))
                .then(Commands.literal("off")
                        .executes(context -> set(context.getSource(), false)))
                .executes(context -> {
                    // Passing false keeps this status report to the caller alone, whereas set
                    // broadcasts its change.
                    context.getSource().sendSuccess(() -> Component.literal(
                            "Bullet trajectory debug " + (enabled ? "ON" : "OFF")), false);
                    return 1;
                });
    }

    /** Whether shots should show their trajectories. */
    public static boolean isEnabled() {
        return enabled;
    }

    private static int set(CommandSourceStack source, boolean on) {
        enabled = on;
        // Passing true also broadcasts the change to other operators.
        source.sendSuccess(() -> Component.literal("Bullet trajectory debug " + (on ? "ON" : "OFF")), true);
        return 1;
    }
}
