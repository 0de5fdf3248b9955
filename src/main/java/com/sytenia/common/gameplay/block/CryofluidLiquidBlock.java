package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.fluid.CryoFreezing;
import com.sytenia.compatibility.avp_alien.HumanResinConversion;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2404;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3609;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;

public class CryofluidLiquidBlock extends class_2404 {
    public CryofluidLiquidBlock(class_3609 flowingFluid, class_4970.class_2251 properties) {
        super(flowingFluid, properties);
    }

    @Override
    protected void method_9548(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
                                @NotNull class_1297 entity) {
        super.method_9548(state, level, pos, entity);

        // This runs before the side check, so it happens for any entity on both sides.
        if (entity.method_5809())
            entity.method_5646();

        // Freezing only applies to class_1309 entities, only when level.field_9236 is false, and
        // only from the one block that isCountedBlock selects.
        if (level.field_9236
                || !(entity instanceof class_1309 living)
                || !isCountedBlock(level, pos, living))
            return;

        // Because of the check above, CryoFreezing.tick runs at most once per call path per
        // entity, even when the entity touches several cryofluid blocks.
        CryoFreezing.tick(living);
    }

    @Override
    protected void method_9615(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
                           @NotNull class_2680 oldState, boolean movedByPiston) {
        super.method_9615(state, level, pos, oldState, movedByPiston);
        // Neighbours are frozen both when the block is placed here and on every neighbour update,
        // through freezeNeighbours.
        freezeNeighbours(level, pos);
    }

    @Override
    protected void method_9612(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
                                   @NotNull class_2248 neighborBlock, @NotNull class_2338 neighborPos, boolean movedByPiston) {
        super.method_9612(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        freezeNeighbours(level, pos);
    }

    private static void freezeNeighbours(class_1937 level, class_2338 pos) {
        // Only a class_3218 level converts neighbours. Any other level returns immediately.
        if (!(level instanceof class_3218 serverLevel)) return;

        for (class_2350 direction : class_2350.values()) {
            class_2338 neighbour = pos.method_10093(direction);
            // Positions that fail method_8477 are skipped, so their state is never read.
            if (!serverLevel.method_8477(neighbour)) continue;

            HumanResinConversion.freeze(serverLevel, neighbour, serverLevel.method_8320(neighbour));
        }
    }

    /**
     * Counts only one cryofluid block per entity: the one at its feet if there is one,
     * otherwise the one at its eye position.
     */
    private boolean isCountedBlock(class_1937 level, class_2338 pos, class_1309 living) {
        class_2338 feet = living.method_24515();
        if (level.method_8320(feet).method_27852(this))
            return pos.equals(feet);

        return pos.equals(class_2338.method_49638(living.method_33571()));
    }
}
