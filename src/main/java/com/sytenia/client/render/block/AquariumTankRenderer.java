package com.sytenia.client.render.block;

import com.sytenia.client.render.OversizedRender;
import com.sytenia.common.gameplay.aquarium.AquariumTankBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
* Renders a tank's contents inside its water volume: decorative blocks sit pinned to
* the floor, and the fish are live entities that drift around the whole interior.
*/
public class AquariumTankRenderer implements BlockEntityRenderer<AquariumTankBlockEntity>, OversizedRender<AquariumTankBlockEntity> {

   /** Render scale of a fish. */
   public static final float FISH_SCALE = 0.65F;

   /** Render scale of a decorative block. */
   private static final float DECOR_SCALE = 0.45F;

   /** The sand floor's top surface, in tank-local blocks. */
   private static final double SAND_TOP = 5D / 16D;

   /**
    * Camera distance beyond which the tank's contents are skipped; also reported as
    * this renderer's view distance.
    */
   private static final int VIEW_DISTANCE = 48;

   /**
    * Weak keys let a removed tank's swim be collected along with its block entity.
    */
   private final Map<AquariumTankBlockEntity, AquariumFishSwim> swims = new WeakHashMap<>();

   public AquariumTankRenderer(BlockEntityRendererProvider.Context context) {}

   @Override
   public void render(@NotNull AquariumTankBlockEntity tank, float partialTick, @NotNull PoseStack poseStack,
         @NotNull MultiBufferSource buffers, int packedLight, int packedOverlay) {
      // Draw the tank once, from its origin corner - a multi-block tank's other blocks
      // would otherwise repeat the whole render.
      if (!tank.isMaster() || tank.getLevel() == null) {
         return;
      }

      Minecraft mc = Minecraft.getInstance();
      Vec3 eye = mc.gameRenderer.getMainCamera().getPosition();
      // Distance is measured to the master block's centre, not the tank's centre. It is squared to
      // avoid a square root: 48² = 2304.
      if (eye.distanceToSqr(Vec3.atCenterOf(tank.getBlockPos())) > VIEW_DISTANCE * VIEW_DISTANCE) {
         return;
      }

      this.renderDecor(tank, poseStack, buffers, packedLight);
      this.renderFish(tank, partialTick, poseStack, buffers, packedLight);
   }

   /**
    * Draws each decor block pinned to the floor at its seeded spot. Slots fan out across
    * the tank's x/z extent first, then wrap around once the floor is full.
    */
   private void renderDecor(AquariumTankBlockEntity tank, PoseStack poseStack, MultiBufferSource buffers, int light) {
      List<ItemStack> decor = tank.decor();
      if (decor.isEmpty()) {
         return;
      }
      BlockRenderDispatcher blocks = Minecraft.getInstance().getBlockRenderer();
      int sx = tank.sizeX();
      int sz = tank.sizeZ();
      // Slots beyond this count wrap onto cells already used. For example, a 2×3 floor has 6
      // cells, and slot 7 lands on cell 1, which is column 1, row 0.
      int floor = sx * sz;
      double top = waterTop(tank);

      for (int i = 0; i < decor.size(); i++) {
         if (!(decor.get(i).getItem() instanceof BlockItem blockItem)) {
            continue;
         }
         // Seeded per tank and slot, so placement stays the same from frame to frame.
         RandomSource random = RandomSource.create(tank.getBlockPos().asLong() * 31L + i * 7919L);
         int cell = i % floor;
         // Keep a margin off the walls.
         double x = cell % sx + 0.15D + random.nextDouble() * 0.7D;
         double z = cell / sx + 0.15D + random.nextDouble() * 0.7D;
         float turn = random.nextFloat() * 360F;
         Block block = blockItem.getBlock();

         if (block == Blocks.KELP) {
            // A kelp column: KELP_PLANT segments capped with one KELP top, as it grows naturally.
            int room = (int) ((top - SAND_TOP - 0.25D) / DECOR_SCALE);
            int segments = Math.max(0, Math.min(1 + random.nextInt(3), room - 1));
            // The inclusive bound draws segments + 1 blocks, and the last one is the top.
            for (int k = 0; k <= segments; k++) {
               BlockState state = k < segments ? Blocks.KELP_PLANT.defaultBlockState() : Blocks.KELP.defaultBlockState();
               drawBlock(blocks, state, x, SAND_TOP + k * DECOR_SCALE, z, turn, poseStack, buffers, light);
            }
         } else {
            ItemStack stack = decor.get(i);
            if (stack.is(ItemTags.LOGS)) {
               // A real log lies on its side. The slot's yaw spins it about its own
               // centre, so a lying log reads from any angle the player walks.
               BlockState state = block.defaultBlockState();
               // Blocks tagged as logs that are not pillars keep their default state.
               if (state.hasProperty(RotatedPillarBlock.AXIS)) {
                  state = state.setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
               }
               // X gets the long scale because the log's axis was set to X.
               drawScaled(blocks, state, x, SAND_TOP, z, turn, 0.55F, 0.2F, 0.2F, poseStack, buffers, light);
            } else if (stack.is(STONES) || stack.is(COBBLESTONES)) {
               // Small pieces rather than one enormous block: three cuboids scattered
               // over the slot's cell, each turned a little further.
               BlockState state = block.defaultBlockState();
               // Piece offsets are in tank space, not turned with the slot.
               drawScaled(blocks, state, x, SAND_TOP, z, turn, 0.24F, 0.2F, 0.24F, poseStack, buffers, light);
               drawScaled(blocks, state, x + 0.13D, SAND_TOP, z + 0.05D, turn + 25F, 0.17F, 0.14F, 0.17F, poseStack, buffers, light);
               drawScaled(blocks, state, x - 0.06D, SAND_TOP, z + 0.12D, turn + 50F, 0.13F, 0.1F, 0.13F, poseStack, buffers, light);
            } else {
               drawBlock(blocks, block.defaultBlockState(), x, SAND_TOP, z, turn, poseStack, buffers, light);
            }
         }
      }
   }

   // Convention tags for stone and cobblestone decor.
   private static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> STONES =
         net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
               net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("c", "stones"));
   private static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> COBBLESTONES =
         net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
               net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("c", "cobblestones"));

   /** {@link #drawBlock} with per-axis scale - logs lie flat, stone breaks into pieces. */
   private static void drawScaled(BlockRenderDispatcher blocks, BlockState state, double x, double y, double z,
         float turn, float sx, float sy, float sz, PoseStack poseStack, MultiBufferSource buffers, int light) {
      poseStack.pushPose();
      poseStack.translate(x, y, z);
      poseStack.mulPose(Axis.YP.rotationDegrees(turn));
      poseStack.scale(sx, sy, sz);
      // This runs after scaling, so the piece is centred on the pivot and its base stays at y.
      poseStack.translate(-0.5D, 0D, -0.5D);
      blocks.renderSingleBlock(state, poseStack, buffers, light, OverlayTexture.NO_OVERLAY);
      poseStack.popPose();
   }

   /** Draws one decor block rising from {@code y}, scaled down and spun by {@code turn}. */
   private static void drawBlock(BlockRenderDispatcher blocks, BlockState state, double x, double y, double z,
         float turn, PoseStack poseStack, MultiBufferSource buffers, int light) {
      poseStack.pushPose();
      poseStack.translate(x, y, z);
      poseStack.mulPose(Axis.YP.rotationDegrees(turn));
      poseStack.scale(DECOR_SCALE, DECOR_SCALE, DECOR_SCALE);
      // Block models are drawn from their corner, so shift to centre the block on the pivot.
      poseStack.translate(-0.5D, 0D, -0.5D);
      blocks.renderSingleBlock(state, poseStack, buffers, light, OverlayTexture.NO_OVERLAY);
      poseStack.popPose();
   }

   /** Steers the swim paths, rebuilding them whenever the occupants or dimensions change. */
   private void renderFish(AquariumTankBlockEntity tank, float partialTick, PoseStack poseStack,
           MultiBufferSource buffers, int light) {
      List<ItemStack> fish = tank.fish();
      if (fish.isEmpty()) {
         // An emptied tank drops its swim, so a refill starts a fresh one.
         this.swims.remove(tank);
         return;
      }

      // The bounds are tank-local, measured from the master corner, with a 0.3-block margin off
      // the glass.
      double minX = 0.3D;
      double maxX = tank.sizeX() - 0.3D;
      double minZ = 0.3D;
      double maxZ = tank.sizeZ() - 0.3D;
      // Above the sand, below the surface.
      double minY = SAND_TOP + 0.2D;
      double maxY = waterTop(tank) - 0.25D;

      AquariumFishSwim swim = this.swims.get(tank);
      if (swim == null || !swim.matches(fish, minX, maxX, minY, maxY, minZ, maxZ)) {
         // The seed comes from the tank position, so a rebuild with the same contents starts from
         // the same layout.
         swim = new AquariumFishSwim(tank.getLevel(), fish, tank.getBlockPos().asLong(), minX, maxX, minY, maxY, minZ, maxZ);
         this.swims.put(tank, swim);
      }
      swim.render(tank.getLevel(), partialTick, poseStack, buffers, light);
   }

   /** Height of the water surface in tank-local blocks, inset from the top glass. */
   private static double waterTop(AquariumTankBlockEntity tank) {
      return tank.sizeY() - 0.25D;
   }

   @Override
   public boolean shouldRenderOffScreen(@NotNull AquariumTankBlockEntity tank) {
      // A multi-block tank reaches past the master block, so it must keep drawing while the master
      // is off screen.
      return true;
   }

   public int getViewDistance() {
      return VIEW_DISTANCE;
   }

   @Override
   public AABB renderBox(AquariumTankBlockEntity tank) {
      BlockPos p = tank.getBlockPos();
      // The box spans the whole tank from the master corner.
      return new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + tank.sizeX(), p.getY() + tank.sizeY(), p.getZ() + tank.sizeZ());
   }
}
