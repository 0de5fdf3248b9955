// Stand-in for Minecraft 1.21.1's BlockPositionSource: only what this project calls.
package net.minecraft.world.level.gameevent;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BlockPositionSource implements PositionSource {
    private final BlockPos pos;

    public BlockPositionSource(BlockPos pos) { this.pos = pos.immutable(); }

    public BlockPos pos() { return pos; }

    @Override public Optional<Vec3> getPosition(Level level) { return Optional.of(Vec3.atCenterOf(pos)); }
}
