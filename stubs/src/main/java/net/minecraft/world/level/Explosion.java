// Stand-in for Minecraft 1.21.1's Explosion: only what this project calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A blast as a plain value: {@link #explode()} picks the blocks inside the radius that its power beats
 * (resistance through the damage calculator), hurts entities within twice the radius and removes the
 * picked blocks, dropping some of them ({@link #finalizeExplosion} does the removal once, if not done yet).
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final Map<Player, Vec3> hitPlayers = new HashMap<>();
    private boolean finalized;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this(level, source, null, null, x, y, z, radius, fire, interaction);
    }

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calc,
                     double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x; this.y = y; this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = interaction;
        this.damageSource = damageSource != null ? damageSource : getDefaultDamageSource(level, source);
        this.damageCalculator = calc != null ? calc : new ExplosionDamageCalculator();
    }

    /** Picks the blocks to destroy, hurts the entities around the centre and removes the blocks. */
    public void explode() {
        Vec3 centre = center();
        if (blockInteraction != BlockInteraction.KEEP && toBlow.isEmpty()) collectBlocks();
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (Entity e : level.getEntities(source, box)) {
            if (e.ignoreExplosion(this)) continue;
            double dist = Math.sqrt(e.distanceToSqr(centre)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            if (damageCalculator.shouldDamageEntity(this, e)) {
                // No exposure factor and no rounding down here; Minecraft scales the impact by how
                // much of the entity the blast reaches and truncates the damage to a whole number.
                e.hurt(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
            Vec3 push = e.position().subtract(centre);
            double len = push.length();
            if (len > 1.0E-4) {
                Vec3 kick = push.scale(impact / len);
                e.setDeltaMovement(e.getDeltaMovement().add(kick));
                if (e instanceof Player p && !p.isSpectator()) hitPlayers.put(p, kick);
            }
        }
        // In this stub explode() also removes the blocks; in Minecraft it only picks blocks and
        // hurts entities, leaving removal to finalizeExplosion.
        finalizeExplosion(true);
    }

    /**
     * Picks every non-air block in the sphere whose power beats its resistance; Minecraft casts
     * rays from the centre with random power that wanes along each ray.
     */
    private void collectBlocks() {
        int r = Mth.ceil(radius);
        int minY = Math.max(level.getMinBuildHeight(), Mth.floor(y) - r), maxY = Math.min(level.getMaxBuildHeight() - 1, Mth.floor(y) + r);
        for (int cx = (Mth.floor(x) - r) >> 4; cx <= (Mth.floor(x) + r) >> 4; cx++) {
            for (int cz = (Mth.floor(z) - r) >> 4; cz <= (Mth.floor(z) + r) >> 4; cz++) {
                LevelChunk chunk = level.getChunk(cx, cz);
                LevelChunkSection[] sections = chunk.getSections();
                for (int i = 0; i < sections.length; i++) {
                    if (sections[i].hasOnlyAir()) continue;
                    int base = chunk.getSectionYFromSectionIndex(i) << 4;
                    for (int by = Math.max(base, minY); by <= Math.min(base + 15, maxY); by++) {
                        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
                            BlockState state = sections[i].getBlockState(lx, by, lz);
                            if (state.isAir()) continue;
                            BlockPos pos = new BlockPos((cx << 4) + lx, by, (cz << 4) + lz);
                            double dist = Math.sqrt(pos.getCenter().distanceToSqr(x, y, z));
                            if (dist > radius) continue;
                            FluidState fluid = level.getFluidState(pos);
                            float power = radius * 1.15F - (float) dist;
                            Optional<Float> resistance = damageCalculator.getBlockExplosionResistance(this, level, pos, state, fluid);
                            if (resistance.isPresent()) power -= (resistance.get() + 0.3F) * 0.3F;
                            if (power > 0.0F && damageCalculator.shouldBlockExplode(this, level, pos, state, power)) toBlow.add(pos);
                        }
                    }
                }
            }
        }
    }

    /** Removes the picked blocks; with decay each drops with a chance of one in the radius. */
    public void finalizeExplosion(boolean spawnParticles) {
        // spawnParticles is ignored: this stub plays no sound and adds no particles, both of which
        // Minecraft does here.
        if (finalized) return;
        finalized = true;
        if (!interactsWithBlocks()) return;
        for (BlockPos pos : toBlow) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            if (blockInteraction == BlockInteraction.TRIGGER_BLOCK) continue;
            boolean drop = !level.isClientSide && (blockInteraction != BlockInteraction.DESTROY_WITH_DECAY || level.random.nextFloat() < 1.0F / Math.max(radius, 1.0F));
            if (drop) Block.dropResources(state, level, pos, state.hasBlockEntity() ? level.getBlockEntity(pos) : null, source, ItemStack.EMPTY);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolidRender(level, pos.below())) {
                    level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
                }
            }
        }
    }

    public boolean interactsWithBlocks() { return blockInteraction != BlockInteraction.KEEP; }
    /**
     * Both arguments are the source here; Minecraft passes as attacker the living owner it finds
     * by following TNT igniters and projectile owners, which this stub's getIndirectSourceEntity
     * does not.
     */
    public static DamageSource getDefaultDamageSource(Level level, Entity source) { return level.damageSources().explosion(source, source); }
    public Entity getDirectSourceEntity() { return source; }
    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof LivingEntity living) return living;
        return null;
    }
    public Vec3 center() { return new Vec3(x, y, z); }
    public float radius() { return radius; }
    public Level level() { return level; }

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
