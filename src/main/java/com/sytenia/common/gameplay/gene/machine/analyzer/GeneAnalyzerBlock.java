package com.sytenia.common.gameplay.gene.machine.analyzer;

import com.sytenia.common.gameplay.machine.MachineContentsTooltip;
import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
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
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9334;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A multi-block machine. The CORE state holds the block entity, and each other GeneAnalyzerPart
 * sits at a position derived from the core position and the facing.
 */
public class GeneAnalyzerBlock extends class_2383 implements class_2343, PowerParts.PartBlock {

    /** The editions of the analyzer, each with its own id. */
    public enum Edition {
        BARE("gene_analyzer"),
        WY("wy_gene_analyzer"),
        USCM("uscm_gene_analyzer");

        /** The id of this edition. */
        public final String id;

        Edition(String id) {
            this.id = id;
        }
    }

    /**
     * The codec always rebuilds the block with the BARE edition.
     */
    public static final MapCodec<GeneAnalyzerBlock> CODEC = method_54094(properties -> new GeneAnalyzerBlock(Edition.BARE, properties));
    public static final class_2754<GeneAnalyzerPart> PART = class_2754.method_11850("part", GeneAnalyzerPart.class);

    // Top parts are 14 pixels tall; the other parts have no shape.
    private static final class_265 TOP_SHAPE = class_2248.method_9541(0, 0, 0, 16, 14, 16);

    private final Edition edition;

    public GeneAnalyzerBlock(Edition edition, class_4970.class_2251 properties) {
        super(properties);
        this.edition = edition;
        // The default state is the core. Parts are only ever derived from a core state by changing
        // PART.
        method_9590(field_10647.method_11664()
                .method_11657(field_11177, class_2350.field_11043)
                .method_11657(PART, GeneAnalyzerPart.CORE));
    }

    public Edition edition() {
        return edition;
    }

    @Override
    protected @NotNull MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.@NotNull class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, PART);
    }

    /** The part state carries its position inside the layout; the core sits where the
        player clicked, so the core position is recoverable from any part. */
    public static class_2338 corePos(class_2338 at, class_2680 state) {
        return state.method_11654(PART).toCore(at, state.method_11654(field_11177));
    }

    @Override
    public @Nullable class_2680 method_9605(@NotNull class_1750 context) {
        class_2350 facing = context.method_8042().method_10153();
        class_2338 core = context.method_8037();
        class_1937 level = context.method_8045();

        // The whole footprint has to be placeable before any of it is placed.
        for (GeneAnalyzerPart part : GeneAnalyzerPart.values()) {
            // The core's own position is left to normal placement; only the other part positions
            // are checked here.
            if (part == GeneAnalyzerPart.CORE) {
                continue;
            }
            class_2338 pos = part.fromCore(core, facing);
            if (!level.method_8320(pos).method_26166(context)
                    || !level.method_8621().method_11952(pos)
                    || pos.method_10264() >= level.method_31600()) {
                // Returning null cancels the whole placement, so no partial machine is left
                // standing.
                return null;
            }
            // The collision check uses the default state at each part position with no entity
            // context.
            if (!level.method_8628(method_9564(), pos, class_3726.method_16194())) {
                return null;
            }
        }

        return method_9564()
                .method_11657(field_11177, facing)
                .method_11657(PART, GeneAnalyzerPart.CORE);
    }

    @Override
    public void method_9567(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state,
                            @Nullable class_1309 placer, @NotNull class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // Parts are set only where field_9236 is false, the side that gets serverTick from the
        // ticker below.
        if (level.field_9236) {
            return;
        }

        class_2350 facing = state.method_11654(field_11177);
        for (GeneAnalyzerPart part : GeneAnalyzerPart.values()) {
            if (part == GeneAnalyzerPart.CORE) {
                continue;
            }
            // Each part copies the core state and changes only PART, so it carries the core's
            // facing, which corePos needs.
            level.method_8652(part.fromCore(pos, facing), state.method_11657(PART, part), 3);
        }

        // Relink the power network now that the parts are in place.
        if (level instanceof class_3218 serverLevel) {
            // This runs after every part exists, so cableFaces and coreThrough see the full
            // footprint.
            PowerSystem.get(serverLevel).relink(serverLevel, pos);
        }
    }

    @Override
    protected @NotNull class_2680 method_9559(@NotNull class_2680 state, @NotNull class_2350 direction,
                                              @NotNull class_2680 neighbor, @NotNull class_1936 level,
                                              @NotNull class_2338 pos, @NotNull class_2338 neighborPos) {
        // A part whose core is gone has nothing left to render or collide with.
        if (state.method_11654(PART) != GeneAnalyzerPart.CORE) {
            // A part stays only if the block at its computed core is this block, is CORE and has
            // the same facing. Otherwise it is replaced by field_10124's default state.
            class_2680 core = level.method_8320(corePos(pos, state));
            if (!core.method_27852(this) || core.method_11654(PART) != GeneAnalyzerPart.CORE
                    || core.method_11654(field_11177) != state.method_11654(field_11177)) {
                return class_2246.field_10124.method_9564();
            }
        }
        return super.method_9559(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public @NotNull class_2680 method_9576(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state,
                                           @NotNull class_1657 player) {
        if (!level.field_9236) {
            // The kept contents come from the core's block entity whichever part is broken, and
            // only while the core is still this block.
            class_2338 corePos = state.method_11654(PART) == GeneAnalyzerPart.CORE ? pos : corePos(pos, state);
            class_2586 entity = level.method_8321(corePos);
            if (entity != null && level.method_8320(corePos).method_27852(this)) {
                KeptContents.dropCreative(level, corePos, player, this,
                        entity, entity.method_57590().method_57832(class_9334.field_49622));
            }
        }

        if (!level.field_9236 && state.method_11654(PART) != GeneAnalyzerPart.CORE) {
            class_2338 core = corePos(pos, state);
            // Breaking a part breaks the core, which takes the other parts with it.
            if (level.method_8320(core).method_27852(this)) {
                // Once the core is gone, the remaining parts fail the check in method_9559 on
                // their next update and vanish.
                level.method_8651(core, !player.method_7337(), player);
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    public void method_9568(@NotNull class_1799 stack, class_1792.@NotNull class_9635 context,
                            @NotNull List<class_2561> tooltip, @NotNull class_1836 flag) {
        super.method_9568(stack, context, tooltip, flag);
        MachineContentsTooltip.append(stack, tooltip);
    }

    @Override
    protected void method_9536(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
                               @NotNull class_2680 newState, boolean moved) {
        if (!state.method_27852(newState.method_26204()) && state.method_11654(PART) == GeneAnalyzerPart.CORE
                && level.method_8321(pos) instanceof GeneAnalyzerBlockEntity analyzer) {
        }
        super.method_9536(state, level, pos, newState, moved);
    }

    @Override
    protected @NotNull class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level,
                                               @NotNull class_2338 pos, @NotNull class_1657 player,
                                               @NotNull class_3965 hit) {
        // Any part forwards use to the core's block entity; both sides get a result from
        // method_29236.
        if (!level.field_9236 && level.method_8321(corePos(pos, state)) instanceof GeneAnalyzerBlockEntity analyzer) {
            analyzer.use(player);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected @NotNull class_265 method_9530(@NotNull class_2680 state, @NotNull class_1922 level,
                                             @NotNull class_2338 pos, @NotNull class_3726 context) {
        return state.method_11654(PART).isTop() ? TOP_SHAPE : class_259.method_1077();
    }

    /** Only the core renders, through its block entity; the other parts are invisible. */
    @Override
    protected @NotNull class_2464 method_9604(@NotNull class_2680 state) {
        return state.method_11654(PART) == GeneAnalyzerPart.CORE ? class_2464.field_11456 : class_2464.field_11455;
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        // Only the core has a block entity, which is why every lookup goes through corePos.
        return state.method_11654(PART) == GeneAnalyzerPart.CORE ? new GeneAnalyzerBlockEntity(pos, state) : null;
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(@NotNull class_1937 level, @NotNull class_2680 state,
                                                                      @NotNull class_2591<T> type) {
        // The casts in the tickers below depend on this type check.
        if (type != HumanGeneAnalyzer.BLOCK_ENTITY.get()) {
            return null;
        }

        if (level.field_9236) {
            return (lvl, p, s, be) -> ((GeneAnalyzerBlockEntity) be).clientTick();
        }
        return (lvl, p, s, be) -> ((GeneAnalyzerBlockEntity) be).serverTick(lvl, p, s);
    }

    // ----- PartBlock -----

    @Override
    public @Nullable class_2338 coreThrough(@NotNull class_1922 level, @NotNull class_2338 pos, @NotNull class_2680 state,
                                            @NotNull class_2350 face) {
        // Returns a core only for a bottom part queried on its field_11033 face whose core is
        // intact and has the same facing. The core itself and top parts return null.
        if (!state.method_27852(this)) {
            return null;
        }
        GeneAnalyzerPart part = state.method_11654(PART);
        if (part == GeneAnalyzerPart.CORE) {
            return null;
        }

        // Bottom parts take cables on their lower face.
        boolean takes = face == class_2350.field_11033 && !part.isTop();
        if (!takes) {
            return null;
        }

        class_2338 core = corePos(pos, state);
        class_2680 coreState = level.method_8320(core);
        return coreState.method_27852(this)
                && coreState.method_11654(PART) == GeneAnalyzerPart.CORE
                && coreState.method_11654(field_11177) == state.method_11654(field_11177)
                ? core : null;
    }

    @Override
    public void cableFaces(@NotNull class_2338 core, @NotNull class_2680 coreState,
                           @NotNull BiConsumer<class_2338, class_2350> sink) {
        // This must report the same part and face pairs that coreThrough accepts; if one changes
        // alone, the power links stop matching.
        if (!coreState.method_27852(this) || coreState.method_11654(PART) != GeneAnalyzerPart.CORE) {
            return;
        }
        class_2350 facing = coreState.method_11654(field_11177);
        for (GeneAnalyzerPart part : GeneAnalyzerPart.values()) {
            if (part == GeneAnalyzerPart.CORE) {
                continue;
            }
            class_2338 pos = part.fromCore(core, facing);
            if (!part.isTop()) {
                sink.accept(pos, class_2350.field_11033);
            }
        }
    }
}
