/*
 * Registers /powerdiag, which turns power diagnostics logging on or off, writes a marker note into
 * the log with dump, or reports the current state when run with no argument. Every branch goes
 * through the static state in PowerDiagnostics. The on, off and dump branches pass the server's
 * logs directory as the place for the log file.
 */
package com.sytenia.common.gameplay.command;

import com.sytenia.common.gameplay.power.diag.PowerDiagnostics;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class PowerDiagCommand {

    private static final String COMMAND_NAME = "powerdiag";

    public static LiteralArgumentBuilder<CommandSourceStack> create() {
        return Commands.literal(COMMAND_NAME)
                .then(Commands.literal("on")
                        .executes(context -> set(context.getSource(), true)))
                .then(Commands.literal("off")
                        .executes(context -> set(context.getSource(), false)))
                .then(Commands.literal("dump")
                        .executes(context -> dump(context.getSource())))
                .executes(context -> status(context.getSource()));
    }

    private static int set(CommandSourceStack source, boolean enabled) {
        try {
            // setEnabled returns the log file path, which is shown only when logging is turned on.
            // A RuntimeException it throws becomes a failure message and result 0.
            Path file = PowerDiagnostics.setEnabled(enabled, logsRoot(source));
            if (enabled) {
                source.sendSuccess(() -> Component.literal("Power diagnostics ON - logging to " + file), true);
            } else {
                source.sendSuccess(() -> Component.literal("Power diagnostics OFF"), true);
            }
            return 1;
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("Could not open the power diagnostics log: " + e.getMessage()));
            return 0;
        }
    }

    private static int dump(CommandSourceStack source) {
        boolean wasEnabled = PowerDiagnostics.isEnabled();
        // dump turns logging on if it was off, so the note has a file to go into. wasEnabled only
        // decides this step; logging stays on afterwards.
        if (!wasEnabled) {
            PowerDiagnostics.setEnabled(true, logsRoot(source));
        }
        // The note names who asked for the dump and marks where the next tick of the loaded grids
        // begins in the log.
        PowerDiagnostics.logNote("manual dump requested by " + source.getTextName()
                + " - next tick of every loaded grid follows");
        Path file = PowerDiagnostics.currentFile();
        source.sendSuccess(() -> Component.literal("Snapshot marked in " + file), true);
        return 1;
    }

    private static int status(CommandSourceStack source) {
        boolean enabled = PowerDiagnostics.isEnabled();
        source.sendSuccess(() -> Component.literal(enabled
                ? "Power diagnostics ON - " + PowerDiagnostics.currentFile()
                : "Power diagnostics OFF"), false);
        return 1;
    }

    private static Path logsRoot(CommandSourceStack source) {
        // Resolves to the logs folder inside the server directory.
        return source.getServer().getServerDirectory().resolve("logs");
    }
}
