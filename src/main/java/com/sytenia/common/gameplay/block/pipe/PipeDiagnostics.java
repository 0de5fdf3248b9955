package com.sytenia.common.gameplay.block.pipe;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;

/**
 * Formats pipe diagnostics for chat: headers, one line per end the pipe
 * reached with its override and what it is doing, and notes on filters.
 */
public final class PipeDiagnostics {
    private PipeDiagnostics() {}

    /** Names an end override for messages. */
    public static String settingName(byte setting) {
        return switch (setting) {
            // Named from the pipe's point of view and kept in step with endLine: effective turns
            // PULL into OUT, which endLine shows as extracting.
            case PipeBlockEntity.PULL -> "Extract";
            case PipeBlockEntity.PUSH -> "Input";
            case PipeBlockEntity.SET_BOTH -> "Both";
            case PipeBlockEntity.OFF -> "Off";
            default -> "Auto";
        };
    }

    /** Names a position as "Block (face)" for an end line. */
    public static String where(ServerLevel level, BlockPos neighbor, Direction endSide) {
        String name = level.getBlockState(neighbor).getBlock().getName().getString();
        // endSide is the pipe's side, and the neighbor is touched on the opposite face, so an end
        // on the pipe's east side reports the west face.
        return name + " (" + faceName(endSide.getOpposite()) + " face)";
    }

    /** "top"/"bottom" read better than up/down for a block's faces. */
    public static String faceName(Direction face) {
        return switch (face) {
            case UP -> "top";
            case DOWN -> "bottom";
            default -> face.getSerializedName();
        };
    }

    public static MutableComponent header(String text) {
        return Component.literal(text).withStyle(ChatFormatting.GOLD);
    }

    /** One end, named, with its override setting and a colored state
     *  derived from its mode bits, plus an optional detail. */
    public static MutableComponent endLine(String where, byte setting, byte mode, String extra) {
        // Mode 0, which effective returns for OFF or for an end that can go neither way, shows as
        // not working, as does any other value.
        MutableComponent state = switch (mode) {
            case PipeBlockEntity.IN -> Component.literal("taking in").withStyle(ChatFormatting.GREEN);
            case PipeBlockEntity.OUT -> Component.literal("extracting").withStyle(ChatFormatting.RED);
            case PipeBlockEntity.BOTH -> Component.literal("both ways").withStyle(ChatFormatting.YELLOW);
            default -> Component.literal("NOT WORKING").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD);
        };
        MutableComponent line = Component.literal(" - " + where + ": " + settingName(setting) + " -> ")
                .withStyle(ChatFormatting.GRAY).append(state);
        // A null or empty detail adds nothing, so filterNote's empty result can be passed straight
        // in.
        if (extra != null && !extra.isEmpty()) {
            line.append(Component.literal(" (" + extra + ")").withStyle(ChatFormatting.GRAY));
        }
        return line;
    }

    public static MutableComponent ok(String text) {
        return Component.literal(text).withStyle(ChatFormatting.GREEN);
    }

    public static MutableComponent problem(String text) {
        return Component.literal(text).withStyle(ChatFormatting.RED);
    }

    public static MutableComponent note(String text) {
        return Component.literal(text).withStyle(ChatFormatting.GRAY);
    }

    /** A filter's state in one line for an end diagnostic ("" when empty). */
    public static String filterNote(PipeFilter filter) {
        if (filter == null || filter.entries().isEmpty()) return "";
        return "filter: " + (filter.isBlockList() ? "Block " : "Allow ")
                + filter.entries().size()
                + (filter.entries().size() == 1 ? " line" : " lines");
    }

    public static final int MAX_ENDS_LISTED = 8;

    public static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        // Null and empty parts are skipped without leaving a stray separator; input with nothing
        // else gives an empty string.
        for (String part : parts) {
            if (part == null || part.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(", ");
            sb.append(part);
        }
        return sb.toString();
    }
}
