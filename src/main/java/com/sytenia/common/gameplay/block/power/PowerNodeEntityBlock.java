package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.item.WiringToolItem;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGridExploreUtil;
import com.sytenia.common.gameplay.power.grid.PowerGridManager;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for blocks that join power grids. Every block entity it ticks must be a
 * PowerNodeBlockEntity.
 */
public abstract class PowerNodeEntityBlock<T extends PowerNodeBlockEntity & PowerNode> extends class_2237 {

    private static final class_2350[] VALUES = class_2350.values();

    @Override
    @NotNull
    protected class_9062 method_55765(@NotNull class_1799 stack, @NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_1268 hand, @NotNull class_3965 hitResult) {
        // When the held item is a wiring tool, field_47732 is returned before the parent's item
        // handling runs.
        if (isWiringTool(stack)) {
            return class_9062.field_47732;
        }
        return super.method_55765(stack, state, level, pos, player, hand, hitResult);
    }

    protected static boolean isWiringTool(class_1799 stack) {
        return stack.method_7909() instanceof WiringToolItem;
    }

    @Override
    @NotNull
    protected class_1269 method_55766(
            @NotNull class_2680 state,
            @NotNull class_1937 level,
            @NotNull class_2338 pos,
            @NotNull class_1657 player,
            @NotNull class_3965 hitResult
    ) {
        // Only sneaking clicks toggle ports. Plain clicks go to the parent, and subclasses that
        // open screens rely on this split.
        if (!player.method_5715()) {
            return super.method_55766(state, level, pos, player, hitResult);
        }
        if (!(level.method_8321(pos) instanceof PowerNodeBlockEntity be)) {
            return class_1269.field_5811;
        }
        class_2350 face = hitResult.method_17780();
        // A face that cannot connect falls through to the parent instead of toggling.
        if (!be.canConnectOn(face)) {
            return super.method_55766(state, level, pos, player, hitResult);
        }
        if (!level.field_9236) {
            // The port state flips on each sneaking click, and only on the server. The message is
            // sent to the action bar.
            boolean nextClosed = !be.getPorts().isClosed(face);
            be.setPortClosed(face, nextClosed);
            level.method_8396(
                    null,
                    pos,
                    nextClosed ? class_3417.field_14962 : class_3417.field_14962,
                    class_3419.field_15245,
                    0.6f,
                    nextClosed ? 0.6f : 1.2f
            );
            player.method_7353(
                    class_2561.method_43469(
                            nextClosed ? "message.avp_human.port_closed" : "message.avp_human.port_opened",
                            class_2561.method_43471("message.avp_human.direction." + face.method_15434())
                    ),
                    true
            );
        }
        return class_1269.method_29236(level.field_9236);
    }

    public PowerNodeEntityBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public @Nullable <U extends class_2586> class_5558<U> method_31645(
            @NotNull class_1937 level,
            @NotNull class_2680 blockState,
            @NotNull class_2591<U> blockEntityType
    ) {
        // Tickers exist only on the server. The same type is passed on both sides of the type
        // check, so it always passes, and the cast relies on the rule above.
        return level.field_9236 ? null : method_31618(
                blockEntityType,
                blockEntityType,
                (lvl, pos, state, be) ->
                        ((PowerNodeBlockEntity) be).serverTick(lvl, pos, state)
        );
    }

    @Override
    protected void method_9615(
            @NotNull class_2680 state,
            @NotNull class_1937 level,
            @NotNull class_2338 pos,
            @NotNull class_2680 oldState,
            boolean movedByPiston
    ) {
        // The parent runs first. On the server, the new node joins the grid of each neighbour that
        // is connectable, provided this node's port toward that neighbour is open.
        super.method_9615(state, level, pos, oldState, movedByPiston);
        if (level.field_9236) {
            return;
        }
        // The cast holds because the client side has already returned.
        PowerGridManager manager = PowerSystem.get((class_3218) level);
        for (class_2350 direction : VALUES) {
            class_2338 neighbor = pos.method_10093(direction);
            if (!PowerGridExploreUtil.portsOpen(level, pos, direction)) {
                continue;
            }
            if (!PowerGridExploreUtil.isConnectable(level, neighbor)) {
                continue;
            }
            manager.union(pos, neighbor);
        }
    }

    @Override
    protected void method_9536(
            @NotNull class_2680 state,
            class_1937 level,
            @NotNull class_2338 pos,
            @NotNull class_2680 newState,
            boolean movedByPiston
    ) {
        // State-only changes and client calls skip the split. Otherwise the split is queued before
        // the parent removes the block entity.
        if (level.field_9236 || state.method_26204() == newState.method_26204()) {
            super.method_9536(state, level, pos, newState, movedByPiston);
            return;
        }
        PowerSystem.get((class_3218) level).queueSplit(pos);
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
