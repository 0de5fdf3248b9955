package com.sytenia.client.render.block;

import com.sytenia.common.gameplay.aquarium.AquariumCreatures;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
* Drives a set of live fish entities inside a tank's bounds for the renderer.
* Constructed once per tank and rebuilt when the contents or dimensions change;
* memoised by the renderer so consecutive frames share the same swim state.
*/
public final class AquariumFishSwim {

   /** Blocks per second. */
   private static final double SWIM_SPEED = 0.55D;

   /**
    * A copy of the list, though not of the stacks, so later edits to the caller's list cannot
    * change what matches compares against.
    */
   private final List<ItemStack> source;
   private final double minX;
   private final double maxX;
   private final double minY;
   private final double maxY;
   private final double minZ;
   private final double maxZ;
   private final List<Fish> fish = new ArrayList<>();
   private final RandomSource random;
   /**
    * Wall-clock time, so swim speed does not depend on tick rate or frame rate.
    */
   private long lastNanos;

   public AquariumFishSwim(Level level, List<ItemStack> stacks, long seed, double minX, double maxX, double minY,
           double maxY, double minZ, double maxZ) {
      this.lastNanos = System.nanoTime();
      this.source = new ArrayList<>(stacks);
      this.minX = minX;
      // Inverted bounds collapse to the minimum. A one-block-tall tank gives maxY 0.5 against minY
      // 0.5125, so every fish swims at 0.5125.
      this.maxX = Math.max(minX, maxX);
      this.minY = minY;
      this.maxY = Math.max(minY, maxY);
      this.minZ = minZ;
      this.maxZ = Math.max(minZ, maxZ);
      // Seeded so a tank's starting layout is stable.
      this.random = RandomSource.create(seed);

      // Each fish draws x, y, z, yaw and then a target in a fixed order from the seeded source.
      // Reordering these draws changes every tank's layout.
      for (ItemStack stack : stacks) {
         Fish f = new Fish(AquariumCreatures.createDisplay(level, stack));
         f.x = this.lerp(this.minX, this.maxX);
         f.y = this.lerp(this.minY, this.maxY);
         f.z = this.lerp(this.minZ, this.maxZ);
         f.yaw = this.random.nextFloat() * 360F;
         this.pickTarget(f);
         this.fish.add(f);
      }
   }

   /**
    * Whether this swim still represents {@code stacks} within the given bounds.
    *
    * @param stacks Current fish stacks.
    * @param minX Minimum X bound.
    * @param maxX Maximum X bound.
    * @param minY Minimum Y bound.
    * @param maxY Maximum Y bound.
    * @param minZ Minimum Z bound.
    * @param maxZ Maximum Z bound.
    *
    * @return {@code true} if the swim matches the requested state.
    */
   public boolean matches(List<ItemStack> stacks, double minX, double maxX, double minY, double maxY, double minZ,
           double maxZ) {
      // Max bounds are clamped as in the constructor, so inverted inputs still compare equal to
      // the stored values.
      if (stacks.size() != this.source.size() || minX != this.minX || minZ != this.minZ || minY != this.minY
         || Math.max(minX, maxX) != this.maxX || Math.max(minY, maxY) != this.maxY
         || Math.max(minZ, maxZ) != this.maxZ) {
         return false;
      }
      for (int i = 0; i < stacks.size(); i++) {
         // The comparison depends on order and ignores stack count. A count change keeps the swim,
         // while a reorder rebuilds it.
         if (!ItemStack.isSameItemSameComponents(stacks.get(i), this.source.get(i))) {
            return false;
         }
      }
      return true;
   }

   /**
    * Advances every fish by elapsed wall-clock time and draws it at its swim position.
    * Fish positions are relative to the supplied pose stack, so callers should already
    * be sitting at the master corner.
    *
    * @param level Current render level.
    * @param partialTick Partial tick used for smooth interpolation.
    * @param poseStack Transformation stack.
    * @param buffers Buffer source for drawing.
    * @param light Packed light level.
    */
   public void render(Level level, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
      Minecraft mc = Minecraft.getInstance();
      EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();

      long now = System.nanoTime();
      // The clamp caps a stall at 0.1 s, about 0.055 blocks of travel, so fish never jump after a
      // pause.
      double dt = Math.min(0.1D, (now - this.lastNanos) / 1_000_000_000.0D);
      this.lastNanos = now;

      int ticks = (int) level.getGameTime();
      // Shadows are restored from the player's setting in finally, even if an entity render
      // throws.
      dispatcher.setRenderShadow(false);
      try {
         for (Fish f : this.fish) {
            this.step(f, dt);
            // The fish still moves, so it keeps its path even though nothing is drawn.
            if (f.entity == null) {
               continue;
            }
            // Entity animations key off tickCount; keep it in step with the level clock.
            f.entity.tickCount = ticks;
            f.entity.setYRot(f.yaw);
            // The previous rotations are set equal to the current ones, so partial-tick
            // interpolation adds no wobble.
            f.entity.yRotO = f.yaw;
            if (f.entity instanceof LivingEntity living) {
               living.yBodyRot = f.yaw;
               living.yBodyRotO = f.yaw;
               living.yHeadRot = f.yaw;
               living.yHeadRotO = f.yaw;
            }
            poseStack.pushPose();
            poseStack.translate(f.x, f.y, f.z);
            poseStack.scale(AquariumTankRenderer.FISH_SCALE, AquariumTankRenderer.FISH_SCALE, AquariumTankRenderer.FISH_SCALE);
            // The offset is zero because the pose stack already sits at the fish.
            dispatcher.render(f.entity, 0D,0D, 0D, f.yaw, partialTick, poseStack, buffers, light);
            poseStack.popPose();
         }
      } finally {
         dispatcher.setRenderShadow(mc.options.entityShadows().get());
      }
   }

   /**
    * Linearly interpolates between two values using the swim's random source.
    *
    * @param a Start value.
    * @param b End value.
    *
    * @return Interpolated value between {@code a} and {@code b}.
    */
   private double lerp(double a, double b) {
      return a + this.random.nextDouble() * (b - a);
   }

   /**
    * Picks a new random target position inside the swim bounds for a fish.
    *
    * @param f Fish whose target should be updated.
    */
   private void pickTarget(Fish f) {
      f.tx = this.lerp(this.minX, this.maxX);
      f.ty = this.lerp(this.minY, this.maxY);
      f.tz = this.lerp(this.minZ, this.maxZ);
   }

   /**
    * Advances a fish toward its current target and re-picks when it is reached.
    *
    * @param f Fish to step.
    * @param dt Elapsed delta time in seconds.
    */
   private void step(Fish f, double dt) {
      double dx = f.tx - f.x;
      double dy = f.ty - f.y;
      double dz = f.tz - f.z;
      double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
      // Once the fish is within 0.06 blocks it takes a new target and holds still for this frame.
      if (dist < 0.06D) {
         this.pickTarget(f);
         return;
      }
      // The min stops the fish overshooting its target. At 60 fps it moves about 0.009 blocks per
      // frame.
      double move = Math.min(dist, SWIM_SPEED * dt);
      f.x += dx / dist * move;
      f.y += dy / dist * move;
      f.z += dz / dist * move;

      // Turn toward the target; Minecraft yaw is offset by -90° from the atan2 angle.
      float want = (float) (Mth.atan2(dz, dx) * (180D / Math.PI)) - 90F;
      // The turn rate is 240° per second, which allows at most 24° at the 0.1 s dt cap.
      f.yaw = Mth.approachDegrees(f.yaw, want, (float) (240D * dt));
   }

   /**
    * Mutable swim state: the current position, the target (tx, ty, tz) and the yaw.
    */
   private static final class Fish {

      final Entity entity;
      double x;
      double y;
      double z;
      double tx;
      double ty;
      double tz;
      float yaw;

      /**
       * Creates a fish wrapper around a rendered entity.
       *
       * @param entity Rendered display entity for this fish.
       */
      Fish(Entity entity) {
         this.entity = entity;
      }
   }
}
