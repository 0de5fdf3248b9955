package com.sytenia.common.gameplay.quarry;

import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.registry.init.HumanQuarry;
import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_747;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The quarry terminal: a multiblock assembled from several block positions of
 * one class. Only the {@link #BRAIN} part owns a block entity, and every other
 * part defers to it. Right-clicking any part opens the panel; breaking any part
 * breaks the whole assembly.
 */
public class QuarryTerminalBlock extends class_2383 implements class_2343 {
    public static final MapCodec<QuarryTerminalBlock> CODEC = method_54094(
            properties -> new QuarryTerminalBlock(QuarryEdition.BARE, properties));
    public static final class_2754<QuarryTerminalPart> PART =
            class_2754.method_11850("part", QuarryTerminalPart.class);

    private static final Map<class_2350, class_265> CONSOLE_SHAPES = new EnumMap<>(class_2350.class);

    static {
        // One rotated shape per horizontal facing, built once so shape queries only do a map
        // lookup.
        for (class_2350 facing : class_2350.class_2353.field_11062) {
            CONSOLE_SHAPES.put(facing, class_259.method_1084(
                    // The housing rising above the console's back half
                    box(facing, 0, 0, 8, 16, 16, 16),
                    // The console's lower front half
                    box(facing, 0, 0, 0, 16, 8, 8)));
        }
    }

    private final QuarryEdition edition;

    public QuarryTerminalBlock(QuarryEdition edition, class_4970.class_2251 properties) {
        super(properties);
        this.edition = edition;
        this.method_9590(this.field_10647.method_11664()
                .method_11657(field_11177, class_2350.field_11043)
                .method_11657(PART, QuarryTerminalPart.CORE));
    }

    public QuarryEdition edition() {
        return this.edition;
    }

    @Override
    @NotNull
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.@NotNull class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{field_11177, PART});
    }

    /** The core position this assembly part belongs to. */
    public static class_2338 corePos(class_2338 pos, class_2680 state) {
        return state.method_11654(PART).toCore(pos, state.method_11654(field_11177));
    }

    @Override
    public @Nullable class_2680 method_9605(@NotNull class_1750 context) {
        // The block faces the player, the opposite of the direction the player is looking.
        class_2350 facing = context.method_8042().method_10153();
        class_2338 core = context.method_8037();
        class_1937 level = context.method_8045();
        class_2680 state = this.method_9564()
                .method_11657(field_11177, facing)
                .method_11657(PART, QuarryTerminalPart.CORE);
        QuarryPlacement.Result result = QuarryPlacement.check(level, core, facing, state, context);
        // The core position must pass the placement check for the whole assembly before any block
        // is placed.
        if (result.ok()) return state;
        // Tell the placing player why it was refused; the client-side message is enough.
        if (level.field_9236 && context.method_8036() != null) {
            context.method_8036().method_7353(refusal(result), true);
        }
        return null;
    }

    /** The containment refusal, said with helpful arithmetic where there is any. */
    public static class_2561 refusal(QuarryPlacement.Result result) {
        if (!result.fits()) {
            return class_2561.method_43471("message.avp_human.quarry.place.no_room");
        }
        // The sign of shift picks the direction and its magnitude gives the block count, e.g.
        // shift -3 gives "move away" by 3.
        int blocks = Math.abs(result.shift());
        return class_2561.method_43469(result.shift() > 0
                ? "message.avp_human.quarry.place.move_toward"
                : "message.avp_human.quarry.place.move_away", blocks);
    }

    @Override
    public void method_9567(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state,
            @Nullable class_1309 placer, @NotNull class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // Only the server places the other parts; they reach the client through normal block
        // updates.
        if (level.field_9236) return;
        class_2350 facing = state.method_11654(field_11177);
        for (QuarryTerminalPart part : QuarryTerminalPart.values()) {
            if (part == QuarryTerminalPart.CORE) continue;
            // Flag 3 sends a block update to neighbours and syncs the change to clients.
            level.method_8652(part.fromCore(pos, facing),
                    state.method_11657(PART, part), 3);
        }
        // The owner is stored on the brain entity, because only the brain part has a block entity.
        if (placer != null && level.method_8321(QuarryTerminalPart.BACK_TOP.fromCore(pos, facing))
                instanceof QuarryTerminalBlockEntity terminal) {
            terminal.setOwner(placer.method_5667());
        }
    }

    @Override
    @NotNull
    protected class_2680 method_9559(@NotNull class_2680 state, @NotNull class_2350 direction,
            @NotNull class_2680 neighbor, @NotNull class_1936 level, @NotNull class_2338 pos,
            @NotNull class_2338 neighborPos) {
        QuarryTerminalPart part = state.method_11654(PART);
        if (part != QuarryTerminalPart.CORE) {
            class_2680 core = level.method_8320(corePos(pos, state));
            // A part survives only while its core is this block, marked CORE and facing the same
            // way.
            if (!core.method_27852(this) || core.method_11654(PART) != QuarryTerminalPart.CORE
                    || core.method_11654(field_11177) != state.method_11654(field_11177)) {
                // A part whose core is gone or mismatched collapses
                return class_2246.field_10124.method_9564();
            }
        }
        return super.method_9559(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    @NotNull
    public class_2680 method_9576(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state,
            @NotNull class_1657 player) {
        if (!level.field_9236 && state.method_11654(PART) != QuarryTerminalPart.CORE) {
            // Smash any part -> the core is broken too, dropping the terminal item
            // unless the player is in creative.
            class_2338 core = corePos(pos, state);
            // Breaking the core drops the terminal item once, for the whole assembly, and only
            // when the player is not in creative.
            if (level.method_8320(core).method_27852(this)) level.method_8651(core, !player.method_7337(), player);
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    @NotNull
    protected class_265 method_9530(@NotNull class_2680 state, @NotNull class_1922 level, @NotNull class_2338 pos,
            @NotNull class_3726 context) {
        // The console part gets its partial shape; every other part, core included, is a full
        // cube.
        return state.method_11654(PART) == QuarryTerminalPart.CONSOLE
                ? CONSOLE_SHAPES.get(state.method_11654(field_11177)) : class_259.method_1077();
    }

    /** The brain position for any assembly part of the quarry at {@code pos}. */
    public static class_2338 brainPos(class_2338 pos, class_2680 state) {
        // Resolves through the core so any part finds the same brain position.
        return BRAIN.fromCore(
                corePos(pos, state), state.method_11654(field_11177));
    }

    @Override
    @NotNull
    protected class_2464 method_9604(@NotNull class_2680 state) {
        // Only the brain renders; the other parts are invisible.
        return state.method_11654(PART) == BRAIN
                ? class_2464.field_11456 : class_2464.field_11455;
    }

    /** The brain piece - the one position of the assembly that owns the logic. */
    public static final QuarryTerminalPart BRAIN = QuarryTerminalPart.BACK_TOP;

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        // Only the brain gets a block entity; all other parts return null here.
        return state.method_11654(PART) == BRAIN ? new QuarryTerminalBlockEntity(pos, state) : null;
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(
            @NotNull class_1937 level, @NotNull class_2680 state, @NotNull class_2591<T> type) {
        // Only the server ticks, and only for the brain part with the terminal block entity type.
        return !level.field_9236 && type == HumanQuarry.QUARRY_TERMINAL_BLOCK_ENTITY.get()
                && state.method_11654(PART) == BRAIN
                ? (lvl, p, s, be) -> ((QuarryTerminalBlockEntity) be).serverTick(lvl, p, s) : null;
    }

    @Override
    @NotNull
    protected class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_1657 player, @NotNull class_3965 hit) {
        // Any part opens the brain's menu; the client still reports success so the hand swing
        // plays.
        if (!level.field_9236
                && level.method_8321(brainPos(pos, state)) instanceof QuarryTerminalBlockEntity terminal) {
            player.method_17355(new class_747(
                    (id, inventory, p) -> new QuarryTerminalMenu(id, inventory, terminal),
                    class_2561.method_43471(this.method_9539())));
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9536(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_2680 newState, boolean movedByPiston) {
        // Runs only when the block really changes, not on state-only updates of the same block, so
        // contents are not dropped on rotation or part changes.
        if (!state.method_27852(newState.method_26204()) && state.method_11654(PART) == BRAIN
                && level.method_8321(pos) instanceof QuarryTerminalBlockEntity terminal) {
            terminal.dropContents(level, pos);
            // Drops the registry claim so the freed chunks can be claimed by another quarry.
            terminal.forget(level);
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    @NotNull
    public class_1799 method_9574(@NotNull class_4538 level, @NotNull class_2338 pos, @NotNull class_2680 state) {
        // Picking any part gives the terminal item, not a per-part item.
        return new class_1799(this);
    }

    /** Rotates a shape given for a north-facing block (full-block coordinates) into {@code facing}. */
    private static class_265 box(class_2350 facing, double x1, double y1, double z1, double x2, double y2, double z2) {
        // Example: the north box x 0..16, z 8..16 becomes z 0..8 facing south, with the housing at
        // the back.
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(x1, y1, z1, x2, y2, z2);
            case field_11035 -> class_2248.method_9541(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
            case field_11034 -> class_2248.method_9541(16 - z2, y1, x1, 16 - z1, y2, x2);
            case field_11039 -> class_2248.method_9541(z1, y1, 16 - x2, z2, y2, 16 - x1);
            default -> class_2248.method_9541(x1, y1, z1, x2, y2, z2);
        };
    }

    /** Only the top face of the assembly's BACK_CCW part yields the tank; the rest is opaque shell. */
    public static @Nullable FluidEndpoint liquidPort(
            class_1937 level, class_2338 pos, class_2680 state, @Nullable class_2350 side) {
        // Only the top face of one part exposes the tank; every other face and part returns null.
        if (side != class_2350.field_11036) return null;
        if (!(state.method_26204() instanceof QuarryTerminalBlock)
                || state.method_11654(PART) != QuarryTerminalPart.BACK_CCW) return null;
        return level.method_8321(brainPos(pos, state)) instanceof QuarryTerminalBlockEntity terminal ? terminal.tank() : null;
    }

    @Override
    protected boolean method_9592(class_2680 state, class_1937 level, class_2338 pos,
                                   int id, int param) {
        super.method_9592(state, level, pos, id, param);
        class_2586 blockEntity = level.method_8321(pos);
        // Block events are passed on to the block entity at this position; with no entity the
        // event is not handled.
        return blockEntity != null && blockEntity.method_11004(id, param);
    }
}
