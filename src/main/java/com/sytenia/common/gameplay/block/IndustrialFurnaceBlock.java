/*
 * A furnace block that creates an IndustrialFurnaceBlockEntity and ticks it on the server through
 * that entity's static serverTick. It opens the entity's menu when used, and shows a crackle sound
 * and smoke while LIT is true. getTicker hands the registered INDUSTRIAL_FURNACE type to
 * createFurnaceTicker, which builds the ticker through createTickerHelper. On the client the
 * ticker is null, so the furnace only shows effects there.
 */
package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.IndustrialFurnaceBlockEntity;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IndustrialFurnaceBlock extends AbstractFurnaceBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone; codec() returns this instance.
     */
    public static final MapCodec<IndustrialFurnaceBlock> CODEC = simpleCodec(IndustrialFurnaceBlock::new);

    public IndustrialFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<? extends AbstractFurnaceBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState blockState, @NotNull BlockEntityType<T> blockEntityType) {
        // createTickerHelper returns a ticker only when the requested type equals the
        // INDUSTRIAL_FURNACE type, and null for any other type.
        return createFurnaceTicker(level, blockEntityType, HumanBlockEntityTypes.INDUSTRIAL_FURNACE.get());
    }

    @Override
    protected void openContainer(Level level, @NotNull BlockPos blockPos, @NotNull Player player) {
        BlockEntity blockEntity = level.getBlockEntity(blockPos);
        // Opens the menu only when the entity here is an IndustrialFurnaceBlockEntity; any other
        // entity, or none, does nothing. The MenuProvider cast relies on that type.
        if (blockEntity instanceof IndustrialFurnaceBlockEntity) {
            player.openMenu((MenuProvider) blockEntity);
        }
    }

    /**
     * The lambda can cast each ticked entity to AbstractFurnaceBlockEntity because the ticker is
     * only returned when blockEntityType equals furnaceType, whose entities extend that class.
     */
    protected static @Nullable <T extends BlockEntity> BlockEntityTicker<T> createFurnaceTicker(Level level, @NotNull BlockEntityType<T> blockEntityType, @NotNull BlockEntityType<? extends AbstractFurnaceBlockEntity> furnaceType) {
        // When level.isClientSide is set no ticker is returned, so serverTick runs only on the other
        // side.
        return level.isClientSide
                ? null
                : createTickerHelper(blockEntityType, furnaceType, (tickLevel, tickPos, tickState, tickEntity) -> IndustrialFurnaceBlockEntity.serverTick(tickLevel, tickPos, tickState, (AbstractFurnaceBlockEntity) tickEntity));
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        // A new entity is created for each placed block at its own position and state.
        return new IndustrialFurnaceBlockEntity(blockPos, blockState);
    }

    @Override
    public void animateTick(BlockState blockState, @NotNull Level level, @NotNull BlockPos blockPos, @NotNull RandomSource randomSource) {
        // Sound and particles appear only while LIT is true.
        if (!blockState.getValue(LIT)) {
            return;
        }

        // The sound and smoke are centred on the block horizontally and start at its bottom face.
        double x = (double) blockPos.getX() + 0.5D;
        double y = blockPos.getY();
        double z = (double) blockPos.getZ() + 0.5D;
        // The crackle plays on about one animate tick in ten.
        if (randomSource.nextDouble() < 0.1D) {
            level.playLocalSound(x, y, z, SoundEvents.BLASTFURNACE_FIRE_CRACKLE, SoundSource.BLOCKS, 1.0F, 1.0F, false);
        }

        Direction direction = blockState.getValue(FACING);
        Direction.Axis axis = direction.getAxis();
        // Particles sit 0.52 from the block centre along the FACING axis, just past the face
        // at 0.5. Example: offset +1 on X gives x + 0.52.
        double frontOffset = 0.52D;
        // sideOffset is uniform in [-0.3, 0.3) and is applied on the horizontal axis that FACING
        // does not use.
        double sideOffset = randomSource.nextDouble() * 0.6D - 0.3D;
        // Example: facing NORTH puts the axis on Z, so particleX is the random sideOffset and
        // particleZ is -1 × 0.52 = -0.52.
        double particleX = axis == Direction.Axis.X ? (double) direction.getStepX() * frontOffset : sideOffset;
        // The height is random in [0, 0.5625), the lower nine sixteenths of the block.
        double particleY = randomSource.nextDouble() * 9.0D / 16.0D;
        double particleZ = axis == Direction.Axis.Z ? (double) direction.getStepZ() * frontOffset : sideOffset;
        // Zero velocity, so the smoke keeps only the particle's own motion.
        level.addParticle(ParticleTypes.SMOKE, x + particleX, y + particleY, z + particleZ, 0.0D, 0.0D, 0.0D);
    }
}
