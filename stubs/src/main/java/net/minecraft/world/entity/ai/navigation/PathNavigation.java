// Stand-in for Minecraft 1.21.1's PathNavigation: only what this project calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Path finding as a straight line: each tick the move control is pointed at the target until the mob is there. */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable private Vec3 target;
    @Nullable private Entity targetEntity;
    @Nullable private BlockPos targetPos;
    protected double speedModifier;
    private boolean canFloat;
    private int stuckTicks;
    private double lastDistance = Double.MAX_VALUE;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.targetEntity = null;
        return start(new Vec3(x, y, z), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        this.targetEntity = entity;
        return start(entity.position(), speed);
    }

    private boolean start(Vec3 where, double speed) {
        this.speedModifier = speed;
        // Asked again for the block it is already heading to, it keeps its path, as the game does.
        if (target != null && BlockPos.containing(where).equals(targetPos)) return true;
        this.target = where;
        this.targetPos = BlockPos.containing(where);
        this.stuckTicks = 0;
        this.lastDistance = Double.MAX_VALUE;
        return true;
    }

    public void stop() {
        this.target = null;
        this.targetEntity = null;
    }

    public boolean isDone() { return target == null; }

    /** The block of the last path's target; stop() keeps it. */
    @Nullable
    public BlockPos getTargetPos() { return targetPos; }

    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }

    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double reach = Math.max(0.5, mob.getBbWidth() * 0.75);
        if (horizontal < reach && Math.abs(target.y - mob.getY()) < 1.5) {
            stop();
            return;
        }
        if (horizontal >= lastDistance - 0.01) {
            if (++stuckTicks > 100) {
                stop();
                return;
            }
        } else {
            stuckTicks = 0;
        }
        lastDistance = Math.min(lastDistance, horizontal);
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
