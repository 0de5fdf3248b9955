// Stand-in for Minecraft 1.21.1's BaseFireBlock: only what this project calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BaseFireBlock extends Block {
    protected static final VoxelShape DOWN_AABB = Block.box(0, 0, 0, 16, 1, 16);
    private final float fireDamage;

    public BaseFireBlock(BlockBehaviour.Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }
    @Override protected abstract MapCodec<? extends BaseFireBlock> codec();

    /** The fire state for this spot: soul fire over soul blocks, plain fire elsewhere. */
    public static BlockState getState(BlockGetter level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        Block soulSoil = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("soul_soil"));
        Block soulSand = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("soul_sand"));
        // Only these two blocks count here, where Minecraft tests the soul-fire base block tag.
        // Plain fire comes back in its default state, where Minecraft's fire block sets its side
        // properties from the flammable neighbours.
        boolean soul = !below.isAir() && (below.is(soulSoil) || below.is(soulSand));
        return (soul ? Blocks.SOUL_FIRE : Blocks.FIRE).defaultBlockState();
    }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return DOWN_AABB; }
    @Override protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!entity.fireImmune()) {
            entity.setRemainingFireTicks(entity.getRemainingFireTicks() + 1);
            if (entity.getRemainingFireTicks() == 0) entity.igniteForSeconds(8.0f);
        }
        entity.hurt(level.damageSources().inFire(), fireDamage);
    }
}
