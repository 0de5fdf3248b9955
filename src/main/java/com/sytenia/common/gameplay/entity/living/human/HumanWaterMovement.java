package com.sytenia.common.gameplay.entity.living.human;

import com.blib.api.common.entity.v1.BLibEntityPredicates;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.tag.HumanItemTags;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Drives {@link AbstractHuman} water behaviour: surface swimming versus
 * bottom walking, chosen to follow a leader in the water.
 *
 * <p>The decision lives in {@link #decide} and is re-evaluated every tick;
 * {@link #apply} applies the corresponding movement behaviour.
 */
public class HumanWaterMovement {
  /** Air fraction at or below which a human surfaces for air. */
  public static final float SURFACE_FOR_AIR_RATIO = 1.0F / 3.0F;
  /** Air fraction to refill to before resuming a dive after surfacing for air. */
  public static final float RESUME_DIVE_AIR_RATIO = 0.9F;
  /** How many ticks a leader must stay submerged before it counts as staying underwater. */
  public static final int LEADER_UNDERWATER_STAY_TICKS = 100;
  /** Downward velocity nudge (blocks/tick) applied each tick when walking the bottom. */
  public static final double SINK_ASSIST_PER_TICK = -0.02;
  /** Chance per tick of jumping whilst swimming at the surface in deep enough water. */
  public static final float FLOAT_JUMP_CHANCE = 0.8F;
  /** Squared horizontal speed above which the human counts as swimming rather than treading water. */
  private static final double SWIMMING_SPEED_SQR = 4.0E-4;
  /** Water movement efficiency bonus granted to a {@link Marine} while water movement drives it. */
  public static final double MARINE_WATER_MOVEMENT_EFFICIENCY = 1.0;

  /** Which water behaviour the human is currently using. */
  public enum Mode {NONE, SURFACE, BOTTOM}

  /** How far down to look for a water floor before giving up and staying at the surface. */
  public static final int FLOOR_SEARCH_DEPTH = 12;

  private static final ResourceLocation SWIM_SPEED_ID = ResourceLocation.fromNamespaceAndPath("avp_human",
      "marine_swim_speed");

  private final AbstractHuman human;

  private Mode mode = Mode.NONE;
  /**
   * Latched once air runs low; it is cleared when the human leaves the water or stops wanting the
   * bottom.
   */
  private boolean surfacingForAir;
  private int leaderUnderwaterTicks;

  public HumanWaterMovement(AbstractHuman human) {
    this.human = human;
  }

  public Mode getMode() {
    return mode;
  }

  /**
   * Whether the human's leader is staying submerged rather than coming up
   * for air — true while the leader is in water and has
   * {@link MobEffects#WATER_BREATHING}, or has been underwater for at least
   * {@link #LEADER_UNDERWATER_STAY_TICKS} ticks.
   */
  public boolean isLeaderStayingUnderwater() {
    LivingEntity leader = this.human.getWaterMovementLeaderOrNull();
    if (leader == null || !leader.isInWater()) {
      return false;
    }

    // This checks isInWater, but the counter only grows while the leader isUnderWater, so a leader
    // floating at the surface keeps the counter at 0.
    return leader.hasEffect(MobEffects.WATER_BREATHING) || this.leaderUnderwaterTicks >= LEADER_UNDERWATER_STAY_TICKS;
  }

  /**
   * Whether the human is unbothered by air — true with
   * {@link MobEffects#WATER_BREATHING}, with {@code canBreatheUnderwater}, or
   * when wearing a full set of MK50 or pressure armor.
   */
  public boolean canBreatheIndefinitely() {
    if (this.human.hasEffect(MobEffects.WATER_BREATHING) || this.human.canBreatheUnderwater()) {
      return true;
    }

    return BLibEntityPredicates.hasFullArmorSetMatching(this.human,
        itemStack -> itemStack.is(HumanItemTags.MK50_ARMOR))
        || BLibEntityPredicates.hasFullArmorSetMatching(this.human,
        itemStack -> itemStack.is(HumanItemTags.PRESSURE_ARMOR));
  }

  /**
   * Runs one tick of water movement: tracks the leader, picks a mode and
   * applies it.
   */
  public void tick() {
    LivingEntity leader = this.human.getWaterMovementLeaderOrNull();
    // The leader is tracked every tick, before the mode is picked, so the underwater counter stays
    // current whatever the mode.
    this.trackLeader(leader);
    this.mode = this.decide(leader);
    this.apply();
  }

  /**
   * Keeps the swimming flag and pose in sync with the current water state:
   * while moving at the surface or wall-scrambling the swimming pose is used;
   * otherwise standing is preferred, falling back to swimming when standing
   * does not fit.
   */
  public void updateSwimming() {
    // Swimming means being at the surface, off the ground, and moving faster than 0.02 blocks per
    // tick horizontally (squared speed over 4.0E-4).
    boolean swimming = this.mode == Mode.SURFACE && !this.human.onGround()
        && this.human.getDeltaMovement().horizontalDistanceSqr() > SWIMMING_SPEED_SQR;
    this.human.setSwimming(swimming);

    // A scramble forces the swimming pose; otherwise standing is tried first, with swimming as the
    // fallback if standing does not fit.
    if (swimming || HumanWallScramble.isScrambling(this.human)) {
      this.setPoseIfFits(Pose.SWIMMING);
    } else if (!this.setPoseIfFits(Pose.STANDING)) {
      this.setPoseIfFits(Pose.SWIMMING);
    }
  }

  /** Count how long the leader has been continuously submerged. */
  private void trackLeader(@Nullable LivingEntity leader) {
    if (leader != null && leader.isUnderWater()) {
      // The count stops just below Integer.MAX_VALUE so a long dive never wraps it to a negative
      // number.
      if (this.leaderUnderwaterTicks < Integer.MAX_VALUE - 1) {
        this.leaderUnderwaterTicks++;
      }
    } else {
      this.leaderUnderwaterTicks = 0;
    }
  }

  private Mode decide(@Nullable LivingEntity leader) {
    if (!this.human.isInWater()) {
      this.surfacingForAir = false;
      return Mode.NONE;
    }

    boolean canBreathe = this.canBreatheIndefinitely();
    boolean wantsBottom;
    if (leader != null && leader.isInWater()) {
      // A leader in the water decides the mode by whether it is submerged. Without one, the human
      // dives only if it can breathe indefinitely.
      wantsBottom = leader.isUnderWater();
    } else {
      wantsBottom = canBreathe;
    }

    if (!wantsBottom) {
      this.surfacingForAir = false;
      return Mode.SURFACE;
    }

    // Only those who can't breathe underwater watch their air.
    if (!canBreathe && this.updateSurfacingForAir()) {
      return Mode.SURFACE;
    }

    if (!this.hasFloorBelow(leader)) {
      // No floor within reach — stay at the surface.
      return Mode.SURFACE;
    }

    return Mode.BOTTOM;
  }

  /** Hysteresis between "should I stay under" and "do I need to surface". */
  private boolean updateSurfacingForAir() {
    // Clamped to at least 1 so a max air of zero cannot cause division by zero.
    int maxAir = Math.max(1, this.human.getMaxAirSupply());
    float ratio = (float) this.human.getAirSupply() / maxAir;
    // Hysteresis between surfacing and diving. With 300 max air, the human surfaces at 100 or less
    // and dives again only at 270 or more, so it does not flip modes every tick near one
    // threshold.
    if (this.surfacingForAir) {
      if (ratio >= RESUME_DIVE_AIR_RATIO) {
        this.surfacingForAir = false;
      }
    } else if (ratio <= SURFACE_FOR_AIR_RATIO) {
      this.surfacingForAir = true;
    }
    return this.surfacingForAir;
  }

  /**
   * Whether the human is on the ground, its leader is below it, or a block
   * with a collision shape lies within {@link #FLOOR_SEARCH_DEPTH} blocks
   * beneath it.
   */
  private boolean hasFloorBelow(@Nullable LivingEntity leader) {
    if (this.human.onGround()) {
      return true;
    }

    // A leader below the human counts as floor, even if no block is found.
    if (leader != null && leader.getY() < this.human.getY()) {
      return true;
    }

    Level level = this.human.level();
    BlockPos.MutableBlockPos pos = this.human.blockPosition().mutable();
    // Blocks 1 to FLOOR_SEARCH_DEPTH below the feet are checked, stopping at the level's minimum
    // build height.
    for (int i = 0; i < FLOOR_SEARCH_DEPTH; i++) {
      pos.move(0, -1, 0);
      if (pos.getY() < level.getMinBuildHeight()) {
        return false;
      }
      if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
        return true;
      }
    }

    return false;
  }

  private void apply() {
    this.applySwimSpeed();

    // Bottom-walking keeps canFloat off so the human can sink.
    this.human.getNavigation().setCanFloat(this.mode != Mode.BOTTOM);

    switch (this.mode) {
      case SURFACE -> {
        // Jump most ticks while the water is deep enough.
        boolean deepEnough = this.human.getFluidHeight(FluidTags.WATER) > this.human.getFluidJumpThreshold();
        if (deepEnough && this.human.getRandom().nextFloat() < FLOAT_JUMP_CHANCE) {
          this.human.getJumpControl().jump();
        }
      }
      case BOTTOM -> {
        // The downward nudge applies only while the human is off the ground and some water is
        // present, and it adds to the existing velocity.
        if (!this.human.onGround() && this.human.getFluidHeight(FluidTags.WATER) > 0.0) {
          this.human.setDeltaMovement(this.human.getDeltaMovement().add(0.0, SINK_ASSIST_PER_TICK, 0.0));
        }
      }
      default -> {
      }
    }
  }

  /**
   * Marines get a transient {@link Attributes#WATER_MOVEMENT_EFFICIENCY}
   * bonus of {@link #MARINE_WATER_MOVEMENT_EFFICIENCY} while water movement
   * is active and they are not wall-scrambling; otherwise it is removed.
   */
  private void applySwimSpeed() {
    if (!(this.human instanceof Marine)) {
      return;
    }

    AttributeInstance attribute = this.human.getAttribute(Attributes.WATER_MOVEMENT_EFFICIENCY);
    if (attribute == null) {
      return;
    }

    boolean wanted = this.mode != Mode.NONE && !HumanWallScramble.isScrambling(this.human);
    if (wanted) {
      // The modifier is added only when absent, so it is not replaced every tick. It is removed
      // when out of water or while scrambling.
      if (!attribute.hasModifier(SWIM_SPEED_ID)) {
        attribute.addOrUpdateTransientModifier(new AttributeModifier(SWIM_SPEED_ID,
            MARINE_WATER_MOVEMENT_EFFICIENCY,
            AttributeModifier.Operation.ADD_VALUE));
      }
    } else if (attribute.hasModifier(SWIM_SPEED_ID)) {
      attribute.removeModifier(SWIM_SPEED_ID);
    }
  }

  /** Switch to {@code pose} only if its box is free of collisions. */
  private boolean setPoseIfFits(Pose pose) {
    // Already being in the pose counts as fitting, so no collision check is needed.
    if (this.human.getPose() == pose) {
      return true;
    }

    // The box is shrunk by 1.0E-7 so a box that only touches neighbouring blocks flush does not
    // count as a collision.
    AABB box = this.human.getDimensions(pose).makeBoundingBox(this.human.position()).deflate(1.0E-7);
    if (!this.human.level().noCollision(this.human, box)) {
      return false;
    }

    this.human.setPose(pose);
    return true;
  }
}
