package com.sytenia.util;

import com.blib.api.common.explosion.v1.Explosion;
import com.sytenia.Human;
import com.sytenia.common.gameplay.entity.nuke.MushroomCloud;
import com.sytenia.common.gameplay.explosion.nuke.NukeConversions;
import com.sytenia.common.network.packet.S2CNukeEffectPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The nuclear blast used by the primed nuke and /avp_human test nuke: a BLib explosion that clears
 * a sphere of the given radius, turns the blocks of a shell around that crater into their
 * {@link NukeConversions} results (basalt by default), raises a mushroom cloud and tells the
 * players in the level to show the flash.
 */
public final class NuclearExplosionUtil {

    /** How deep the scorched shell around the crater reaches, in blocks. */
    private static final int SCORCH_DEPTH = 3;

    private NuclearExplosionUtil() {
    }

    public static Explosion createNuclearExplosion(ServerLevel level, Vec3 center, int radius, float damage) {
        return new Explosion(level, center, radius, damage) {
            @Override
            public void explode() {
                super.explode();
                scorch(level, center, radius);
                MushroomCloud cloud = new MushroomCloud(level);
                cloud.setPos(center);
                level.addFreshEntity(cloud);
                Human.MOD.networking().sendToAllClients(level, new S2CNukeEffectPayload(
                        BlockPos.containing(center), radius, 1.0F, 1.0F, MushroomCloud.LIFETIME_TICKS));
            }
        };
    }

    /** Converts every breakable block in the shell just outside the crater. */
    private static void scorch(ServerLevel level, Vec3 center, int radius) {
        BlockPos origin = BlockPos.containing(center);
        int outer = radius + SCORCH_DEPTH;
        long inner2 = (long) radius * radius;
        long outer2 = (long) outer * outer;
        for (int dx = -outer; dx <= outer; dx++) {
            for (int dy = -outer; dy <= outer; dy++) {
                for (int dz = -outer; dz <= outer; dz++) {
                    long d2 = (long) dx * dx + (long) dy * dy + (long) dz * dz;
                    if (d2 <= inner2 || d2 > outer2) continue;
                    BlockPos pos = origin.offset(dx, dy, dz);
                    if (!level.isLoaded(pos)) continue;
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.getDestroySpeed(level, pos) < 0 || !state.getFluidState().isEmpty()) continue;
                    Block converted = NukeConversions.convert(state, level.getRandom());
                    if (converted != state.getBlock()) {
                        level.setBlock(pos, converted.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }
}
