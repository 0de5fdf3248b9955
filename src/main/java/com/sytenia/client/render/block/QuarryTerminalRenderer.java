package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.client.render.OversizedRender;
import com.sytenia.client.sound.QuarryDrillSound;
import com.sytenia.common.gameplay.quarry.QuarryArea;
import com.sytenia.common.gameplay.quarry.QuarryEdition;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Renders the quarry terminal and, once its frame is built, the gantry, the drill
 * head with its shaft segments and the dig effects over the quarry area. */
public class QuarryTerminalRenderer extends AzBlockEntityRenderer<QuarryTerminalBlockEntity>
		implements OversizedRender<QuarryTerminalBlockEntity> {
	private static final int VIEW_DISTANCE = 256;
	//distance from the carriage centre to where the arm runs end, in blocks
	private static final double SOCKET = 4.125;
	//half the width of a truck, in blocks
	private static final double TRUCK_HALF = 7 / 16D;
	//half the side of the square cut around the bit, in blocks
	private static final double BIT_HALF = 6.0;
	//the drill head: the cutter moves down with the shown depth and spins
	private final QuarryPartRenderer head = new QuarryPartRenderer("quarry_drill_head", true,
		(b, model) -> {
			var cutter = model.getBoneOrNull("cutter");
			if (cutter != null) {
				cutter.setPosY((float) (-b.shownDepth() * 16));
				cutter.setRotY(this.spin);
			}
		});
	//set while the gantry is drawn, read by the bone callbacks
	private int segment;
	private float spin;
	//shaft segments: they spin with the cutter, the joiner ring shows on every third one
	private final QuarryPartRenderer shaft = new QuarryPartRenderer("quarry_drill_shaft", false,
		(b, model) -> {
			var bone = model.getBoneOrNull("shaft");
			var ring = model.getBoneOrNull("joiner_ring");
			if (bone != null) {
				bone.setRotY(spin);
			}
			if (ring != null) {
				ring.setRotY(spin);
				ring.setHidden(segment % 3 != 2);
			}
		});
	private static final double HOUSING_BOTTOM_PX = 32;
	private static final double SEGMENT_PX = 4 * 16;
	private final QuarryPartRenderer carriage = new QuarryPartRenderer("quarry_gantry_carriage", false);
	private final QuarryPartRenderer arm = new QuarryPartRenderer("quarry_gantry_arm", false);
	private final QuarryPartRenderer truck = new QuarryPartRenderer("quarry_gantry_truck", true);
	private static final ResourceLocation MODEL = HumanResources.blockGeoModelLocation("quarry_terminal");
	private static final Map<QuarryEdition, Map<QuarryTerminalBlockEntity.Screen, ResourceLocation>> TEXTURES = new EnumMap<>(QuarryEdition.class);

	static {
		for (QuarryEdition edition : QuarryEdition.values()) {
			Map<QuarryTerminalBlockEntity.Screen, ResourceLocation> byScreen = new EnumMap<>(QuarryTerminalBlockEntity.Screen.class);
			for (QuarryTerminalBlockEntity.Screen screen : QuarryTerminalBlockEntity.Screen.values()) {
				String suffix = screen == QuarryTerminalBlockEntity.Screen.ON ? "" : "_" + screen.key();
				byScreen.put(screen, HumanResources.blockTextureLocation("quarry/quarry_terminal_" + edition.textureKey() + suffix));
			}
			TEXTURES.put(edition, byScreen);
		}
	}

	//the emitter overlay texture per edition
	private static final Map<QuarryEdition, ResourceLocation> EMITTER = new EnumMap<>(QuarryEdition.class);

	static {
		for (QuarryEdition edition : QuarryEdition.values()) {
			EMITTER.put(edition, HumanResources.blockTextureLocation("quarry/quarry_terminal_" + edition.textureKey() + "_emitter_pulse"));
		}
	}

	/** Fullbright emitter overlay whose brightness follows the terminal's pulse. */
	private static final class EmitterPulseLayer extends AzAutoGlowingLayer<Long, QuarryTerminalBlockEntity> {
		@Override
		protected RenderType determineRenderType(AzRendererPipelineContext<Long, QuarryTerminalBlockEntity> context) {
			QuarryTerminalBlockEntity terminal = context.animatable();
			//no overlay while the pulse is too faint to see
			if (terminal.emitterPulse(context.partialTick()) <= 0.01F) {
				return null;
			}
			return RenderType.eyes(EMITTER.get(terminal.edition()));
		}

		@Override
		protected int getGlowColor(AzRendererPipelineContext<Long, QuarryTerminalBlockEntity> context) {
			//grey level scaled by the pulse
			float pulse = context.animatable().emitterPulse(context.partialTick());
			int level = Math.round(255f * Math.clamp(pulse, 0f, 1f));
			return 0xFF000000 | (level << 16) | (level << 8) | level;
		}
	}

	public QuarryTerminalRenderer() {
		super(AzBlockEntityRendererConfig.builder((QuarryTerminalBlockEntity b) -> MODEL, QuarryTerminalRenderer::textureFor)
			.addRenderLayer(new AzAutoGlowingLayer())
			.addRenderLayer(new EmitterPulseLayer())
			.build());
	}

	@Override
	public void render(@NotNull QuarryTerminalBlockEntity blockEntity, float partialTicks, @NotNull PoseStack poseStack,
					   @NotNull MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		BlockState bs = blockEntity.getBlockState();
		if (!bs.hasProperty(QuarryTerminalBlock.FACING)) {
			return;
		}
		Direction facing = bs.getValue(QuarryTerminalBlock.FACING);
		//the terminal model sits one block towards its facing and one block down
		poseStack.pushPose();
		poseStack.translate(facing.getStepX(), -1d, facing.getStepZ());
		super.render(blockEntity, partialTicks, poseStack, bufferSource, packedLight, packedOverlay);
		poseStack.popPose();
		//the gantry and drill only while the frame is built
		if (blockEntity.frameState() == QuarryTerminalBlockEntity.FrameState.BUILT) {
			renderGantry(blockEntity, partialTicks, poseStack, bufferSource, packedOverlay, facing);
		}
	}

	private void renderGantry(QuarryTerminalBlockEntity b, float partialTicks, PoseStack poseStack,
							  MultiBufferSource bufferSource, int packedOverlay, Direction facing) {
		List<ChunkPos> area = b.areaChunksForRender();
		if (area.isEmpty()) {
			return;
		}
		//rim coordinates of the quarried rectangle
		int[] rect = QuarryArea.bounds(area);
		double minRimX = rect[0] - 0.5;
		double minRimZ = rect[1] - 0.5;
		double maxRimX = rect[2] + 1.5;
		double maxRimZ = rect[3] + 1.5;
		b.animate(partialTicks);
		spin = b.cutterSpin(partialTicks);
		Vec3 headAt = b.shownHead();
		double rigY = b.startY() + 4 + 2;
		double headX = headAt.x;
		double headZ = headAt.z;
		part(head, headAt, 0, b, partialTicks, poseStack, bufferSource, packedOverlay, facing);
		//shaft segments from the cutter top up to the housing bottom
		double depthPx = b.shownDepth() * 16;
		double top = HOUSING_BOTTOM_PX - depthPx;
		segment = 0;
		for (double y = top; y < HOUSING_BOTTOM_PX; y += SEGMENT_PX, segment++) {
			part(shaft, new Vec3(headAt.x, headAt.y + y / 16d, headAt.z), 0, b, partialTicks, poseStack, bufferSource, packedOverlay, facing);
		}
		effects(b, headAt, b.shownDepth());
		QuarryDrillSound.ensure(b);
		part(carriage, new Vec3(headX, rigY, headZ), 0, b, partialTicks, poseStack, bufferSource, packedOverlay, facing);
		//trucks at the x rims, arms from each truck to the carriage
		part(truck, new Vec3(minRimX, rigY, headZ), 0, b, partialTicks, poseStack, bufferSource, packedOverlay, facing);
		part(truck, new Vec3(maxRimX, rigY, headZ), 0, b, partialTicks, poseStack, bufferSource, packedOverlay, facing);
		armRun(poseStack, bufferSource, packedOverlay, facing, minRimX + TRUCK_HALF, headX - SOCKET, rigY, headZ, true, b, partialTicks);
		armRun(poseStack, bufferSource, packedOverlay, facing, maxRimX - TRUCK_HALF, headX + SOCKET, rigY, headZ, true, b, partialTicks);
		//the same along z, turned a quarter
		part(truck, new Vec3(headX, rigY, minRimZ), 90, b, partialTicks, poseStack, bufferSource, packedOverlay, facing);
		part(truck, new Vec3(headX, rigY, maxRimZ), 90, b, partialTicks, poseStack, bufferSource, packedOverlay, facing);
		armRun(poseStack, bufferSource, packedOverlay, facing, minRimZ + TRUCK_HALF, headZ - SOCKET, rigY, headX, false, b, partialTicks);
		armRun(poseStack, bufferSource, packedOverlay, facing, maxRimZ - TRUCK_HALF, headZ + SOCKET, rigY, headX, false, b, partialTicks);
	}

	/** Client-side particles and sounds around the bit while the machine works,
	 * scaled by the particle setting. */
	private static void effects(QuarryTerminalBlockEntity b, Vec3 head, double depth) {
		Level level = b.getLevel();
		Minecraft mc = Minecraft.getInstance();
		Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
		if (level == null || b.screen() != QuarryTerminalBlockEntity.Screen.WORKING) {
			return;
		}
		double bitY = head.y - depth;
		if (!b.claimEffectTick(level.getGameTime())) {
			return;
		}
		//nothing beyond 64 blocks of the camera
		if (cam.distanceToSqr(head.x, bitY, head.z) > 64d * 64d) {
			return;
		}
		ParticleStatus setting = mc.options.particles().get();
		boolean full = setting == ParticleStatus.ALL;
		boolean minimal = setting == ParticleStatus.MINIMAL;
		RandomSource rng = level.getRandom();
		if (!minimal) {
			//smoke from one of eight vents on the drill head
			for (int i = 0; i < (full ? 2 : 1); i++) {
				int spot = rng.nextInt(8);
				double c = spot < 4 ? 1.8125 : 0.8125;
				double px = spot < 4 ? (spot == 0 ? -c : spot == 1 ? c : 0) : (spot % 2 == 0 ? -c : c);
				double pz = spot < 4 ? (spot == 2 ? c : spot == 3 ? -c : 0) : (spot < 6 ? c : -c);
				level.addAlwaysVisibleParticle(ParticleTypes.SMOKE, true, head.x + px, head.y + 6.05, head.z + pz, 0, 0.06, 0);
			}
			//debris spread evenly along each edge of the cut
			int perSide = full ? 3 : 2;
			for (int side = 0; side < 4; side++) {
				for (int k = 0; k < perSide; k++) {
					double t = -BIT_HALF + (k + rng.nextDouble()) * (2 * BIT_HALF / perSide);
					double across = side < 2 ? (side == 0 ? -BIT_HALF : BIT_HALF) : t;
					double along = side < 2 ? t : (side == 2 ? -BIT_HALF : BIT_HALF);
					debris(level, rng, head.x + across, bitY, head.z + along, side, 2, 0.15);
				}
			}
			//chips anywhere inside the cut
			for (int i = 0; i < (full ? 4 : 2); i++) {
				double px = head.x + (rng.nextDouble() - 0.5) * 2 * BIT_HALF;
				double pz = head.z + (rng.nextDouble() - 0.5) * 2 * BIT_HALF;
				debris(level, rng, px, bitY, pz, -1, 1, 0.05);
			}
			//dust on an edge, tinted by the map color of the block being cut
			for (int i = 0; i < (full ? 2 : 1); i++) {
				int side = rng.nextInt(4);
				double t = (rng.nextDouble() - 0.5) * 2 * BIT_HALF;
				double across = side < 2 ? (side == 0 ? -BIT_HALF : BIT_HALF) : t;
				double along = side < 2 ? t : (side == 2 ? -BIT_HALF : BIT_HALF);
				BlockState cs = cutState(level, head.x + across, bitY, head.z + along);
				if (cs != null) {
					int rgb = cs.getMapColor(level, BlockPos.containing(head.x + across, bitY - 0.5, head.z + along)).col;
					DustParticleOptions chip = new DustParticleOptions(new Vector3f(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f), 2.5f);
					level.addAlwaysVisibleParticle(chip, true, head.x + across, bitY + 0.3, head.z + along, 0, 0.04, 0);
				}
			}
			//sparks, only with all particles
			if (full) {
				int side = rng.nextInt(4);
				double t = (rng.nextDouble() - 0.5) * 2 * BIT_HALF;
				double across = side < 2 ? (side == 0 ? -BIT_HALF : BIT_HALF) : t;
				double along = side < 2 ? t : (side == 2 ? -BIT_HALF : BIT_HALF);
				level.addAlwaysVisibleParticle(ParticleTypes.CRIT, true, head.x + across, bitY + 0.05, head.z + along, (rng.nextDouble() - 0.5) * 0.4, 0.2, (rng.nextDouble() - 0.5) * 0.4);
			}
		}
		//a periodic burst of debris with the block's break sound
		if (level.getGameTime() % (minimal ? 32 : 8) == 0) {
			int side = rng.nextInt(4);
			double t = (rng.nextDouble() - 0.5) * 2 * BIT_HALF;
			double bx = head.x + (side < 2 ? (side == 0 ? -BIT_HALF : BIT_HALF) : t);
			double bz = head.z + (side < 2 ? t : (side == 2 ? -BIT_HALF : BIT_HALF));
			BlockState cs = cutState(level, bx, bitY, bz);
			if (cs != null) {
				debris(level, rng, bx, bitY, bz, side, minimal ? 4 : 10, 0.3);
				var crunch = cs.getSoundType();
				level.playLocalSound(bx, bitY, bz, crunch.getBreakSound(), SoundSource.BLOCKS, 0.5f, crunch.getPitch() * 0.8f, false);
			}
		}
	}

	/** The block under the bit at x/z, or the one below it if that is air;
	 * null for air or blocks holding a fluid. */
	private static @Nullable BlockState cutState(Level world, double x, double bitY, double z) {
		BlockPos at = BlockPos.containing(x, bitY - 0.5, z);
		BlockState state = world.getBlockState(at);
		if (state.isAir()) {
			state = world.getBlockState(at.below());
		}
		return state.isAir() || !state.getFluidState().isEmpty() ? null : state;
	}

	/** Debris pieces leaping off the cut face, flung away from the bit. */
	private static void debris(Level world, RandomSource rng, double x, double bitY, double z, int side, int count, double throwSpeed) {
		BlockState state = cutState(world, x, bitY, z);
		if (state == null) {
			return;
		}
		var option = new BlockParticleOption(ParticleTypes.BLOCK, state);
		//side: 0 -x, 1 +x, 2 -z, 3 +z — fly the piece away from the bit
		double flyX = side == 0 ? -throwSpeed : side == 1 ? throwSpeed : 0;
		double flyZ = side == 2 ? -throwSpeed : side == 3 ? throwSpeed : 0;
		for (int i = 0; i < count; i++) {
			world.addAlwaysVisibleParticle(option, true, x + (rng.nextDouble() - 0.5) * 0.6, bitY + 0.1, z + (rng.nextDouble() - 0.5) * 0.6, flyX + (rng.nextDouble() - 0.5) * 0.12, 0.12 + rng.nextDouble() * 0.15, flyZ + (rng.nextDouble() - 0.5) * 0.12);
		}
	}

	/** A row of one-block arms from a truck towards the carriage, along x or z. */
	private void armRun(PoseStack poseStack, MultiBufferSource bufferSource, int packedOverlay,
						Direction facing, double from, double to, double y, double z, boolean alongX,
						QuarryTerminalBlockEntity b, float pt) {
		double dir = to > from ? 1 : -1;
		for (double p = from; dir > 0 ? p < to : p > to; p += dir) {
			double c = p + dir * 0.5;
			Vec3 at = alongX ? new Vec3(c, y, z) : new Vec3(z, y, c);
			part(arm, at, alongX ? 0 : 90, b, pt, poseStack, bufferSource, packedOverlay, facing);
		}
	}

	/** Renders a part at an absolute world point, turned by the given yaw and
	 * against the renderer's facing turn, lit by the brightest light around it. */
	private void part(QuarryPartRenderer renderer, Vec3 world, float northDegrees, QuarryTerminalBlockEntity b, float pt,
					  PoseStack poseStack, MultiBufferSource bufferSource, int packedOverlay, Direction facing) {
		Level level = b.getLevel();
		if (level == null) {
			return;
		}
		BlockPos at = b.getBlockPos();
		poseStack.pushPose();
		poseStack.translate(world.x - at.getX(), world.y - at.getY(), world.z - at.getZ());
		poseStack.mulPose(Axis.YP.rotationDegrees(northDegrees - blibTurn(facing)));
		poseStack.translate(-0.5, 0, -0.5);
		renderer.render(b, pt, poseStack, bufferSource, lightAround(level, world), packedOverlay);
		poseStack.popPose();
	}

	/** The brightest sky and block light among the point's cell and its six neighbours. */
	private static int lightAround(Level level, Vec3 point) {
		BlockPos center = BlockPos.containing(point);
		int sky = 0;
		int block = 0;
		for (BlockPos sample : new BlockPos[] {center, center.above(), center.below(), center.north(), center.south(), center.east(), center.west()}) {
			int packed = LevelRenderer.getLightColor(level, sample);
			sky = Math.max(sky, LightTexture.sky(packed));
			block = Math.max(block, LightTexture.block(packed));
		}
		return LightTexture.pack(block, sky);
	}

	/** The yaw the renderer turns a model by for the given facing. */
	private static float blibTurn(Direction facing) {
		return switch (facing) {
			case WEST -> 90f;
			case SOUTH -> 180f;
			case EAST -> 270f;
			default -> 0f;
		};
	}

	//animated screen frames per edition while working
	private static final Map<QuarryEdition, ResourceLocation[]> WORKING_FRAMES = new EnumMap<>(QuarryEdition.class);
	private static final int WORKING_FRAMES_COUNT = 8;
	//game ticks per frame
	private static final int WORKING_FRAME_TICKS = 3;

	static {
		for (QuarryEdition edition : QuarryEdition.values()) {
			ResourceLocation[] frames = new ResourceLocation[WORKING_FRAMES_COUNT];
			for (int i = 0; i < WORKING_FRAMES_COUNT; i++) {
				frames[i] = HumanResources.blockTextureLocation("quarry/quarry_terminal_" + edition.textureKey() + "_working_" + i);
			}
			WORKING_FRAMES.put(edition, frames);
		}
	}

	/** The texture for the terminal's edition and screen; the working screen
	 * cycles its frames by game time. */
	public static ResourceLocation textureFor(QuarryTerminalBlockEntity b) {
		if (b.screen() == QuarryTerminalBlockEntity.Screen.WORKING && b.getLevel() != null) {
			ResourceLocation[] frames = WORKING_FRAMES.get(b.edition());
			return frames[(int) ((b.getLevel().getGameTime() / WORKING_FRAME_TICKS) % WORKING_FRAMES_COUNT)];
		}
		return TEXTURES.get(b.edition()).get(b.screen());
	}

	/** the powered ("on") texture for an edition, for the item model. */
	public static ResourceLocation itemTexture(QuarryEdition edition) {
		return TEXTURES.get(edition).get(QuarryTerminalBlockEntity.Screen.ON);
	}

	@Override
	public AABB renderBox(QuarryTerminalBlockEntity b) {
		AABB box = new AABB(b.getBlockPos()).inflate(3);
		List<ChunkPos> area = b.areaChunksForRender();
		if (b.frameState() != QuarryTerminalBlockEntity.FrameState.NONE && !area.isEmpty()) {
			int[] r = QuarryArea.bounds(area);
			//the quarry area from the bottom up to above the gantry
			AABB rectangle = new AABB(r[0] - 1, b.bottomY() - 1, r[1] - 1, r[2] + 2, b.startY() + 4 + 4, r[3] + 2);
			return box.minmax(rectangle);
		}
		return box;
	}

	//the gantry reaches far past the block
	@Override
	public int getViewDistance() {
		return VIEW_DISTANCE;
	}

	@Override
	public boolean shouldRenderOffScreen(@NotNull QuarryTerminalBlockEntity blockEntity) {
		return true;
	}
}
