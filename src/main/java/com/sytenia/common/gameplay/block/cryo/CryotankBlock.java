/*
 * Implements one cell of a multi-block cryotank. It holds the block-state properties that pick
 * each cell's model, creates a CryotankBlockEntity per cell and ticks it on the server. It sends
 * every interaction to the tank's master entity, which any cell reaches through getMasterPos.
 * Placing or removing a cell makes CryotankFormation rebuild the tanks; removal also logs the
 * break to the owning controller and releases the specimen, stashing it into a neighbour if
 * release fails. Use picks one path: a mob held by cord, leash or capture chain is frozen in
 * through tryCapture; otherwise an extracting syringe draws a sample, a tether pulls the specimen
 * out, sneak-use turns it, and plain use shows size and contents. The static BREAKERS map carries
 * the breaking player's name from playerWillDestroy to onRemove.
 */
package com.sytenia.common.gameplay.block.cryo;

import com.sytenia.common.gameplay.freeze.FrozenSolid;
import com.sytenia.common.gameplay.item.CaptureCordTether;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.common.registry.tag.HumanEntityTypeTags;
import com.sytenia.compatibility.avp_alien.AlienCaptureChain;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cryotank cell. In a formed tank the master block entity holds the
 * specimen. {@code LAYER} and the side flags select the model — see
 * {@link #shapeState}.
 */
public class CryotankBlock extends BaseEntityBlock implements CryoConduitEndpoint {
    /**
     * The codec rebuilds the block from its properties alone; all per-cell data lives in block
     * states and block entities.
     */
    public static final MapCodec<CryotankBlock> CODEC = simpleCodec(CryotankBlock::new);

    /** Vertical position within the formation, or SINGLE for a one-block-tall one. */
    public enum Layer implements StringRepresentable {
        SINGLE("single"), BOTTOM("bottom"), MIDDLE("middle"), TOP("top");
        /**
         * Lower-case name written as the layer property's value when the state is serialised.
         */
        private final String name;
        Layer(String name) { this.name = name; }
        @NotNull @Override public String getSerializedName() { return this.name; }
    }

    /** {@code true} when the cell is part of a formed tank. */
    public static final BooleanProperty FORMED  = BooleanProperty.create("formed");
    public static final BooleanProperty LIT     = BlockStateProperties.LIT;
    /** Frost level, 0-3. */
    public static final IntegerProperty FROST   = IntegerProperty.create("frost", 0, 3);
    /** Which band of formation this cubie is. */
    public static final EnumProperty<Layer> LAYER = EnumProperty.create("layer", Layer.class);
    /** True where this cell lies on the tank's outer side in that direction. */
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    /**
     * Distance in blocks that the 1x1x1 box at the player's block is grown on each side when
     * leashedMob looks for leashed mobs, giving a 33-block-wide cube.
     */
    private static final double LEASH_SEARCH = 16.0;

    public CryotankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A lone, unformed cell is SINGLE with all four side flags true, so it counts as outer on
        // every side; shapeState hands back this same state for any unformed cell.
        registerDefaultState(this.stateDefinition.any()
            .setValue(FORMED, false).setValue(LAYER, Layer.SINGLE)
            .setValue(NORTH, true).setValue(EAST, true)
            .setValue(SOUTH, true).setValue(WEST, true)
            .setValue(LIT, false).setValue(FROST, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property the constructor and shapeState set must be registered here, or setValue
        // throws for the missing property.
        builder.add(FORMED, LAYER, NORTH, EAST, SOUTH, WEST, LIT, FROST);
    }

    /** The state for the cell at (x,y,z) inside a formation of size (sx,sy,sz):
     * the layer by height, and side flags set only on the outer faces.
     * Unformed cells get the default state. */
    public BlockState shapeState(boolean formed, int x, int y, int z,
                                 int sx, int sy, int sz) {
        if (!formed) {
            return this.defaultBlockState();
        }
        // With sy = 3, y = 0, 1 and 2 give BOTTOM, MIDDLE and TOP; with sy = 2 there is no MIDDLE;
        // with sy = 1 the cell is SINGLE even though y is 0.
        Layer layer = sy == 1 ? Layer.SINGLE
            : y == 0 ? Layer.BOTTOM : (y == sy - 1 ? Layer.TOP : Layer.MIDDLE);
        // For a cell at x = 0, z = 1 in a tank with sx = 2 and sz = 3, WEST is true and EAST,
        // NORTH and SOUTH are false; when sx is 1, WEST and EAST are both true.
        return this.defaultBlockState()
            .setValue(FORMED, true)
            .setValue(LAYER, layer)
            .setValue(NORTH, z == 0)
            .setValue(SOUTH, z == sz - 1)
            .setValue(WEST, x == 0)
            .setValue(EAST, x == sx - 1);
    }

    @Override protected @NotNull MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    /**
     * Each cell, master or not, gets its own entity, and that entity is what lets getMasterPos be
     * reached from any cell.
     */
    @Override public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) { return new CryotankBlockEntity(pos, state); }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Only the server gets a ticker, so serverTick never runs on the client.
        return level.isClientSide
            ? null
            : createTickerHelper(type, HumanBlockEntityTypes.CRYOTANK.get(),
                (blockLevel, blockPos, blockState, tank) -> CryotankBlockEntity.serverTick(blockLevel, blockPos, blockState, tank));
    }

    @Override protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) { return RenderShape.MODEL; }

    /** Refuses placement next to a tank that holds a specimen. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        // All six neighbours are checked, above and below included. A new cell beside a tank would
        // make onPlace reform that tank, so it is refused while the tank's master holds a
        // specimen.
        for (Direction direction : Direction.values()) {
            if (level.getBlockEntity(pos.relative(direction)) instanceof CryotankBlockEntity nb
                    && level.getBlockEntity(nb.getMasterPos()) instanceof CryotankBlockEntity master
                    && master.hasSpecimen()) {
                // The message is sent only on the server and only when a player placed the block;
                // returning null cancels placement on both sides.
                if (!level.isClientSide && ctx.getPlayer() != null)
                    tell(ctx.getPlayer(), "occupied_resize");
                return null;
            }
        }
        return super.getStateForPlacement(ctx);
    }

    @Override
    public boolean acceptsCryoConduit(BlockState state, Direction face) {
        // Conduits join only through the top and bottom faces, never the sides.
        return face == Direction.UP || face == Direction.DOWN;
    }

    @Override
    protected void onPlace(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Reform runs only on the server, only when a different block was replaced, and not for
        // piston moves. Writing one CryotankBlock state over another cell therefore starts no new
        // reform.
        if (level instanceof ServerLevel serverLevel && !oldState.is(this) && !movedByPiston)
            CryotankFormation.reform(serverLevel, pos);
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        // log the break and try to release the specimen; only a broken master
        // whose specimen could not be released comes back to be stashed
        CryotankBlockEntity stranded = null;
        // Same guard as onPlace: only a real removal on the server, not a state change between
        // cryotank states or a piston move.
        if (level instanceof ServerLevel serverLevel && !newState.is(this) && !movedByPiston) {
            // logBreak and breakSeal run before super.onRemove because both read the block entity
            // at pos, which super.onRemove drops once the block changes.
            logBreak(serverLevel, pos);
            stranded = breakSeal(serverLevel, pos);
        }
        // The specimen and its size are read out while the stranded master's entity still exists,
        // so they are still at hand after super.onRemove.
        CompoundTag specimen = stranded == null ? null : stranded.getSpecimen();
        float w = stranded == null ? 0f : stranded.specimenWidth();
        float h = stranded == null ? 0f : stranded.specimenHeight();
        super.onRemove(state, level, pos, newState, movedByPiston);
        // reform the neighbours around the hole, then stash the stranded
        // specimen into one of them
        if (level instanceof ServerLevel serverLevel && !newState.is(this) && !movedByPiston) {
            // Neighbours are reformed first so the stash lands in the formations that now exist
            // around the hole.
            CryotankFormation.reformAround(serverLevel, pos);
            if (specimen != null) {
                ArrayList<BlockPos> around = new ArrayList<>();
                // All six neighbours are offered to stash as places for the specimen.
                for (Direction d : Direction.values()) around.add(pos.relative(d));
                CryotankFormation.stash(serverLevel, around, specimen, w, h);
            }
        }
    }

    /** Name of the player breaking each position, recorded in
     * {@link #playerWillDestroy} and consumed when the block is removed. */
    private static final Map<BlockPos, String> BREAKERS = new HashMap<>();

    @Override
    public @NotNull BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull Player player) {
        // Recorded only on the server. pos.immutable() keeps a mutable position from changing the
        // key after insertion, which would leave logBreak unable to remove it.
        if (!level.isClientSide) BREAKERS.put(pos.immutable(), player.getGameProfile().getName());
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** Logs the break to the owning controller: the breaking player, else the
     * nearest living entity within 4 blocks, else neither. */
    private static void logBreak(ServerLevel level, BlockPos pos) {
        // The entry is removed before any early return, so a name never outlives this break even
        // when nothing gets logged.
        String breaker = BREAKERS.remove(pos);
        // Nothing is logged if the cell, its master, the owner position, the owner's loaded chunk
        // or the controller there is missing.
        if (!(level.getBlockEntity(pos) instanceof CryotankBlockEntity block)
                || !(level.getBlockEntity(block.getMasterPos()) instanceof CryotankBlockEntity master)
                || master.getOwner() == null || !level.isLoaded(master.getOwner())
                || !(level.getBlockEntity(master.getOwner()) instanceof CryotubeControllerBlockEntity controller))
            return;
        // The position is logged as space-separated "x y z".
        String where = pos.getX() + " " + pos.getY() + " " + pos.getZ();
        String tube = controller.tubeLabel(master.getBlockPos());
        if (breaker != null) {
            controller.logEvent("broken_by", tube, breaker, where);
            return;
        }
        // Searches the block's box grown 4 blocks each way (9x9x9) for living entities and takes
        // the one nearest the block centre by squared distance.
        Optional<LivingEntity> near = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(pos).inflate(4.0), LivingEntity::isAlive).stream()
            .min(Comparator.comparingDouble(e -> e.distanceToSqr(pos.getCenter())));
        if (near.isPresent())
            controller.logEvent("broken_near", tube, near.get().getName().getString(), where);
        else
            controller.logEvent("broken", tube, where);
    }

    /** Releases the specimen of the broken cell's tank and logs the escape.
     * @return the master, if it is the broken cell and its specimen could not
     * be released, or null */
    private static @Nullable CryotankBlockEntity breakSeal(ServerLevel level, BlockPos pos) {
        // Returns null, so nothing is stashed, whenever the cell or its master is gone or the tank
        // is empty.
        if (!(level.getBlockEntity(pos) instanceof CryotankBlockEntity block)) return null;
        BlockPos masterPos = block.getMasterPos();
        if (!(level.getBlockEntity(masterPos) instanceof CryotankBlockEntity master)
                || !master.hasSpecimen()) return null;
        // The type id is read before setSpecimen(null, ...) below clears the specimen.
        String escaped = master.specimenTypeId();
        // If release fails and the broken cell is the master, the master comes back so onRemove
        // can stash its specimen. If a non-master cell fails, the specimen stays in the master.
        if (!CryoSpecimens.releaseFromTank(level, master, pos, true))
            return masterPos.equals(pos) ? master : null;
        if (master.getOwner() != null && level.isLoaded(master.getOwner())
                && level.getBlockEntity(master.getOwner()) instanceof CryotubeControllerBlockEntity controller)
            controller.logEvent("escaped", controller.tubeLabel(master.getBlockPos()),
                escaped == null ? "?"
                    : EntityType.byString(escaped)
                        .map(t -> t.getDescription().getString()).orElse(escaped));
        // The specimen is cleared only after a successful release.
        master.setSpecimen(null, 1f, 0f, 0f);
        return null;
    }

    /**
     * Checks run in order: syringe, then tether, then captive. The first two apply only when the
     * player holds no captive; with a captive, any held item leads to tryCapture.
     */
    @Override
    protected @NotNull ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hitResult) {
        // a syringe in extract mode draws a sample from the specimen
        if (captive(level, player) == null
                && stack.getItem() instanceof SyringeItem
                && SyringeItem.isExtracting(stack)
                && occupied(level, pos)) {
            if (level instanceof ServerLevel serverLevel
                    && level.getBlockEntity(pos) instanceof CryotankBlockEntity block
                    && level.getBlockEntity(block.getMasterPos()) instanceof CryotankBlockEntity master)
                CryoSpecimens.drawSample(serverLevel, master, player, stack, hand);
            // Reports success even if the server-side master lookup finds nothing, so client and
            // server agree on the result.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // a tether used on an occupied tank extracts the specimen
        if (captive(level, player) == null && isTether(stack) && occupied(level, pos)) {
            if (level instanceof ServerLevel serverLevel)
                tryExtract(serverLevel, pos, player, stack, hitResult);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // With no captive, an empty hand passes on to useWithoutItem, while any other item skips
        // it, so an unrelated item neither turns nor describes the tank.
        if (captive(level, player) == null)
            return stack.isEmpty()
                ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        tryCapture(level, pos, player);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Degrees the specimen turns per sneak-use. */
    public static final float TURN_STEP_DEGREES = 45f;

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // A captive takes priority here too; only without one can the specimen be turned or the
        // tank described.
        if (captive(level, player) == null) {
            // sneak-use turns the specimen
            if (player.isSecondaryUseActive() && occupied(level, pos)) {
                // The turn, sound and message happen only on the server; the client just returns
                // success.
                if (level instanceof ServerLevel
                        && level.getBlockEntity(pos) instanceof CryotankBlockEntity block
                        && level.getBlockEntity(block.getMasterPos()) instanceof CryotankBlockEntity master) {
                    master.turnSpecimen(TURN_STEP_DEGREES);
                    level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(),
                        SoundSource.BLOCKS, 0.4F, 0.8F);
                    tell(player, "turned");
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            // A plain use without sneaking always ends in a description, whether the tank is empty
            // or not.
            if (level instanceof ServerLevel serverLevel) describe(serverLevel, pos, player);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        tryCapture(level, pos, player);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Vanilla leads, the titanium capture cord, and the alien module's
     * capture chains. */
    private static boolean isTether(ItemStack stack) {
        if (stack.is(Items.LEAD) || stack.is(HumanItems.TITANIUM_CAPTURE_CORD.get()))
            return true;
        // Items are matched by registry id: any item in the "avp_alien" namespace whose path
        // contains "capture_chain" counts as a tether.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return "avp_alien".equals(id.getNamespace()) && id.getPath().contains("capture_chain");
    }

    private static boolean occupied(Level level, BlockPos pos) {
        // True only when the cell, its master and the master's specimen all exist.
        return level.getBlockEntity(pos) instanceof CryotankBlockEntity block
            && level.getBlockEntity(block.getMasterPos()) instanceof CryotankBlockEntity master
            && master.hasSpecimen();
    }

    /** Thaws the specimen next to the clicked face and ties it to the player
     * with the lead or capture cord used. */
    private static void tryExtract(ServerLevel level, BlockPos pos, Player player,
                                   ItemStack stack, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof CryotankBlockEntity block)
                || !(level.getBlockEntity(block.getMasterPos()) instanceof CryotankBlockEntity master)
                || !master.hasSpecimen())
            return;
        // The display name comes from the card before release: "?" when there is no card or its
        // type is not registered.
        String name = master.getCard() == null ? "?"
            : EntityType.byString(master.getCard().getString("type"))
                .map(t -> t.getDescription().getString()).orElse("?");
        // The specimen is released into the block in front of the clicked face, not at the tank's
        // centre.
        Entity thawed = CryoSpecimens.releaseFromTankEntity(
            level, master, pos.relative(hitResult.getDirection()), false);
        // A failed release leaves the specimen in the tank and only tells the player.
        if (thawed == null) {
            tell(player, "extract_failed");
            return;
        }
        master.setSpecimen(null, 1f, 0f, 0f);
        // prefer the tank's recorded owner over the network lookup
        CryotubeControllerBlockEntity controller = CryoNetwork.controllerFor(level, master);
        if (master.getOwner() != null && level.isLoaded(master.getOwner())
                && level.getBlockEntity(master.getOwner()) instanceof CryotubeControllerBlockEntity owning)
            controller = owning;
        if (controller != null) {
            controller.logEvent("released",
                controller.tubeLabel(master.getBlockPos()), name);
            // The controller is asked to rescan and send a snapshot soon after the release.
            controller.requestRescan();
            controller.sendSnapshotSoon();
        }
        // A living specimen is frozen solid out of the tank.
        if (thawed instanceof LivingEntity thawedLiving)
            FrozenSolid.freezeOutOfCryo(thawedLiving);
        if (thawed instanceof Mob mob) {
            // A lead leashes the mob and is used up; a capture cord does so only for types not on
            // the capture-cord blacklist.
            if (stack.is(Items.LEAD)) {
                mob.setLeashedTo(player, true);
                stack.consume(1, player);
            } else if (stack.is(HumanItems.TITANIUM_CAPTURE_CORD.get())
                    && !mob.getType().is(HumanEntityTypeTags.CAPTURE_CORD_BLACKLIST)) {
                CaptureCordTether.attach(mob, player);
                stack.consume(1, player);
            }
            // any other tether leaves the mob loose
        }
        tell(player, "extracted");
    }

    /** The mob this player holds ready to load: capture cord first, then a
     * vanilla leash, then an alien capture chain. */
    private static @Nullable Mob captive(Level level, Player player) {
        // Order sets priority: a player holding mobs in several ways gets the corded one, then the
        // leashed one, then the chained one.
        Mob corded = CaptureCordTether.heldBy(level, player);
        if (corded != null) return corded;
        Mob leashed = leashedMob(level, player);
        if (leashed != null) return leashed;
        // captive is called on both sides by the use handlers, so the alien chain has a separate
        // client lookup for the client to pick the same branch.
        return level instanceof ServerLevel serverLevel
            ? AlienCaptureChain.heldBy(serverLevel, player)
            : AlienCaptureChain.heldByOnClient(level, player);
    }

    private static @Nullable Mob leashedMob(Level level, Player player) {
        // Picks the mob nearest the player by squared distance among those whose leash holder is
        // this player; null when there are none.
        AABB box = new AABB(player.blockPosition()).inflate(LEASH_SEARCH);
        return level.getEntitiesOfClass(Mob.class, box, mob -> mob.getLeashHolder() == player).stream()
            .min(Comparator.comparingDouble(mob -> mob.distanceToSqr(player)))
            .orElse(null);
    }

    private static void tryCapture(Level level, BlockPos pos, Player player) {
        // The client does nothing here; the use handlers have already returned success.
        if (!(level instanceof ServerLevel serverLevel))
            return;
        Mob mob = captive(level, player);
        if (mob == null
                || !(level.getBlockEntity(pos) instanceof CryotankBlockEntity block)
                || !(level.getBlockEntity(block.getMasterPos()) instanceof CryotankBlockEntity master))
            return;
        // The checks below run in this order, each with its own message, and the mob and tank stay
        // unchanged until every one passes.
        if (master.hasSpecimen()) {
            tell(player, "occupied");
            return;
        }
        if (mob.getType().is(HumanEntityTypeTags.CRYOTANK_BLACKLIST)) {
            tell(player, "refused");
            return;
        }
        // resolve the controller before releasing the tether; prefer the
        // tank's recorded owner
        CryotubeControllerBlockEntity controller = CryoNetwork.controllerFor(serverLevel, master);
        if (master.getOwner() != null && serverLevel.isLoaded(master.getOwner())
                && serverLevel.getBlockEntity(master.getOwner()) instanceof CryotubeControllerBlockEntity owning)
            controller = owning;
        if (controller == null) {
            tell(player, "no_controller");
            return;
        }
        if (!controller.hasFuel()) {
            tell(player, "no_fuel");
            return;
        }
        if (!controller.hasPowerSupply()) {
            tell(player, "no_power");
            return;
        }
        if (!controller.canServe(master)) {
            tell(player, "over_capacity");
            return;
        }
        float scale = CryoSpecimens.fitScale(master,
            BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()),
            CryoSpecimens.frozenWidth(mob), CryoSpecimens.frozenHeight(mob));
        // A scale of zero or less means the mob cannot fit this tank at any size.
        if (scale <= 0f) {
            tell(player, "too_big");
            return;
        }
        // the tether is released only once the checks above have passed
        boolean corded = CaptureCordTether.isHeldBy(mob, player);
        boolean leashed = !corded && mob.getLeashHolder() == player;
        if (corded)
            CaptureCordTether.release(mob, player);
        else if (leashed)
            mob.dropLeash(true, false);
        else
            // alien capture chain
            AlienCaptureChain.release(mob);
        // dropLeash was told not to drop a lead item, so a lead is handed back here unless the
        // player is in creative; a full inventory drops it at the player.
        if (leashed && !player.getAbilities().instabuild) {
            ItemStack returned = new ItemStack(Items.LEAD);
            if (!player.getInventory().add(returned))
                player.drop(returned, false);
        }
        // turn the specimen toward the player, measured from the tank's centre
        BlockPos masterPos = master.getBlockPos();
        // Centre of the tank's footprint from the master's position plus half the size: a master
        // at x = 10 with sizeX = 2 gives cx = 11.0.
        double cx = masterPos.getX() + master.sizeX() / 2.0;
        double cz = masterPos.getZ() + master.sizeZ() / 2.0;
        double dx = player.getX() - cx;
        double dz = player.getZ() - cz;
        // A player due south (dx = 0, dz = 5) gives atan2 = 90, minus 90 = yaw 0, which faces
        // south; due east (dx = 5, dz = 0) gives -90, which faces east.
        float towardPlexiglass =
            (float) (Mth.atan2(dz, dx) * (180f / Math.PI)) - 90f;
        mob.setYRot(towardPlexiglass);
        mob.setYBodyRot(towardPlexiglass);
        mob.setYHeadRot(towardPlexiglass);
        mob.setXRot(0f);
        // If freezing fails, the player is told and the controller is neither rescanned nor
        // logged.
        if (!CryoSpecimens.freeze(master, mob, scale)) {
            tell(player, "cannot_freeze");
            return;
        }
        controller.requestRescan();
        // The logged name comes from the card written by the freeze, with "?" when it is missing
        // or unregistered.
        controller.logEvent("frozen", controller.tubeLabel(master.getBlockPos()),
            master.getCard() == null ? "?"
                : EntityType.byString(master.getCard().getString("type"))
                    .map(t -> t.getDescription().getString()).orElse("?"));
        tell(player, "frozen");
    }

    private static void describe(ServerLevel level, BlockPos pos, Player player) {
        if (!(level.getBlockEntity(pos) instanceof CryotankBlockEntity block)
                || !(level.getBlockEntity(block.getMasterPos()) instanceof CryotankBlockEntity master))
            return;
        // Size as x by y by z, e.g. "2x3x2".
        String size = master.sizeX() + "x" + master.sizeY() + "x" + master.sizeZ();
        String typeId = master.specimenTypeId();
        // Shows empty for no specimen, and unknown when there is no type id or the id is not
        // registered.
        Component contents = !master.hasSpecimen()
            ? Component.translatable("gui.avp_human.cryo.empty")
            : typeId == null
                ? Component.translatable("gui.avp_human.cryo.unknown")
                : EntityType.byString(typeId)
                    .map(EntityType::getDescription)
                    .orElse(Component.translatable("gui.avp_human.cryo.unknown"));
        // The message key depends only on whether the network lookup finds a controller; the owner
        // position is not checked here.
        boolean connected = CryoNetwork.controllerFor(level, master) != null;
        Component info = Component.translatable(
            connected ? "message.avp_human.cryo.info" : "message.avp_human.cryo.info_unconnected",
            size, contents);
        player.displayClientMessage(info, true);
    }

    private static void tell(Player player, String key) {
        // Every key is prefixed with "message.avp_human.cryo."; passing true shows the text on the
        // action bar, not in chat.
        player.displayClientMessage(Component.translatable("message.avp_human.cryo." + key), true);
    }
}
