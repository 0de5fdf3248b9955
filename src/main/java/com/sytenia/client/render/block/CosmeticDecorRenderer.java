package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.block.pipeline.AzBlockEntityRendererPipeline;
import com.sytenia.HumanResources;
import com.sytenia.client.render.CosmeticGlowLayer;
import com.sytenia.client.render.OversizedRender;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticDesign;
import com.sytenia.common.gameplay.cosmetic.CosmeticModelTables;
import com.sytenia.common.gameplay.cosmetic.CosmeticMount;
import com.sytenia.common.gameplay.cosmetic.CosmeticSpecimenBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticStyle;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The one renderer for every cosmetic block. What a piece looks like is decided
 * by its {@code cosmetic/<design>} model and the texture named after its block.
 *
 * On top of the model, some designs draw extras here: armour on the stand, fish
 * in the terrarium, water in coolers and tanks, food on the stove, maps on the
 * wall display and briefing table, the holotable's hologram and items in mount
 * slots.
 */
public class CosmeticDecorRenderer extends AzBlockEntityRenderer<CosmeticBlockEntity> implements OversizedRender<CosmeticBlockEntity> {

	/** Bones whose names start with this draw translucent on designs that allow it. */
	public static final String GLASS_BONE = "gGlass";

	/** Largest scale a weapon gets on a floor rack. */
	private static final float FLOOR_RACK_SCALE = 0.6F;

	/** Largest scale a weapon gets in the display case. */
	private static final float DISPLAY_SHELF_SCALE = 0.8F;

	/** Largest scale a weapon gets on the wall rack. */
	private static final float WALL_RACK_SCALE = 0.5F;

	/** Pixels a weapon on the wall rack is shifted along x from its slot. */
	private static final float WALL_RACK_SHIFT = 1F;

	/** Width of the hologram in pixels. */
	private static final float HOLO_SPAN = 28F;
	private static final float HOLO_CENTRE = 8F;

	private static final float HOLO_BASE = 12F;
	private static final float HOLO_MAX = HOLO_BASE + 2F;

	/** Squared distance past which maps and the hologram aren't drawn at all. */
	private static final double HOLO_DRAW_DISTANCE_SQR = 48.0 * 48.0;

	/** Squared distance past which maps and the hologram draw only every second cell. */
	private static final double HOLO_HALF_DETAIL_SQR = 24.0 * 24.0;

	/** Half the wall map's width, in pixels. */
	private static final float WALL_MAP_HALF = 12F;

	/** Height of the wall map's bottom edge, in pixels. */
	private static final float WALL_MAP_BOTTOM = 4F;
	/**
	 * 24 px. At step 1 each of the 64 cells is 24 / 64 / 16 ≈ 0.0234 blocks.
	 */
	private static final float WALL_MAP_SIZE = WALL_MAP_HALF * 2F;

	/** Depth of the wall screen's face, in pixels. */
	private static final float WALL_SCREEN_Z = 3.9F;

	public CosmeticDecorRenderer() {
		super(config());
	}

	/**
	 * The design's model and texture are read per block entity, with the glow
	 * layer added on top.
	 */
	private static AzBlockEntityRendererConfig<CosmeticBlockEntity> config() {
		AzBlockEntityRendererConfig.Builder<CosmeticBlockEntity> builder = AzBlockEntityRendererConfig
				.builder(
						decor -> HumanResources
								.blockGeoModelLocation("cosmetic/" + decor.block().design().id()),
						CosmeticDecorRenderer::texture)
				.addRenderLayer(new CosmeticGlowLayer<>());
		builder.setModelRenderer((pipeline, layer) -> new CosmeticDecorModelRenderer(
				(AzBlockEntityRendererPipeline) pipeline, layer));
		// Each bone picks its own render type, so glass bones can blend.
		builder.setBoneRenderTypeOverrideProvider(CosmeticDecorRenderer::renderType);
		// Bones hidden per design, per filled mount slot and per shown contents.
		builder.setBoneVisibilityFilter((bone, entity) -> hide(bone, entity));
		builder.setTranslucencySorting(true);
		return builder.build();
	}

	/**
	 * One fish swim per terrarium, kept while the tank holds the same fish and
	 * dropped once the tank is empty.
	 */
	private final Map<CosmeticBlockEntity, AquariumFishSwim> oldAquariumSwims = new WeakHashMap<>();

	/**
	 * The terrarium's fish, each a rendered item stack swimming inside the tank's
	 * bounds.
	 */
	private void renderOldAquariumFish(CosmeticBlockEntity decor, float partialTick,
			PoseStack poseStack, MultiBufferSource source, int light) {
		List<ItemStack> fish = decor.tankFish();
		// An empty tank or a missing level also drops the kept swim.
		if (fish.isEmpty() || decor.getLevel() == null) {
			oldAquariumSwims.remove(decor);
			return;
		}
		// The tank's inside, in blocks, in the block's south-facing frame.
		double minX = -0.3175;
		double maxX = 1.3175;
		double minY = 0.4125;
		double maxY = 0.7550;
		double minZ = -0.2125;
		double maxZ = 0.2125;
		AquariumFishSwim swim = oldAquariumSwims.get(decor);
		// The swim is rebuilt when the fish or the tank bounds change. The WeakHashMap lets
		// entries go with unreferenced block entities.
		if (swim == null || !swim.matches(fish, minX, maxX, minY, maxY, minZ, maxZ)) {
			swim = new AquariumFishSwim(decor.getLevel(), fish, decor.getBlockPos().asLong(),
					minX, maxX, minY, maxY, minZ, maxZ);
			oldAquariumSwims.put(decor, swim);
		}
		BlockState state = decor.getBlockState();
		poseStack.pushPose();
		poseStack.translate(0.5, 0.0, 0.5);
		Axis y = Axis.YP;
		// These angles must match turnLikeTheModel. Any facing not listed gets 0 degrees.
		float angle = switch (state.getValue(CosmeticBlock.FACING)) {
		case SOUTH -> 180F;
		case WEST -> 90F;
		case EAST -> 270F;
		default -> 0F;
		};
		poseStack.mulPose(y.rotationDegrees(angle));
		swim.render(decor.getLevel(), partialTick, poseStack, source, light);
		poseStack.popPose();
	}

	@Override
	public void render(@NotNull CosmeticBlockEntity decor, float partialTick,
			@NotNull PoseStack poseStack, @NotNull MultiBufferSource source, int packedLight,
			int packedOverlay) {
		// The stand's armour and the terrarium's fish are drawn before the
		// early-outs below.
		if (decor.block().design() == CosmeticDesign.ARMOR_STAND) {
			renderStandArmor(decor, partialTick, poseStack, source, packedLight);
		}
		if (decor.block().design() == CosmeticDesign.AQUATIC_TERRARIUM) {
			renderOldAquariumFish(decor, partialTick, poseStack, source, packedLight);
		}
		// Designs that aren't animated stop here. The model, water, stove food, maps and mounted
		// items draw only for animated designs.
		if (!decor.block().design().animated()) {
			return;
		}
		// Large pieces lying wholly behind the camera are skipped.
		if (isBig(decor) && behindCamera(decor)) {
			return;
		}
		super.render(decor, partialTick, poseStack, source, packedLight, packedOverlay);
		renderWater(decor, poseStack, source, packedLight);
		if (decor.block().design() == CosmeticDesign.STOVE) {
			renderStoveFood(decor, poseStack, source, packedLight, packedOverlay);
		}
		if (decor.block().design() == CosmeticDesign.WALL_DISPLAY_ARRAY) {
			renderWallMap(decor, poseStack, source);
		} else if (decor.block().design() == CosmeticDesign.BRIEFING_TABLE) {
			renderTableMap(decor, poseStack, source);
		} else if (decor.isHolotable() && !decor.holoMap().isEmpty()) {
			renderHologram(decor, poseStack, source);
		}
		// Items held in the design's mount slots.
		float[][] mounts = CosmeticModelTables.SLOTS.get(decor.block().design().id());
		if (mounts == null || !decor.hasMounts()) {
			return;
		}
		// Mounted items aren't drawn beyond 32 blocks.
		Vec3 eye = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
		// 1024 is 32 squared.
		if (eye.distanceToSqr(Vec3.atCenterOf(decor.getBlockPos())) > 1024.0) {
			return;
		}
		BlockState state = decor.getBlockState();
		ItemRenderer itemRenderer = Minecraft.getInstance().getItemRenderer();
		poseStack.pushPose();
		// The slots are posed in the block's south-facing frame, as the model is.
		poseStack.translate(0.5, 0.0, 0.5);
		Axis y = Axis.YP;
		float angle = switch (state.getValue(CosmeticBlock.FACING)) {
		case SOUTH -> 180F;
		case WEST -> 90F;
		case EAST -> 270F;
		default -> 0F;
		};
		poseStack.mulPose(y.rotationDegrees(angle));
		// Floor and ceiling mounts tip the frame a quarter turn about x.
		if (state.hasProperty(CosmeticBlock.MOUNT)) {
			CosmeticMount mount = state.getValue(CosmeticBlock.MOUNT);
			if (mount != CosmeticMount.WALL) {
				poseStack.translate(0.0, 0.5, 0.0);
				poseStack.mulPose(Axis.XP
						.rotationDegrees(mount == CosmeticMount.FLOOR ? 90F : -90F));
				poseStack.translate(0.0, -0.5, 0.0);
			}
		}
		// The block entity must have an item slot for every mount entry.
		for (int slot = 0; slot < mounts.length; slot++) {
			ItemStack mounted = decor.getItem(slot);
			if (mounted.isEmpty()) {
				continue;
			}
			float[] spot = mounts[slot];
			poseStack.pushPose();
			// The plain slot transform: spot[0..2] is a position in pixels, spot[3] a roll in
			// degrees about z, and spot[4] a uniform scale.
			if (!mountGun(decor, mounted, spot, itemRenderer, poseStack)) {
				poseStack.translate(spot[0] / 16F, spot[1] / 16F, spot[2] / 16F);
				poseStack.mulPose(Axis.ZP.rotationDegrees(spot[3]));
				poseStack.scale(spot[4], spot[4], spot[4]);
			}
			itemRenderer.renderStatic(mounted, ItemDisplayContext.FIXED,
					packedLight, packedOverlay, poseStack, source,
					decor.getLevel(), (int) decor.getBlockPos().asLong() + slot);
			poseStack.popPose();
		}
		poseStack.popPose();
	}

	/**
	 * Positions a weapon from {@link GunRackPoses} at its slot on the racks and
	 * the display case, scaled to fit the slot. Returns false where the design
	 * isn't a rack or the item has no pose, leaving the plain slot transform.
	 */
	private static boolean mountGun(CosmeticBlockEntity decor, ItemStack mounted, float[] spot,
			ItemRenderer itemRenderer, PoseStack poseStack) {
		CosmeticDesign design = decor.block().design();
		boolean wall = design == CosmeticDesign.WALL_WEAPON_RACK;
		boolean floor = design == CosmeticDesign.VERTICAL_WEAPON_RACK || design == CosmeticDesign.DUAL_WEAPON_RACK || design == CosmeticDesign.MODULAR_WEAPON_RACK || design == CosmeticDesign.ARMORY_LOCKER;
		boolean shelf = design == CosmeticDesign.ARMORY_DISPLAY_CASE;
		if (!wall && !floor && !shelf) {
			return false;
		}
		GunRackPoses.Pose guide = GunRackPoses.of(mounted.getItem(), floor);
		if (guide == null) {
			return false;
		}
		float[] fit = guide.extent();
		float[] grip = guide.anchor();
		float natural = guide.size();
		float scale;
		if (floor) {
			// Floor racks hang the weapon from the slot's top: it drops by spot[6] pixels, and its
			// length must fit twice that. For example, spot[6] = 8 and fit[1] = 20 at natural size
			// 1 give 16 / 20 = 0.8, which is capped to 0.6. Rack slots need at least seven
			// entries; plain slots read only the first five.
			poseStack.translate(spot[0] / 16F, (spot[1] - spot[6]) / 16F, spot[2] / 16F);
			float span = fit[1] * natural;
			scale = natural * Math.min(FLOOR_RACK_SCALE,
					fit[1] > 0F ? 2F * spot[6] / span : FLOOR_RACK_SCALE);
		} else {
			// The case fits both width and height; the wall rack only width.
			if (shelf) {
				poseStack.translate(spot[0] / 16F, spot[1] / 16F, spot[2] / 16F);
				// Width keeps a 2 px margin and height a 1 px margin. A zero extent skips that
				// bound and falls back to the cap.
				float fitWidth = fit[0] > 0F ? (2F * spot[5] - 2F) / (fit[0] * natural) : DISPLAY_SHELF_SCALE;
				float fitHeight = fit[1] > 0F ? (2F * spot[6] - 1F) / (fit[1] * natural) : DISPLAY_SHELF_SCALE;
				scale = natural * Math.min(DISPLAY_SHELF_SCALE, Math.min(fitWidth, fitHeight));
			} else {
				poseStack.translate((spot[0] + WALL_RACK_SHIFT) / 16F, spot[1] / 16F, spot[2] / 16F);
				float span = fit[0] * natural;
				scale = natural * Math.min(WALL_RACK_SCALE,
						fit[0] > 0F ? (2F * spot[5] - 2F) / span : WALL_RACK_SCALE);
			}
		}
		poseStack.scale(scale, scale, scale);
		// The grip offset comes after the scale, so it is measured in the item's own pixels. The
		// grip point lands exactly on the slot whatever scale was chosen.
		poseStack.translate(-grip[0] / 16F, -grip[1] / 16F, -grip[2] / 16F);
		float[] b = guide.rotation();
		// The pose's rotation is stored row by row; Matrix3f takes columns.
		Matrix3f orientation = new Matrix3f(
				b[0], b[3], b[6],
				b[1], b[4], b[7],
				b[2], b[5], b[8]);
		poseStack.mulPose(
				new Quaternionf().setFromNormalized(orientation));
		// This comes after the rotation, so the half-block lift runs along the rotated y axis, not
		// the world's.
		poseStack.translate(0F, 0.5F, 0F);
		// Undo the model's FIXED display transform, so the pose alone places the item.
		var shelfRigged = itemRenderer.getModel(mounted, decor.getLevel(), null, 0);
		// Undoes the FIXED display transform in reverse order: the scale is inverted first, then
		// the rotation is conjugated, then the translation is negated. Changing this order leaves
		// the item misplaced. Any zero scale axis is left at 1 so nothing divides by zero.
		var fixed = shelfRigged.getTransforms().fixed;
		if (fixed != null && fixed != ItemTransform.NO_TRANSFORM) {
			Vector3f s = fixed.scale;
			poseStack.scale(
					s.x() != 0F ? 1F / s.x() : 1F,
					s.y() != 0F ? 1F / s.y() : 1F,
					s.z() != 0F ? 1F / s.z() : 1F);
			Vector3f r = fixed.rotation;
			poseStack.mulPose(
					new Quaternionf().rotationXYZ(
							(float) Math.toRadians(r.x()),
							(float) Math.toRadians(r.y()),
							(float) Math.toRadians(r.z())).conjugate());
			Vector3f t = fixed.translation;
			poseStack.translate(-t.x(), -t.y(), -t.z());
		}
		return true;
	}

	/** A design counts as big when its footprint has four or more cells. */
	private static boolean isBig(CosmeticBlockEntity decor) {
		return decor.block().design().cells().length >= 4;
	}

	/** How far the design's footprint reaches from its origin block, in blocks. */
	private static int reach(CosmeticBlockEntity decor) {
		int reach = 0;
		for (int[] cell : decor.block().design().cells()) {
			for (int offset : cell) {
				// Every offset counts, y included. A footprint reaching two blocks grows the
				// render box by 2 on all sides.
				reach = Math.max(reach, Math.abs(offset));
			}
		}
		return reach;
	}

	@Override
	public boolean shouldRenderOffScreen(@NotNull CosmeticBlockEntity decor) {
		// Uses the same four-cell rule as the behind-camera skip.
		return isBig(decor);
	}

	/** The block's box grown by the footprint's reach, one block taller for a holotable. */
	@Override
	public AABB renderBox(@NotNull CosmeticBlockEntity decor) {
		int reach = reach(decor);
		AABB box = new AABB(decor.getBlockPos())
				.inflate(reach);
		return decor.isHolotable() ? box.expandTowards(0, 1, 0) : box;
	}

	/**
	 * Whether the whole piece lies behind the camera: the distance from the eye
	 * to the block's centre along the look direction is below minus the piece's
	 * reach plus a margin.
	 */
	private static boolean behindCamera(CosmeticBlockEntity decor) {
		Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
		Vector3f look = camera.getLookVector();
		Vec3 centre = Vec3.atCenterOf(decor.getBlockPos());
		Vec3 to = centre.subtract(camera.getPosition());
		// A 1.75 block margin past the footprint. For example, reach 1 skips only when the centre
		// is more than 2.75 blocks behind along the look direction.
		double radius = reach(decor) + 1.75;
		return to.x * look.x() + to.y * look.y()
				+ to.z * look.z() < -radius;
	}

	// === Maps and hologram ===

	/** Squared distance from the camera, or -1 when too far to draw. */
	private static double viewDistanceSqr(CosmeticBlockEntity decor) {
		Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
		double d = camera.distanceToSqr(
				Vec3.atCenterOf(decor.getBlockPos()));
		// -1 marks beyond 48 blocks, that is past 2304 squared.
		return d > HOLO_DRAW_DISTANCE_SQR ? -1 : d;
	}

	/**
	 * The terrain as shaded cells and column heights, rebuilt only when
	 * {@link CosmeticBlockEntity#holoVersion} changes. Without a map, seeded
	 * random terrain stands in.
	 */
	private static void refreshCache(CosmeticBlockEntity decor) {
		// The cache is reused only when the version matches and a shade array exists. A null shade
		// forces a build even if the versions happen to be equal.
		if (decor.clientCacheVersion == decor.holoVersion && decor.clientShade != null) {
			return;
		}
		int n = 64;
		// Per cell: a 0..1 shade by height, -1 for an empty cell, 2 for water.
		float[] shade = new float[n * n];
		float[] columns = new float[n * n];
		boolean map = !decor.holoMap().isEmpty();
		if (map) {
			// Both arrays must hold at least 64 × 64 entries, since the loop below indexes them by
			// every cell.
			int[] heights = decor.holoHeights();
			byte[] kinds = decor.holoKinds();
			int min = Integer.MAX_VALUE;
			int max = Integer.MIN_VALUE;
			for (int i = 0; i < heights.length; i++) {
				if (kinds[i] != 0 && heights[i] != Integer.MIN_VALUE) {
					min = Math.min(min, heights[i]);
					max = Math.max(max, heights[i]);
				}
			}
			if (min == Integer.MAX_VALUE) {
				min = 0;
				max = 0;
			}
			// The range is at least 1, so a flat or empty map divides safely and every shade
			// becomes 0.
			int range = Math.max(1, max - min);
			for (int i = 0; i < shade.length; i++) {
				// A cell with no height reads as the lowest height, giving shade 0. Its kind still
				// decides whether it is empty or water.
				int h = heights[i] == Integer.MIN_VALUE ? min : heights[i];
				float v = (float) (h - min) / range;
				shade[i] = kinds[i] == 0 ? -1 : (kinds[i] == 2 ? 2 : v);
				// Column heights run from 1 to 14 pixels. For example, v = 0.5 gives 7.5 px.
				columns[i] = kinds[i] == 0 ? -1 : (1 + v * 13F);
			}
		} else {
			if (decor.randomMap == null) {
				// The random map is seeded by the block position and kept on the block entity, so
				// it stays the same across rebuilds.
				decor.randomMap = randomTerrain(decor.getBlockPos().asLong());
			}
			for (int i = 0; i < shade.length; i++) {
				int h = decor.randomMap[i] & 0xff;
				// In random terrain, height 0 is water (shade 2). Columns still get their base
				// height of 1 px.
				shade[i] = h == 0 ? 2 : h / 255F;
				columns[i] = 1 + h / 255F * 13F;
			}
		}
		decor.clientShade = shade;
		decor.clientColumns = columns;
		decor.clientCacheVersion = decor.holoVersion;
	}

	/** Scratch colour for {@link #mapColour}. */
	private static final int[] COLOUR = new int[4];

	/** Returned array is scratch: copy the channels before mapColour runs again. */
	private static int[] mapColour(float v, boolean grid) {
		if (v >= 2) {
			// Water: a dim teal.
			COLOUR[0] = 15;
			COLOUR[1] = 90;
			COLOUR[2] = 85;
			COLOUR[3] = grid ? 140 : 110;
		} else {
			COLOUR[0] = 30;
			// v = 1 gives green 255 and blue 90.
			COLOUR[1] = 90 + (int) (v * 165);
			COLOUR[2] = 50 + (int) (v * 40);
			COLOUR[3] = grid ? 200 : 160;
		}
		return COLOUR;
	}

	/**
	 * The holotable's terrain as translucent columns above the table, spinning
	 * with {@link CosmeticBlockEntity#spinAngle}.
	 */
	private static void renderHologram(CosmeticBlockEntity decor, PoseStack poseStack,
			MultiBufferSource source) {
		double distance = viewDistanceSqr(decor);
		if (distance < 0) {
			return;
		}
		refreshCache(decor);
		float[] column = decor.clientColumns;
		byte[] kinds = decor.holoKinds();
		int n = 64;
		// Past 24 blocks only every second row and column is drawn: 32 × 32 = 1024 cells instead
		// of 4096.
		int step = distance > HOLO_HALF_DETAIL_SQR ? 2 : 1;
		// 28 px over 64 cells is about 0.0273 blocks per cell, so the grid spans 1.75 blocks. tile
		// = 0.875 is half of that, which centres the grid. At step 2 the cell doubles while i /
		// step keeps the same positions.
		float cell = HOLO_SPAN / n / 16F * step;
		float tile = 0.875F;
		BlockState state = decor.getBlockState();
		VertexConsumer buffer = source.getBuffer(RenderType.lightning());
		poseStack.pushPose();
		poseStack.translate(0.5, 0.0, 0.5);
		Axis facingY = Axis.YP;
		float facingAngle = switch (state.getValue(CosmeticBlock.FACING)) {
		case SOUTH -> 180F;
		case WEST -> 90F;
		case EAST -> 270F;
		default -> 0F;
		};
		poseStack.mulPose(facingY.rotationDegrees(facingAngle));
		// The spin centre sits half a block off in x and z in the facing frame, 0.75 blocks above
		// the floor. The columns then reach at most 0.75 + 14/16 = 1.625 blocks, which is why
		// renderBox adds a block on top.
		poseStack.translate(0.5F, 0.75F, 0.5F);
		poseStack.mulPose(Axis.YP.rotationDegrees(decor.spinAngle));
		PoseStack.Pose pose = poseStack.last();
		for (int j = 0; j < n; j += step) {
			for (int i = 0; i < n; i += step) {
				float h = column[j * n + i];
				if (h < 0) {
					continue;
				}
				// Land is green, water (kind 2) a dimmer cyan.
				boolean water = kinds[j * n + i] == 2;
				int r = water ? 20 : 40;
				int g = water ? 150 : 255;
				int b = water ? 140 : 90;
				int alpha = water ? 70 : 110;
				float x0 = -tile + (float) i / step * cell;
				float x1 = x0 + cell;
				float z0 = -tile + (float) j / step * cell;
				float z1 = z0 + cell;
				float y = h / 16F;
				quad(buffer, pose, x0, y, z0, x0, y, z1, x1, y, z1, x1, y, z0, r, g, b, alpha);

				// Side walls down to each lower neighbour, or to the base at the edge.
				float west = i >= step ? Math.max(0, column[j * n + i - step]) / 16F
						: 0;
				float east = i + step < n ? Math.max(0, column[j * n + i + step]) / 16F : 0;
				float north = j >= step ? Math.max(0, column[(j - step) * n + i]) / 16F
						: 0;
				float south = j + step < n ? Math.max(0, column[(j + step) * n + i]) / 16F : 0;
				// Side walls draw at half the top's alpha.
				int side = alpha / 2;
				if (west < y) {
					quad(buffer, pose, x0, west, z0, x0, west, z1, x0, y, z1, x0, y, z0, r, g, b,
							side);
				}
				if (east < y) {
					quad(buffer, pose, x1, east, z0, x1, y, z0, x1, y, z1, x1, east, z1, r, g, b,
							side);
				}
				if (north < y) {
					quad(buffer, pose, x0, north, z0, x0, y, z0, x1, y, z0, x1, north, z0, r, g, b,
							side);
				}
				if (south < y) {
					quad(buffer, pose, x0, south, z1, x1, south, z1, x1, y, z1, x0, y, z1, r, g, b,
							side);
				}
			}
		}
		poseStack.popPose();
	}

	/**
	 * The wall display's map: shaded cells upright on the screen, with bars at
	 * both sides and, without a map, blinking markers.
	 */
	private static void renderWallMap(CosmeticBlockEntity decor, PoseStack poseStack,
			MultiBufferSource source) {
		double distance = viewDistanceSqr(decor);
		if (distance < 0) {
			return;
		}
		refreshCache(decor);
		float[] shade = decor.clientShade;
		int n = 64;
		int step = distance > HOLO_HALF_DETAIL_SQR ? 2 : 1;
		boolean map = !decor.holoMap().isEmpty();
		float cell = WALL_MAP_SIZE / n / 16F * step;
		VertexConsumer buffer = source.getBuffer(RenderType.lightning());
		poseStack.pushPose();
		turnLikeTheModel(decor.getBlockState(), poseStack);
		PoseStack.Pose pose = poseStack.last();
		float z = WALL_SCREEN_Z / 16F;
		for (int j = 0; j < n; j += step) {
			for (int i = 0; i < n; i += step) {
				float v = shade[j * n + i];
				if (v < 0) {
					continue;
				}
				// x runs from +12 px toward -12 px as i grows, and y from 28 px down to 4 px as j
				// grows. Row 0 is at the top of the screen.
				float x1 = (WALL_MAP_HALF - i * WALL_MAP_SIZE / n) / 16F;
				float x0 = x1 - cell;
				float y1 = ((WALL_MAP_BOTTOM + WALL_MAP_SIZE) - j * WALL_MAP_SIZE / n) / 16F;
				float y0 = y1 - cell;
				// Every eighth row and column is drawn more opaque as a grid line. Multiples of 8
				// are even, so the lines still show at step 2.
				int[] channels = mapColour(v, i % 8 == 0 || j % 8 == 0);
				quad(buffer, pose, x0, y0, z, x1, y0, z, x1, y1,
						z, x0, y1, z, channels[0], channels[1], channels[2],
						channels[3]);
			}
		}
		// Six thin bars on each side of the map.
		for (int sideSign = -1; sideSign <= 1; sideSign += 2) {
			// The bars fill the band from 12 to 20 px out on each side, inset 0.03 blocks at both
			// ends. The six rows sit at 6, 10, … 26 px.
			float inner = sideSign * WALL_MAP_HALF / 16F;
			float outer = sideSign * 20F / 16F;
			float lo = Math.min(inner, outer) + 0.03F;
			float hi = Math.max(inner, outer) - 0.03F;
			for (int row = 0; row < 6; row++) {
				float y = (6F + row * 4) / 16F;
				quad(buffer, pose, lo, y, z, hi, y, z,
						hi, y + 0.02F, z, lo, y + 0.02F, z,
						40, 160, 70, 90);
			}
		}
		// Without a map: five markers at seeded spots, each hidden one step in three.
		if (!map) {
			long time = decor.getLevel() == null ? 0 : decor.getLevel().getGameTime();
			long seed = decor.getBlockPos().asLong() * 0x1F;
			for (int k = 0; k < 5; k++) {
				// Each marker advances the seed twice, once per coordinate. Bits 40 to 55 give a
				// 0..1 fraction.
				seed = seed * 6364136223846793005L + 1442695040888963407L;
				float fx = (seed >>> 40 & 0xffffL) / 65535F;
				seed = seed * 6364136223846793005L + 1442695040888963407L;
				float fy = (seed >>> 40 & 0xffffL) / 65535F;
				// Markers land within ±10 px across and 6 to 26 px up, inside the map's area.
				float cx = (10F - fx * 20F) / 16F;
				float cy = (6F + fy * 20F) / 16F;
				// The pattern changes every 10 ticks, and adding k makes a different marker hide
				// at each step.
				if ((time / 10L + k) % 3L == 0L) {
					continue;
				}
				float d = 0.04F;
				int red = k % 2 == 0 ? 255 : 230;
				int green = k % 2 == 0 ? 60 : 190;
				// The markers are drawn 0.002 blocks off the map plane so they don't fight with
				// its cells.
				quad(buffer, pose,
						cx - d, cy - d, z - 0.002F, cx + d, cy - d, z - 0.002F,
						cx + d, cy + d, z - 0.002F, cx - d, cy + d, z - 0.002F,
						red, green, 40, 230);
			}
		}
		poseStack.popPose();
	}

	/**
	 * The briefing table's map: the same shaded cells laid flat on the table top.
	 */
	private static void renderTableMap(CosmeticBlockEntity decor, PoseStack poseStack,
			MultiBufferSource source) {
		double distance = viewDistanceSqr(decor);
		if (distance < 0) {
			return;
		}
		refreshCache(decor);
		float[] shade = decor.clientShade;
		int n = 64;
		int step = distance > HOLO_HALF_DETAIL_SQR ? 2 : 1;
		VertexConsumer buffer = source.getBuffer(RenderType.lightning());
		poseStack.pushPose();
		turnLikeTheModel(decor.getBlockState(), poseStack);
		PoseStack.Pose pose = poseStack.last();
		float cell = WALL_MAP_SIZE / n / 16F * step;
		// The table top, 13.1 px up.
		float y = 0.81875F;
		for (int j = 0; j < n; j += step) {
			for (int i = 0; i < n; i += step) {
				float v = shade[j * n + i];
				if (v < 0) {
					continue;
				}
				float x1 = (WALL_MAP_HALF - i * WALL_MAP_SIZE / n) / 16F;
				float x0 = x1 - cell;
				// z runs from 20 px down to -4 px as j grows.
				float z1 = (20F - j * WALL_MAP_SIZE / n) / 16F;
				float z0 = z1 - cell;
				int[] channels = mapColour(v, i % 8 == 0 || j % 8 == 0);
				quad(buffer, pose, x0, y, z0, x0, y, z1, x1, y, z1, x1, y, z0, channels[0],
						channels[1], channels[2], channels[3]);
			}
		}
		poseStack.popPose();
	}

	/** Turns the pose into the model's frame: the block's facing, then the mount's tilt. */
	private static void turnLikeTheModel(BlockState state, PoseStack poseStack) {
		poseStack.translate(0.5, 0.0, 0.5);
		Axis y = Axis.YP;
		poseStack.mulPose(y.rotationDegrees(switch (state.getValue(CosmeticBlock.FACING)) {
		case SOUTH -> 180F;
		case WEST -> 90F;
		case EAST -> 270F;
		default -> 0F;
		}));
		if (state.hasProperty(CosmeticBlock.MOUNT)) {
			CosmeticMount mount = state.getValue(CosmeticBlock.MOUNT);
			if (mount != CosmeticMount.WALL) {
				poseStack.translate(0.0, 0.5, 0.0);
				poseStack.mulPose(Axis.XP
						.rotationDegrees(mount == CosmeticMount.FLOOR ? 90F : -90F));
				poseStack.translate(0.0, -0.5, 0.0);
			}
		}
	}

	/**
	 * Stand-in terrain when there's no map: a seeded coarse grid of heights,
	 * smoothly interpolated between its corners.
	 */
	private static byte[] randomTerrain(long seed) {
		int n = 64;
		Random random = new Random(seed);
		int grid = 9;
		float[] corners = new float[grid * grid];
		for (int i = 0; i < corners.length; i++) {
			corners[i] = random.nextFloat();
		}
		byte[] out = new byte[n * n];
		for (int j = 0; j < n; j++) {
			for (int i = 0; i < n; i++) {
				// gx reaches at most 63 × 8 / 64 = 7.875. So x0 + 1 is at most 8 and always inside
				// the 9 × 9 corner grid; the same holds for y.
				float gx = (float) (i * (grid - 1)) / (float) n;
				float gy = (float) (j * (grid - 1)) / (float) n;
				int x0 = (int) gx;
				int y0 = (int) gy;
				float fx = gx - x0;
				float fy = gy - y0;
				// Smoothstep easing, so height changes smoothly across coarse-grid boundaries.
				fx = fx * fx * (3 - 2 * fx);
				fy = fy * fy * (3 - 2 * fy);
				float top = corners[y0 * grid + x0] * (1 - fx) + corners[y0 * grid + x0 + 1] * fx;
				float bottom = corners[(y0 + 1) * grid + x0] * (1 - fx)
						+ corners[(y0 + 1) * grid + x0 + 1] * fx;
				float h = top * (1 - fy) + bottom * fy;
				// everything below 0.35 is water (0)
				out[j * n + i] = h < 0.35F ? 0
						: (byte) Math.max(1, Math.min(255, (int) ((h - 0.35F) / 0.65F * 255)));
			}
		}
		return out;
	}

	/** A coloured quad drawn in both windings, so it shows from either side. */
	private static void quad(VertexConsumer buffer, PoseStack.Pose pose, float ax, float ay,
			float az, float bx, float by, float bz, float cx, float cy, float cz, float dx,
			float dy, float dz, int r, int g, int b, int alpha) {
		buffer.addVertex(pose, ax, ay, az).setColor(r, g, b, alpha);
		buffer.addVertex(pose, bx, by, bz).setColor(r, g, b, alpha);
		buffer.addVertex(pose, cx, cy, cz).setColor(r, g, b, alpha);
		buffer.addVertex(pose, dx, dy, dz).setColor(r, g, b, alpha);

		// And then just copy in reverse order
		buffer.addVertex(pose, dx, dy, dz).setColor(r, g, b, alpha);
		buffer.addVertex(pose, cx, cy, cz).setColor(r, g, b, alpha);
		buffer.addVertex(pose, bx, by, bz).setColor(r, g, b, alpha);
		buffer.addVertex(pose, ax, ay, az).setColor(r, g, b, alpha);
	}

	/** The texture named after the block's registry path. */
	private static ResourceLocation texture(CosmeticBlockEntity decor) {
		return HumanResources.blockTextureLocation("cosmetic/" + name(decor));
	}

	/**
	 * Cutout with the block's texture; glass bones on translucent designs draw
	 * translucent. Without a block entity the crafter's texture is used.
	 */
	private static RenderType renderType(@Nullable CosmeticBlockEntity decor, AzBone bone) {
		if (decor == null) {
			return RenderType
					.entityCutout(HumanResources.blockTextureLocation("cosmetic/cosmetic_crafter"));
		}
		ResourceLocation texture = texture(decor);
		// Glass needs both the bone prefix and a translucent design.
		boolean glass = bone.getName().startsWith(GLASS_BONE)
				&& decor.block().design().translucent();
		return glass ? RenderType.entityTranslucent(texture) : RenderType.entityCutout(texture);
	}

	/**
	 * Hides the block's listed bones, the bones of filled mount slots and every
	 * contents bone but the one shown.
	 */
	private static boolean hide(AzBone bone, CosmeticBlockEntity decor) {
		String name = name(decor);
		String boneName = bone.getName();
		// HIDDEN and CONTENTS are keyed by the block's registry path. SLOTS and SLOT_BONES are
		// keyed by the design id.
		if (CosmeticModelTables.HIDDEN
				.getOrDefault(name, Set.of()).contains(boneName)) {
			return true;
		}
		// A filled mount slot hides its placeholder bones.
		String[][] spots = CosmeticModelTables.SLOT_BONES.get(decor.block().design().id());
		if (spots != null) {
			// Row i of the slot bones belongs to item slot i.
			for (int i = 0; i < spots.length; i++) {
				if (decor.getItem(i).isEmpty()) {
					continue;
				}
				for (String spotBone : spots[i]) {
					if (spotBone.equals(boneName)) {
						return true;
					}
				}
			}
		}
		// Only one of the contents bones is visible: the specimen's, or the first.
		List<String> contents = CosmeticModelTables.CONTENTS.get(name);
		if (contents != null && contents.contains(boneName)) {
			BlockState state = decor.getBlockState();
			// contents holds boneName here, so it isn't empty and getFirst can't fail.
			String shown = state.getBlock() instanceof CosmeticSpecimenBlock specimen
					? specimen.contents(state).bone()
					: contents.getFirst();
			return !boneName.equals(shown);
		}
		return false;
	}

	private static String name(CosmeticBlockEntity decor) {
		return BuiltInRegistries.BLOCK
				.getKey(decor.getBlockState().getBlock()).getPath();
	}

	/** The food on the stove's four burners. */
	private static void renderStoveFood(CosmeticBlockEntity decor, PoseStack poseStack, MultiBufferSource source,
			int light, int overlay) {
		ItemRenderer itemRenderer = Minecraft.getInstance().getItemRenderer();
		poseStack.pushPose();
		turnLikeTheModel(decor.getBlockState(), poseStack);
		for (int i = 0; i < 4; i++) {
			ItemStack food = decor.stoveFoodAt(i);
			if (food.isEmpty()) {
				continue;
			}
			float[] spot = CosmeticBlockEntity.STOVE_BURNER_SPOTS[i];
			poseStack.pushPose();
			// The burners sit 15.3 px up. The spot holds x and z in pixels.
			poseStack.translate(spot[0] / 16F, 0.95625F, spot[1] / 16F);
			// Laid flat, each burner's item turned a further quarter.
			poseStack.mulPose(Axis.XP.rotationDegrees(90F));
			poseStack.mulPose(Axis.ZP.rotationDegrees(i * 90));
			poseStack.scale(0.3F, 0.3F, 0.3F);
			itemRenderer.renderStatic(food, ItemDisplayContext.FIXED, light, overlay, poseStack, source,
					decor.getLevel(), (int) decor.getBlockPos().asLong() + i);
			poseStack.popPose();
		}
		poseStack.popPose();
	}

	/** Water box per design, in pixels: {x0, y0, z0, x1, y1, z1}. */
	private static final Map<CosmeticDesign, float[]> WATER_BOXES = Map.of(
			CosmeticDesign.WATER_COOLER, new float[] { -4.02F, 10.98F, -4.02F, 4.02F, 16.02F, 4.02F },
			CosmeticDesign.WATER_DISPENSER, new float[] { -5.02F, 19.98F, -4.02F, 5.02F, 30.02F, 5.02F },
			CosmeticDesign.AQUATIC_TERRARIUM, new float[] { -6.9F, 5.05F, -4.9F, 22.9F, 13.6F, 4.9F });

	private static int waterAlpha(CosmeticDesign design) {
		// The terrarium's water is more see-through than the coolers'.
		return design == CosmeticDesign.AQUATIC_TERRARIUM ? 120 : 220;
	}

	private static final ResourceLocation WATER_STILL = ResourceLocation.withDefaultNamespace("block/water_still");

	/** A translucent water box, tinted with the biome's water colour. */
	private static void renderWater(CosmeticBlockEntity decor, PoseStack poseStack, MultiBufferSource source,
			int light) {
		float[] box = WATER_BOXES.get(decor.block().design());
		if (box == null || decor.getLevel() == null) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		// Water is also skipped past 48 blocks.
		if (mc.gameRenderer.getMainCamera().getPosition().distanceToSqr(Vec3.atCenterOf(decor.getBlockPos()))
				> HOLO_DRAW_DISTANCE_SQR) {
			return;
		}
		TextureAtlasSprite sprite = mc.getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(WATER_STILL);
		// The tint is packed as 0xRRGGBB.
		int colour = BiomeColors.getAverageWaterColor(decor.getLevel(), decor.getBlockPos());
		int r = colour >> 16 & 0xff;
		int g = colour >> 8 & 0xff;
		int b = colour & 0xff;
		int alpha = waterAlpha(decor.block().design());
		poseStack.pushPose();
		turnLikeTheModel(decor.getBlockState(), poseStack);
		PoseStack.Pose pose = poseStack.last();
		VertexConsumer buffer = source.getBuffer(RenderType.translucent());
		float x0 = box[0] / 16F;
		float y0 = box[1] / 16F;
		float z0 = box[2] / 16F;
		float x1 = box[3] / 16F;
		float y1 = box[4] / 16F;
		float z1 = box[5] / 16F;
		// Top, bottom, north, south, west, east.
		waterFace(buffer, pose, sprite, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, 0F, 1F, 0F,
				x1 - x0, z1 - z0, r, g, b, alpha, light);
		waterFace(buffer, pose, sprite, x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1, 0F, -1F, 0F,
				x1 - x0, z1 - z0, r, g, b, alpha, light);
		waterFace(buffer, pose, sprite, x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0, 0F, 0F, -1F,
				x1 - x0, y1 - y0, r, g, b, alpha, light);
		waterFace(buffer, pose, sprite, x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1, 0F, 0F, 1F,
				x1 - x0, y1 - y0, r, g, b, alpha, light);
		waterFace(buffer, pose, sprite, x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1, -1F, 0F, 0F,
				z1 - z0, y1 - y0, r, g, b, alpha, light);
		waterFace(buffer, pose, sprite, x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0, 1F, 0F, 0F,
				z1 - z0, y1 - y0, r, g, b, alpha, light);
		poseStack.popPose();
	}

	/** One face of the water box, its texture cropped to the face's size up to one block. */
	private static void waterFace(VertexConsumer buffer, PoseStack.Pose pose, TextureAtlasSprite sprite,
			float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz,
			float dx, float dy, float dz, float nx, float ny, float nz, float w, float h,
			int r, int g, int b, int alpha, int light) {
		float u0 = sprite.getU0();
		float v0 = sprite.getV0();
		// Faces up to one block use a matching share of the sprite; larger faces stretch the whole
		// sprite. For example, a half-block face takes half the sprite.
		float u1 = u0 + (sprite.getU1() - u0) * Math.min(1F, w);
		float v1 = v0 + (sprite.getV1() - v0) * Math.min(1F, h);
		buffer.addVertex(pose, ax, ay, az).setColor(r, g, b, alpha).setUv(u0, v0)
				.setLight(light).setNormal(pose, nx, ny, nz);
		buffer.addVertex(pose, bx, by, bz).setColor(r, g, b, alpha).setUv(u0, v1)
				.setLight(light).setNormal(pose, nx, ny, nz);
		buffer.addVertex(pose, cx, cy, cz).setColor(r, g, b, alpha).setUv(u1, v1)
				.setLight(light).setNormal(pose, nx, ny, nz);
		buffer.addVertex(pose, dx, dy, dz).setColor(r, g, b, alpha).setUv(u1, v0)
				.setLight(light).setNormal(pose, nx, ny, nz);
	}

	/**
	 * The armour on the stand: one invisible, gravity-free armour stand per
	 * slot wearing a copy of the piece, rebuilt when the piece changes and
	 * dropped with the block entity.
	 */
	private static final EquipmentSlot[] STAND_SLOTS = {
			EquipmentSlot.HEAD, EquipmentSlot.CHEST,
			EquipmentSlot.LEGS, EquipmentSlot.FEET };
	/** Per-slot {x, y, z scale, y offset in px}. */
	private static final float[][] STAND_FIT = {
			{ 0.6F, 0.6F, 0.6F, 11.199999F }, { 1.0F, 0.75F, 1.0F, 7 },
			{ 1.0F, 0.93F, 1.0F, 2 }, { 1.0F, 0.93F, 1.0F, 2 } };
	/** Extra chest depth on WY-style stands. */
	private static final float WY_CHEST_DEPTH = 1.2F;

	private final Map<CosmeticBlockEntity, ArmorStand[]> standDisplays = new WeakHashMap<>();

	private void renderStandArmor(CosmeticBlockEntity decor, float partialTick,
			PoseStack poseStack, MultiBufferSource source, int light) {
		// Without a level or any armour, the kept display stands are dropped.
		if (decor.getLevel() == null || decor.allStandArmor().isEmpty()) {
			standDisplays.remove(decor);
			return;
		}
		ArmorStand[] displays = standDisplays.computeIfAbsent(decor,
				key -> new ArmorStand[STAND_SLOTS.length]);
		Minecraft mc = Minecraft.getInstance();
		EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
		BlockState state = decor.getBlockState();
		poseStack.pushPose();
		poseStack.translate(0.5, 0.0, 0.5);
		Axis y = Axis.YP;
		float angle = switch (state.getValue(CosmeticBlock.FACING)) {
		case SOUTH -> 180F;
		case WEST -> 90F;
		case EAST -> 270F;
		default -> 0F;
		};
		poseStack.mulPose(y.rotationDegrees(angle));
		// Shadows off while drawing, restored from the options afterwards.
		dispatcher.setRenderShadow(false);
		try {
			for (int i = 0; i < STAND_SLOTS.length; i++) {
				ItemStack piece = decor.standArmor(STAND_SLOTS[i]);
				if (piece.isEmpty()) {
					continue;
				}
				ArmorStand display = displays[i];
				// A slot's stand is rebuilt only when its worn piece no longer matches.
				if (display == null || !ItemStack.isSameItemSameComponents(
						display.getItemBySlot(STAND_SLOTS[i]), piece)) {
					display = new ArmorStand(EntityType.ARMOR_STAND,
							decor.getLevel());
					display.setInvisible(true);
					display.setNoBasePlate(true);
					display.setItemSlot(STAND_SLOTS[i], piece.copy());
					displays[i] = display;
				}
				display.setYRot(180F);
				display.yRotO = 180F;
				display.yBodyRot = 180F;
				display.yBodyRotO = 180F;
				display.yHeadRot = 180F;
				display.yHeadRotO = 180F;
				float[] fit = STAND_FIT[i];
				float depth = fit[2];
				// WY-style chests get 1.2 times the depth.
				if (STAND_SLOTS[i] == EquipmentSlot.CHEST
						&& decor.block().style() == CosmeticStyle.WY) {
					depth *= WY_CHEST_DEPTH;
				}
				poseStack.pushPose();
				// The y offset is in pixels. For example, the first slot is lifted 11.2 px and
				// scaled 0.6.
				poseStack.translate(0.0F, fit[3] / 16F, 0.0F);
				poseStack.scale(fit[0], fit[1], depth);
				dispatcher.render(display, 0.0, 0.0, 0.0, 180F, partialTick, poseStack,
						source, light);
				poseStack.popPose();
			}
		} finally {
			dispatcher.setRenderShadow(mc.options.entityShadows().get());
			poseStack.popPose();
		}
	}

}
