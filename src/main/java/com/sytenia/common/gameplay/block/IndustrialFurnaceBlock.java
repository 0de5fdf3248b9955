package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.IndustrialFurnaceBlockEntity;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2363;
import net.minecraft.class_2398;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2609;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3908;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Furnace variant whose block entity is IndustrialFurnaceBlockEntity and whose ticker runs
 * IndustrialFurnaceBlockEntity.serverTick.
 */
public class IndustrialFurnaceBlock extends class_2363 {
    public static final MapCodec<IndustrialFurnaceBlock> CODEC = method_54094(IndustrialFurnaceBlock::new);

    public IndustrialFurnaceBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<? extends class_2363> method_53969() {
        return CODEC;
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(@NotNull class_1937 level, @NotNull class_2680 blockState, @NotNull class_2591<T> blockEntityType) {
        return createFurnaceTicker(level, blockEntityType, HumanBlockEntityTypes.INDUSTRIAL_FURNACE.get());
    }

    @Override
    protected void method_17025(class_1937 level, @NotNull class_2338 blockPos, @NotNull class_1657 player) {
        class_2586 blockEntity = level.method_8321(blockPos);
        // Opens the menu only when the entity here is an IndustrialFurnaceBlockEntity; any other
        // entity, or none, does nothing. The class_3908 cast relies on that type.
        if (blockEntity instanceof IndustrialFurnaceBlockEntity) {
            player.method_17355((class_3908) blockEntity);
        }
    }

    protected static @Nullable <T extends class_2586> class_5558<T> createFurnaceTicker(class_1937 level, @NotNull class_2591<T> blockEntityType, @NotNull class_2591<? extends class_2609> blockEntityType2) {
        // When level.field_9236 is set no ticker is returned, so serverTick runs only on the other
        // side.
        return level.field_9236
                ? null
                : method_31618(blockEntityType, blockEntityType2, (tickLevel, tickPos, tickState, tickEntity) -> IndustrialFurnaceBlockEntity.serverTick(tickLevel, tickPos, tickState, (class_2609) tickEntity));
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 blockPos, @NotNull class_2680 blockState) {
        return new IndustrialFurnaceBlockEntity(blockPos, blockState);
    }

    @Override
    public void method_9496(class_2680 blockState, @NotNull class_1937 level, @NotNull class_2338 blockPos, @NotNull class_5819 randomSource) {
        // Sound and particles appear only while field_11105 is true.
        if (!(Boolean) blockState.method_11654(field_11105)) {
            return;
        }

        double x = (double) blockPos.method_10263() + 0.5D;
        double y = blockPos.method_10264();
        double z = (double) blockPos.method_10260() + 0.5D;
        // The sound plays on about one call in ten.
        if (randomSource.method_43058() < 0.1D) {
            level.method_8486(x, y, z, class_3417.field_17605, class_3419.field_15245, 1.0F, 1.0F, false);
        }

        class_2350 direction = blockState.method_11654(field_11104);
        class_2350.class_2351 axis = direction.method_10166();
        // Particles sit 0.52 from the block centre along the field_11104 axis, just past the face
        // at 0.5. Example: offset +1 on X gives x + 0.52.
        double frontOffset = 0.52D;
        // Sideways spread is in [-0.3, 0.3) and height in [0, 9/16). A roll of 0.5 gives side 0.0
        // and height 0.28125.
        double sideOffset = randomSource.method_43058() * 0.6D - 0.3D;
        double particleX = axis == class_2350.class_2351.field_11048 ? (double) direction.method_10148() * frontOffset : sideOffset;
        double particleY = randomSource.method_43058() * 9.0D / 16.0D;
        double particleZ = axis == class_2350.class_2351.field_11051 ? (double) direction.method_10165() * frontOffset : sideOffset;
        level.method_8406(class_2398.field_11251, x + particleX, y + particleY, z + particleZ, 0.0D, 0.0D, 0.0D);
    }
}
