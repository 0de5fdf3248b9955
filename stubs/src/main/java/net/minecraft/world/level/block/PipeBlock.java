// Stand-in for Minecraft 1.21.1's PipeBlock: only what this project calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A core with an arm toward each connected face (chorus plants, mushroom blocks). */
public abstract class PipeBlock extends Block {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION;
    static {
        Map<Direction, BooleanProperty> m = new EnumMap<>(Direction.class);
        m.put(Direction.NORTH, NORTH); m.put(Direction.EAST, EAST); m.put(Direction.SOUTH, SOUTH);
        m.put(Direction.WEST, WEST); m.put(Direction.UP, UP); m.put(Direction.DOWN, DOWN);
        PROPERTY_BY_DIRECTION = Collections.unmodifiableMap(m);
    }
    private final float radius;

    protected PipeBlock(float apothem, BlockBehaviour.Properties properties) {
        super(properties);
        this.radius = apothem;
    }
    @Override protected abstract MapCodec<? extends PipeBlock> codec();
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        double a = 0.5 - radius, b = 0.5 + radius;
        VoxelShape shape = Shapes.box(a, a, a, b, b, b);
        for (var e : PROPERTY_BY_DIRECTION.entrySet()) {
            // In this stub, a state lacking one of the six properties just gets no arm on that
            // side. The game reads all six and would throw on such a state.
            if (!state.hasProperty(e.getValue()) || !state.getValue(e.getValue())) continue;
            Direction d = e.getKey();
            double x0 = d.getStepX() < 0 ? 0 : d.getStepX() > 0 ? b : a, x1 = d.getStepX() < 0 ? a : d.getStepX() > 0 ? 1 : b;
            double y0 = d.getStepY() < 0 ? 0 : d.getStepY() > 0 ? b : a, y1 = d.getStepY() < 0 ? a : d.getStepY() > 0 ? 1 : b;
            double z0 = d.getStepZ() < 0 ? 0 : d.getStepZ() > 0 ? b : a, z1 = d.getStepZ() < 0 ? a : d.getStepZ() > 0 ? 1 : b;
            shape = Shapes.or(shape, Shapes.box(x0, y0, z0, x1, y1, z1));
        }
        return shape;
    }
}
