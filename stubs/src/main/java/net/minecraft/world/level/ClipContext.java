// Stand-in for Minecraft 1.21.1's ClipContext: only what this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this(from, to, block, fluid, entity == null ? CollisionContext.empty() : CollisionContext.of(entity));
    }

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext context) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.collisionContext = context;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block.get(state, level, pos, collisionContext);
    }

    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        if (!fluid.canPick(state)) return Shapes.empty();
        return Shapes.box(0, 0, 0, 1, Math.max(state.getHeight(level, pos), 0.1), 1);
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING;

        public VoxelShape get(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return switch (this) {
                case COLLIDER -> state.getCollisionShape(level, pos, ctx);
                // VISUAL takes the outline shape in this stub; Minecraft takes the block's visual
                // shape.
                case OUTLINE, VISUAL -> state.getShape(level, pos, ctx);
                // Any block's collision shape here; Minecraft gives a full cube only for blocks in
                // the fall-damage-resetting tag, else an empty shape.
                case FALLDAMAGE_RESETTING -> state.getCollisionShape(level, pos, ctx);
            };
        }
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;

        public boolean canPick(FluidState state) {
            if (state.isEmpty()) return false;
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.isSource();
                case ANY -> true;
                case WATER -> state.is(FluidTags.WATER);
            };
        }
    }
}
