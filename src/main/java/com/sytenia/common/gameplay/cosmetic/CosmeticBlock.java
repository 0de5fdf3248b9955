package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.gameplay.aquarium.AquariumCreatures;
import com.sytenia.common.gameplay.component.ArmorCaseContainerContents;
import com.sytenia.common.gameplay.item.ArmorCaseItem;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanSoundEvents;
import com.sytenia.common.registry.tag.HumanItemTags;
import com.mojang.serialization.MapCodec;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A decorative station. One multi-block class serves every cosmetic design: the design's
 * cell layout drives the footprint. Designs that are animated, have storage or are armor
 * stands carry a block entity on their core cell.
 */
public class CosmeticBlock extends CosmeticMultiblock implements EntityBlock {

    /** Block-state fabric: the dye color of the design's fabric parts. */
    public static final EnumProperty<CosmeticFabric> FABRIC = EnumProperty.create("fabric", CosmeticFabric.class);

    /** Which surface a wall-mounted design hangs on. */
    public static final EnumProperty<CosmeticMount> MOUNT = EnumProperty.create("mount", CosmeticMount.class);

    /** Open/closed, driven by right-click. */
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    /** Spinning, driven by right-click. */
    public static final BooleanProperty SPINNING = BooleanProperty.create("spinning");

    /** The design/style being constructed, read while {@code super(...)} builds the state definition. */
    private record Building(CosmeticDesign design, CosmeticStyle style) {}

    /**
     * Holds the design and style across the super constructor. createBlockStateDefinition and
     * cellCount run inside super(...) before the design and style fields are assigned, so this is
     * their only source there. Outside create(...) it is empty.
     */
    private static final ThreadLocal<Building> BUILDING = new ThreadLocal<>();

    /** The block name of the design currently being constructed, or null outside construction. */
    @Nullable
    protected static String buildingName() {
        // Only create(...) sets a value, so any constructor reached some other way sees null here.
        Building b = BUILDING.get();
        return b == null ? null : b.design().blockName(b.style());
    }

    /**
     * Build instances through create(...), not this constructor, or the design-specific properties
     * never reach the state definition.
     */
    protected CosmeticBlock(BlockBehaviour.Properties properties, CosmeticDesign design, CosmeticStyle style) {
        super(properties, design.blockName(style));
        this.design = design;
        this.style = style;
        // Give every conditional property a default value.
        BlockState base = defaultBlockState();
        if (base.hasProperty(OPEN)) base = base.setValue(OPEN, false);
        if (base.hasProperty(SPINNING)) base = base.setValue(SPINNING, false);
        if (base.hasProperty(CosmeticFunctions.LIT)) base = base.setValue(CosmeticFunctions.LIT, true);
        if (base.hasProperty(CosmeticFunctions.POWERED)) base = base.setValue(CosmeticFunctions.POWERED, false);
        if (base.hasProperty(CosmeticFunctions.FILLED)) base = base.setValue(CosmeticFunctions.FILLED, false);
        registerDefaultState(base);
    }

    /**
     * The block for a design/style. A design with contents gets a {@link CosmeticSpecimenBlock}.
     */
    public static CosmeticBlock create(BlockBehaviour.Properties properties, CosmeticDesign design, CosmeticStyle style) {
        // Set before either constructor runs, because the state definition is built inside
        // super(...).
        BUILDING.set(new Building(design, style));
        try {
            return design.hasContents()
                    ? new CosmeticSpecimenBlock(properties, design, style)
                    : new CosmeticBlock(properties, design, style);
        } finally {
            // Cleared even when a constructor throws, so a failed build never leaks its design
            // into the next block built on this thread.
            BUILDING.remove();
        }
    }

    private final CosmeticDesign design;
    private final CosmeticStyle style;

    public CosmeticDesign design() {
        return design;
    }

    public CosmeticStyle style() {
        return style;
    }

    /** Designs that can display a filled map. */
    public static boolean isMapDisplay(CosmeticDesign design) {
        // A map display with no map returns PASS on an empty-hand click, so these designs never
        // reach sitting, storage, doors or spinning. The one exception is sneaking at the mapping
        // table.
        return design == CosmeticDesign.MAPPING_TABLE
                || design == CosmeticDesign.WALL_DISPLAY_ARRAY
                || design == CosmeticDesign.BRIEFING_TABLE;
    }

    /** Design ids with a fabric table can be dyed. */
    public static boolean dyeable(CosmeticDesign design) {
        return CosmeticModelTables.FABRIC.containsKey(design.id());
    }

    /** Whether the builder adds the OPEN property for this design. */
    public static boolean hasDoors(CosmeticDesign design) {
        // A design gets OPEN if any of its motions is not a spin. A design with both kinds of
        // motion gets both OPEN and SPINNING.
        return CosmeticModelTables.MOTIONS.getOrDefault(design.id(), List.of()).stream().anyMatch(m -> !m.spin());
    }

    /** Whether the builder adds the SPINNING property for this design. */
    public static boolean spins(CosmeticDesign design) {
        return CosmeticModelTables.MOTIONS.getOrDefault(design.id(), List.of()).stream().anyMatch(CosmeticMotion::spin);
    }

    /** Conditional properties ({@link #FABRIC}, {@link #MOUNT}, {@link #OPEN}, {@link #SPINNING} and the
     * function properties) appear only on designs that use them. */
    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        // BUILDING is null only when this runs outside create(...). The state then has just the
        // base multiblock properties.
        super.createBlockStateDefinition(builder);
        Building b = BUILDING.get();
        if (b == null) return;
        CosmeticDesign d = b.design();
        if (dyeable(d)) builder.add(FABRIC);
        // Only wall-mount designs get MOUNT. Even so, placement can still put them on the floor or
        // the ceiling.
        if (d.mount() == CosmeticDesign.Mount.WALL) builder.add(MOUNT);
        if (hasDoors(d)) builder.add(OPEN);
        if (spins(d)) builder.add(SPINNING);
        // The function properties this design's behaviour reads.
        if (CosmeticFunctions.lights(d)) builder.add(CosmeticFunctions.LIT);
        if (CosmeticFunctions.isRedstone(d)) builder.add(CosmeticFunctions.POWERED);
        if (CosmeticFunctions.fills(d)) builder.add(CosmeticFunctions.FILLED);
    }

    /** The cell offsets this design occupies. */
    @Override
    public int[][] cells() {
        return design.cells();
    }

    /** The number of cells; during construction the design is read from the builder, else 12. */
    @Override
    protected int cellCount() {
        // During super(...) the field is still null, so the count comes from the design being
        // built. Twelve is the fallback when neither is available.
        if (design != null) return design.cells().length;
        Building b = BUILDING.get();
        return b == null ? 12 : b.design().cells().length;
    }

    @Override
    @NotNull
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        // Goes through create(...) so that decoded blocks also get their design-specific
        // properties and the specimen subclass.
        return simpleCodec(props -> create(props, design, style));
    }

    /** Wall-mounted designs lock to the clicked wall; others use the default facing. */
    @Override
    @Nullable
    protected Direction placementFacing(BlockPlaceContext context) {
        Direction clicked = context.getClickedFace();
        // A wall design clicked on a top or bottom face keeps the default facing.
        // getStateForPlacement then marks it as FLOOR or CEILING.
        if (design.mount() == CosmeticDesign.Mount.WALL && clicked.getAxis().isHorizontal()) {
            return clicked;
        }
        return super.placementFacing(context);
    }

    /** Wall designs hang on the clicked wall; on the floor when clicked on top, on the ceiling when clicked below. */
    @Override
    @Nullable
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        if (state != null && state.hasProperty(MOUNT)) {
            CosmeticMount mount = switch (context.getClickedFace()) {
                case UP -> CosmeticMount.FLOOR;
                case DOWN -> CosmeticMount.CEILING;
                default -> CosmeticMount.WALL;
            };
            return state.setValue(MOUNT, mount);
        }
        return state;
    }

    /** The mount ordinal, or 0 for designs without a mount property. */
    @Override
    protected int mountIndex(BlockState state) {
        // The ordinal depends on the declaration order of CosmeticMount, so reordering its
        // constants changes this index.
        return state.hasProperty(MOUNT) ? state.getValue(MOUNT).ordinal() : 0;
    }

    /**
     * Armor stands only: put armor on or take it off. An armor case swaps all four
     * pieces with the stand, an empty hand takes a piece off, and a single armor piece
     * goes into its slot. Returns {@code null} for anything else so the caller falls
     * through to the other interactions.
     */
    @Nullable
    private ItemInteractionResult useArmorStand(ItemStack stack, BlockState state, Level level,
                                                BlockPos pos, Player player, InteractionHand hand) {
        // The armor lives in the core cell's block entity, whichever cell was clicked.
        BlockPos core = corePos(pos, state);
        if (!(level.getBlockEntity(core) instanceof CosmeticBlockEntity stand)) {
            return null;
        }
        // An armor case is handled before the empty-hand and single-piece paths, so it never gets
        // racked as an item.
        boolean caseDrag = stack.getItem() instanceof ArmorCaseItem;

        if (caseDrag) {
            if (!level.isClientSide) {
                // Each case slot is copied onto the stand, and the pieces the stand gave up become
                // the case's new contents. An empty case therefore strips the stand bare.
                ArmorCaseContainerContents contents = stack.getOrDefault(
                    HumanDataComponents.ARMOR_CASE_CONTAINER.get(), ArmorCaseContainerContents.EMPTY);
                // Swap each worn piece with the case's matching slot (returns removed).
                ItemStack newHead = stand.setStandArmor(EquipmentSlot.HEAD, contents.head().copy());
                ItemStack newChest = stand.setStandArmor(EquipmentSlot.CHEST, contents.chest().copy());
                ItemStack newLegs = stand.setStandArmor(EquipmentSlot.LEGS, contents.legs().copy());
                ItemStack newFeet = stand.setStandArmor(EquipmentSlot.FEET, contents.feet().copy());
                stack.set(HumanDataComponents.ARMOR_CASE_CONTAINER.get(),
                    new ArmorCaseContainerContents(newHead, newChest, newLegs, newFeet));
                level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_GENERIC.value(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            // The client returns success without changing anything. The server makes the change,
            // and its result decides what actually happens.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        if (stack.isEmpty()) {
            if (stand.allStandArmor().isEmpty()) {
                // Returning null here lets useMount take a racked item with an empty hand.
                return null; // nothing worn - pass through to the item mounts.
            }
            if (!level.isClientSide) {
                // takeStandArmor removes a single piece, so an empty-hand click takes one piece at
                // a time.
                player.setItemInHand(hand, stand.takeStandArmor());
                level.playSound(null, pos, SoundEvents.ARMOR_STAND_HIT, SoundSource.BLOCKS, 0.6F, 1.2F);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        EquipmentSlot slot = player.getEquipmentSlotForItem(stack);
        if (slot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) {
            return null; // not armor - fall through so other things can still be racked.
        }
        if (!level.isClientSide) {
            // In creative the held stack is left whole. Otherwise one piece is split off, which
            // can empty the hand.
            ItemStack piece = player.getAbilities().instabuild ? stack.copyWithCount(1) : stack.split(1);
            ItemStack previous = stand.setStandArmor(slot, piece);
            if (!previous.isEmpty()) {
                // If the split emptied the hand, the displaced piece goes into that hand.
                // Otherwise it goes to the inventory, or is dropped if the inventory is full.
                if (stack.isEmpty()) {
                    player.setItemInHand(hand, previous);
                } else if (!player.getInventory().add(previous)) {
                    player.drop(previous, false);
                }
            }
            level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_GENERIC.value(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Aquatic terrarium only: tap with a fish bucket to add a fish, tap with a bucket
     * to take the last one back. Returns {@code null} for anything else so ordinary
     * item placement still works on the tank.
     */
    @Nullable
    private ItemInteractionResult useOldAquarium(ItemStack stack, BlockState state, Level level,
                                                 BlockPos pos, Player player, InteractionHand hand) {
        // The fish live in the core cell's block entity.
        BlockPos core = corePos(pos, state);
        if (!(level.getBlockEntity(core) instanceof CosmeticBlockEntity tank)) {
            return null;
        }
        if (AquariumCreatures.isFishBucket(stack)) {
            if (!level.isClientSide) {
                // The tank holds up to two fish, each of which must fit its size.
                int size = AquariumCreatures.requiredLength(stack);
                // A fish longer than 2 is rejected. Above 7 it gets the too_big message; from 3 to
                // 7 it gets too_small, which carries the size.
                if (size > 2) {
                    player.displayClientMessage(size > 7
                        ? Component.translatable("message.avp_human.aquarium.too_big")
                        : Component.translatable("message.avp_human.aquarium.too_small", size), true);
                } else if (tank.tankFish().size() >= 2) {
                    player.displayClientMessage(Component.translatable("message.avp_human.aquarium.full_fish", 2), true);
                } else {
                    tank.addTankFish(stack.copyWithCount(1));
                    AquariumCreatures.spend(player, hand, stack);
                    level.playSound(null, pos, SoundEvents.BUCKET_EMPTY_FISH, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // A bucket used on an empty tank falls through to useMount and the later handlers.
        if (stack.is(Items.BUCKET) && !tank.tankFish().isEmpty()) {
            if (!level.isClientSide) {
                // Fish come out last in, first out.
                ItemStack fish = tank.removeLastTankFish();
                // A fish that comes back in a bucket uses up one empty bucket.
                if (AquariumCreatures.needsBucket(fish)) {
                    stack.shrink(1);
                }
                // When the last bucket was used up, the fish takes its place in the hand.
                if (stack.isEmpty()) {
                    player.setItemInHand(hand, fish);
                } else if (!player.getInventory().add(fish)) {
                    player.drop(fish, false);
                }
                level.playSound(null, pos, SoundEvents.BUCKET_FILL_FISH, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return null; // anything else: fall through to ordinary placement.
    }

    /** Empty-hand use: sleep, functions, map removal, sitting, storage, doors and spinning, in that order. */
    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level,
                                               @NotNull BlockPos pos, @NotNull Player player,
                                               @NotNull BlockHitResult hit) {
        // Bunks handle every empty-hand click, so none of the later steps run for them.
        if (CosmeticBunks.isBunk(design)) return sleep(state, level, pos, player, hit);
        // Empty-hand functions authored in CosmeticFunctions.
        InteractionResult electrical = CosmeticFunctions.useEmpty(this, state, level, pos, player);
        if (electrical != null) return electrical;

        // Take a laid-out map back into the inventory; sneaking at the mapping table skips this.
        if (isMapDisplay(design) && !(design == CosmeticDesign.MAPPING_TABLE && player.isShiftKeyDown())) {
            BlockEntity be = level.getBlockEntity(corePos(pos, state));
            if (be instanceof CosmeticBlockEntity holo && !holo.holoMap().isEmpty()) {
                if (!level.isClientSide) {
                    ItemStack map = holo.holoMap();
                    holo.setHoloMap(ItemStack.EMPTY);
                    if (!player.getInventory().add(map)) {
                        player.drop(map, false);
                    }
                    level.playSound(null, pos, HumanSoundEvents.BLOCK_COSMETIC_MAP_OUT.get(),
                        SoundSource.BLOCKS, 0.4F, 1.6F);
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            // PASS ends the chain here, even for a display that has seats, storage or doors.
            return InteractionResult.PASS;
        }
        // Sitting comes before the generic storage/door/spin handlers.
        InteractionResult sat = sit(state, level, pos, player, hit);
        // A sneaking or already-riding player gets null from sit and moves on to storage and
        // doors.
        if (sat != null) return sat;
        // Storage stations open their inventory screen.
        if (CosmeticStorage.has(design)) {
            // The menu opens only on the server. The click is still reported as handled when the
            // holder has no storage.
            if (!level.isClientSide && level.getBlockEntity(corePos(pos, state))
                    instanceof CosmeticBlockEntity holder && holder.storage() != null) {
                player.openMenu(CosmeticStorage.menu(holder.storage(), getName()));
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Doors/drawers: every cell toggles together.
        if (state.hasProperty(OPEN)) {
            // The new value comes from the clicked cell, and setOnEveryCell writes it to every
            // cell.
            boolean open = !state.getValue(OPEN);
            if (!level.isClientSide) {
                // Neighbour updates are not sent, only client updates; see setOnEveryCell.
                setOnEveryCell(level, pos, state, OPEN, open);
                // One sound for the whole prop.
                level.playSound(null, pos, doorSound(design, open), SoundSource.BLOCKS, 0.8F, open ? 1.0F : 1.1F);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        if (state.hasProperty(SPINNING)) {
            boolean spin = !state.getValue(SPINNING);
            if (!level.isClientSide) {
                setOnEveryCell(level, pos, state, SPINNING, spin);
                level.playSound(null, pos, HumanSoundEvents.BLOCK_COSMETIC_MACHINE_SWITCH.get(),
                    SoundSource.BLOCKS, 0.6F, spin ? 0.6F : 0.5F);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    /** Item use: armor stands, the aquarium, functions, maps, mounted items and dyeing, in that order. */
    @Override
    @NotNull
    protected ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state,
                                              @NotNull Level level, @NotNull BlockPos pos,
                                              @NotNull Player player, @NotNull InteractionHand hand,
                                              @NotNull BlockHitResult hit) {
        // Armor stands: armor on/off. Any other item (or a bare hand when nothing is worn)
        // falls through below, so stands can still rack items like any prop.
        if (design == CosmeticDesign.ARMOR_STAND) {
            // Null means the item was not stand armor, or a bare hand met an empty stand. The item
            // then carries on to the rack, functions and dye handlers.
            ItemInteractionResult stand = useArmorStand(stack, state, level, pos, player, hand);
            if (stand != null) return stand;
        }
        // The terrarium holds fish: a fish bucket puts one in, a bucket takes one out.
        if (design == CosmeticDesign.AQUATIC_TERRARIUM) {
            // Null means the stack was neither a fish bucket nor a bucket used on a stocked tank.
            ItemInteractionResult tank = useOldAquarium(stack, state, level, pos, player, hand);
            if (tank != null) return tank;
        }
        // Item functions authored in CosmeticFunctions. null falls through to the rest.
        ItemInteractionResult elec = CosmeticFunctions.useItem(this, stack, state, level, pos, player, hand);
        if (elec != null) return elec;
        // Lay a filled map on a display surface - mapping table, wall array, or briefing table.
        if (isMapDisplay(design) && stack.is(Items.FILLED_MAP)) {
            BlockEntity be = level.getBlockEntity(corePos(pos, state));
            // An occupied display falls through here, so a second map goes on to racking or
            // dyeing.
            if (be instanceof CosmeticBlockEntity holo && holo.holoMap().isEmpty()) {
                if (!level.isClientSide) {
                    holo.setHoloMap(stack.copyWithCount(1));
                    // In creative the map is copied and the held one is kept.
                    if (!player.getAbilities().instabuild) stack.shrink(1);
                    level.playSound(null, pos, HumanSoundEvents.BLOCK_COSMETIC_MAP_IN.get(),
                        SoundSource.BLOCKS, 0.4F, 1.6F);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        // Racking items: an occupied slot gives its item back, an empty one takes the carried item.
        ItemInteractionResult mounted = useMount(stack, state, level, pos, player, hand, hit);
        if (mounted != null) {
            return mounted;
        }
        // Dyeing comes last, so a dye clicked on a free rack slot gets racked rather than applied.
        if (state.hasProperty(FABRIC) && stack.getItem() instanceof DyeItem dye) {
            CosmeticFabric fabric = CosmeticFabric.of(dye.getDyeColor());
            if (state.getValue(FABRIC) == fabric) {
                // CONSUME ends the interaction without a sound or a state change.
                return ItemInteractionResult.CONSUME; // already this color
            }
            if (!level.isClientSide) {
                // Every cell gets the new fabric, so the whole prop shows one color.
                setOnEveryCell(level, pos, state, FABRIC, fabric);
                level.playSound(null, pos, HumanSoundEvents.BLOCK_COSMETIC_DYE.get(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Places an item into or takes it from the clicked mount slot of a rackable design. */
    @Nullable
    private ItemInteractionResult useMount(ItemStack stack, BlockState state, Level level,
                                           BlockPos pos, Player player, InteractionHand hand,
                                           BlockHitResult hit) {
        // Designs with no slot table never rack items.
        float[][] mounts = CosmeticModelTables.SLOTS.get(design.id());
        if (mounts == null) return null;
        // Racks behind doors are reachable only while the doors are open.
        if (state.hasProperty(OPEN) && !state.getValue(OPEN)) return null;
        BlockPos core = corePos(pos, state);
        // Only the core cell holds racked items, so the clicked cell is mapped to the core first.
        if (!(level.getBlockEntity(core) instanceof CosmeticBlockEntity holder) || !holder.hasMounts()) {
            return null;
        }
        // Nearest slot (X + Y space) within ~1 pixel of what you clicked.
        int slot = mountAt(mounts, core, state, hit.getLocation());
        // A click that misses every slot falls through to dyeing and the default interaction.
        if (slot < 0) {
            return null;
        }
        ItemStack racked = holder.getItem(slot);
        if (racked.isEmpty()) {
            // PASS_TO_DEFAULT here also skips dyeing, which an empty hand could not trigger
            // anyway.
            if (stack.isEmpty()) {
                // Empty-handed at an empty slot: nothing to rack, nothing to take.
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // Sidearms rack only on the wall weapon rack and the armory display case.
            if (stack.is(HumanItemTags.SIDEARMS)
                && design != CosmeticDesign.WALL_WEAPON_RACK
                && design != CosmeticDesign.ARMORY_DISPLAY_CASE) {
                if (!level.isClientSide) {
                    player.displayClientMessage(
                        Component.translatable("message.avp_human.cosmetic.sidearm_wall_rack_only"), true);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            if (!level.isClientSide) {
                holder.setItem(slot, stack.copyWithCount(1));
                // In creative the held stack is kept, and only a one-item copy is racked.
                if (!player.getAbilities().instabuild) stack.shrink(1);
                level.playSound(null, pos, HumanSoundEvents.BLOCK_COSMETIC_ITEM_PLACE.get(),
                    SoundSource.BLOCKS, 1.0F, 0.8F);
            }
        } else {
            // Any held item takes the racked one back. The racked item goes to the hand only when
            // the hand is empty; otherwise it goes to the inventory, or is dropped.
            if (!level.isClientSide) {
                holder.setItem(slot, ItemStack.EMPTY);
                if (stack.isEmpty()) {
                    player.setItemInHand(hand, racked);
                } else if (!player.getInventory().add(racked)) {
                    player.drop(racked, false);
                }
                level.playSound(null, pos, HumanSoundEvents.BLOCK_COSMETIC_ITEM_TAKE.get(),
                    SoundSource.BLOCKS, 1.0F, 0.8F);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The mount slot you clicked, or -1 over empty space. Clicked point -> model px (rotate). */
    private int mountAt(float[][] mounts, BlockPos core, BlockState state, Vec3 hit) {
        // The hit point is converted to model pixels relative to the core's centre in X and Z. For
        // example, a hit at core.x + 0.75 gives mx = 0.75 × 16 − 8 = 4. Y is measured from the
        // core's floor.
        double mx = (hit.x - core.getX()) * 16.0 - 8.0;
        double my = (hit.y - core.getY()) * 16.0;
        double mz = (hit.z - core.getZ()) * 16.0 - 8.0;
        // The facing's rotation is undone so that slot coordinates can stay in model space. SOUTH
        // (180) gives rx = −mx and rz = −mz. WEST (90) gives rx = −mz and rz = mx.
        double yaw = switch (state.getValue(FACING)) {
            case SOUTH -> 180; case WEST -> 90; case EAST -> 270; default -> 0;
        };
        double r = Math.toRadians(yaw);
        // This is the inverse of the rotation in modelToWorld; the sin terms have opposite signs.
        double rx = mx * Math.cos(r) - mz * Math.sin(r);
        double rz = mx * Math.sin(r) + mz * Math.cos(r);
        // Floor and ceiling mounts tilt about the 8px anchor (90 vs -90).
        CosmeticMount mount = state.hasProperty(MOUNT) ? state.getValue(MOUNT) : CosmeticMount.WALL;
        if (mount != CosmeticMount.WALL) {
            // Floor and ceiling mounts turn (y − 8, depth) by ±90° about the 8 px centre. For
            // FLOOR, my = 12 and rz = 3 become my = 11 and rz = −4.
            double p = Math.toRadians(mount == CosmeticMount.FLOOR ? 90 : -90);
            double ry = my - 8, rotatedY = ry * Math.cos(p) + rz * Math.sin(p);
            double rdepth = -ry * Math.sin(p) + rz * Math.cos(p);
            my = rotatedY + 8; rz = rdepth;
        }
        int best = -1;
        double bestDist = Double.MAX_VALUE;
        // m[0] and m[1] are the slot's model X and Y. m[5] and m[6] bound each axis, with 1 px of
        // slack added. Depth is not compared.
        for (int i = 0; i < mounts.length; i++) {
            float[] m = mounts[i];
            double du = Math.abs(rx - m[0]);
            double dy = Math.abs(my - m[1]);
            if (du > m[5] + 1 || dy > m[6] + 1) continue;
            // Among the slots in range, the lowest |dx| + |dy| wins. On a tie the earlier slot is
            // kept.
            if (du + dy < bestDist) {
                bestDist = du + dy;
                best = i;
            }
        }
        return best;
    }

    /** Drops everything the block entity holds when the block goes. */
    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                            @NotNull BlockState newState, boolean movedByPiston) {
        // A change that keeps the same block, such as opening, dyeing or powering, must not spill
        // the contents.
        if (!state.is(newState.getBlock())
            && level.getBlockEntity(pos) instanceof CosmeticBlockEntity holder) {
            if (holder.hasMounts()) {
                Containers.dropContents(level, pos, holder.items());
            }
            if (!holder.holoMap().isEmpty()) {
                // The map is raised one block so it lands on top instead of inside the broken
                // prop.
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1,
                    pos.getZ() + 0.5, holder.holoMap());
            }
            if (holder.storage() != null) {
                Containers.dropContents(level, pos, holder.storage());
            }
            // Armor stands: worn armor drops as items.
            for (ItemStack worn : holder.allStandArmor()) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5,
                    pos.getZ() + 0.5, worn.copy());
            }
            // Fish in the terrarium drop as their stored items.
            for (ItemStack fish : holder.tankFish()) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5,
                    pos.getZ() + 0.5, fish.copy());
            }
            // Same for a broken stove: what's on it lands on the floor.
            for (ItemStack food : holder.stoveFood()) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1.0,
                    pos.getZ() + 0.5, food.copy());
            }
        }
        // Losing a live source updates its neighbours so they don't stay powered.
        if (!state.is(newState.getBlock()) && CosmeticFunctions.signal(state) > 0) {
            CosmeticFunctions.updateRedstone(this, level, pos, state);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Bunks: right-click to sleep in the berth nearest the clicked height and set the respawn point. */
    private InteractionResult sleep(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client does nothing further. The server decides sleeping and occupancy.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        BlockPos core = corePos(pos, state);
        Direction facing = state.getValue(FACING);
        // For multi-berth bunks the berth is chosen from the height of the click.
        BlockPos head = CosmeticBunks.sleepingPos(this, core, facing, hit.getLocation().y);
        // Occupancy check first, with the vanilla "This bed is occupied" message.
        if (CosmeticBunks.occupied(level, head)) {
            player.displayClientMessage(Component.translatable("block.minecraft.bed.occupied"), true);
            return InteractionResult.CONSUME;
        }
        // startSleepInBed applies the vanilla sleeping rules; on success the respawn point is set here.
        player.startSleepInBed(head).ifLeft(problem -> {
            if (problem.getMessage() != null) player.displayClientMessage(problem.getMessage(), true);
        }).ifRight(result -> {
            if (player instanceof ServerPlayer server) {
                server.setRespawnPosition(level.dimension(),
                        CosmeticBunks.respawnPoint(head, core, facing),
                        facing.getOpposite().toYRot(), true, false);
            }
        });
        return InteractionResult.SUCCESS;
    }

    /**
     * Sitting: right-click a design with seats to sit on the free seat nearest the hit.
     * Returns null when the design has no seats or the player sneaks or already rides.
     */
    @Nullable
    private InteractionResult sit(BlockState state, Level level, BlockPos pos, Player player,
                                  BlockHitResult hit) {
        float[][] seats = CosmeticFunctions.seats(design);
        // Null lets sneaking or riding players carry on to storage, doors and spinning.
        if (seats == null || player.isShiftKeyDown() || player.isPassenger()) return null;
        BlockPos core = corePos(pos, state);
        Direction facing = state.getValue(FACING);
        Vec3 seat = null;
        float turn = 0f;
        double best = Double.MAX_VALUE;
        for (float[] s : seats) {
            // Seat coordinates are in model pixels: s[0], s[1], s[2] give the position and s[3]
            // the yaw offset.
            Vec3 at = modelToWorld(core, facing, s[0], s[1], s[2]);
            double d = at.distanceToSqr(hit.getLocation());
            // The free seat with the smallest squared distance to the hit is chosen.
            if (d < best && !CosmeticSeatEntity.occupied(level, at)) {
                best = d;
                seat = at;
                turn = s[3];
            }
        }
        // When every seat is taken, the click is still consumed, so doors and storage do not
        // react.
        if (seat == null) return InteractionResult.sidedSuccess(level.isClientSide); // all taken
        if (!level.isClientSide) {
            CosmeticSeatEntity chair = CosmeticSeatEntity.create(level, core, seat, facing);
            level.addFreshEntity(chair);
            // Face the seat's authored direction relative to the block.
            player.setYRot(facing.toYRot() + turn);
            player.setYHeadRot(player.getYRot());
            player.startRiding(chair);
            level.playSound(null, pos, HumanSoundEvents.BLOCK_COSMETIC_SIT.get(),
                SoundSource.BLOCKS, 0.8F, 0.9F);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Model-local pixel position (x,y,z) -> world position, rotated by the block's facing. */
    public static Vec3 modelToWorld(BlockPos core, Direction facing,
                                    double x, double y, double z) {
        // Model (x, z) is in pixels from the core's centre. Facing SOUTH with x = 4 gives rx = −4,
        // so the world X is core.x + 0.5 − 0.25.
        double yaw = switch (facing) { case SOUTH -> 180; case WEST -> 90; case EAST -> 270; default -> 0; };
        double r = Math.toRadians(yaw);
        double rx = x * Math.cos(r) + z * Math.sin(r);
        double rz = -x * Math.sin(r) + z * Math.cos(r);
        return new Vec3(
                core.getX() + 0.5 + rx / 16.0, core.getY() + y / 16.0, core.getZ() + 0.5 + rz / 16.0);
    }

    // Designs whose OPEN opens a lid rather than a door: they use the lid sounds.
    private static final Set<CosmeticDesign> LIDDED = EnumSet.of(
        CosmeticDesign.TOOL_CHEST, CosmeticDesign.SAMPLE_FREEZER,
        CosmeticDesign.CARGO_CRATE, CosmeticDesign.FIELD_SUPPLY_CASE,
        CosmeticDesign.TISSUE_STORAGE,
        CosmeticDesign.TRASH_BIN, CosmeticDesign.RECYCLING_BIN, CosmeticDesign.BIOHAZARD_BIN);

    public static SoundEvent doorSound(CosmeticDesign design, boolean opening) {
        // Designs in LIDDED get lid sounds. Every other design with OPEN gets door sounds.
        if (LIDDED.contains(design)) {
            return opening ? HumanSoundEvents.BLOCK_COSMETIC_LID_OPEN.get() : HumanSoundEvents.BLOCK_COSMETIC_LID_CLOSE.get();
        }
        return opening ? HumanSoundEvents.BLOCK_COSMETIC_DOOR_OPEN.get() : HumanSoundEvents.BLOCK_COSMETIC_DOOR_CLOSE.get();
    }

    /** Sets a property on every cell of the composite - the whole prop moves as one piece. */
    protected <V extends Comparable<V>> void setOnEveryCell(
        Level level, BlockPos pos, BlockState state, Property<V> property, V value) {
        BlockPos core = corePos(pos, state);
        BlockState coreState = level.getBlockState(core);
        // If the core is no longer this block, for example because the prop is partly gone,
        // nothing is changed.
        if (!coreState.is(this)) {
            return;
        }
        for (int[] cell : cells()) {
            // Cell positions come from the core's facing, not the clicked cell's.
            BlockPos cellPos = cellPos(core, coreState.getValue(FACING), cell);
            BlockState cellState = level.getBlockState(cellPos);
            // Cells of other blocks are skipped, as are cells whose state lacks the property.
            if (cellState.is(this) && cellState.hasProperty(property)) {
                // UPDATE_CLIENTS only re-sends the state. Neighbours are not notified, so this
                // path does not propagate redstone.
                level.setBlock(cellPos, cellState.setValue(property, value), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** The tint of this state's fabric for this design and style. */
    public int fabricTint(BlockState state) {
        // Designs that are not dyeable always use the DEFAULT fabric.
        CosmeticFabric fabric = state.hasProperty(FABRIC) ? state.getValue(FABRIC) : CosmeticFabric.DEFAULT;
        return fabric.tint(design.blockName(style));
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, Item.@NotNull TooltipContext context,
                                @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Only designs with capabilities advertise them.
        if (dyeable(design)) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.dye_hint").withStyle(ChatFormatting.GRAY));
        }
        // Storage outranks doors.
        if (CosmeticStorage.has(design)) {
            // A design with storage shows the storage hint with its slot count, and never the door
            // hint.
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.storage_hint",
                CosmeticStorage.SLOTS.get(design)).withStyle(ChatFormatting.GRAY));
        } else if (hasDoors(design)) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.door_hint").withStyle(ChatFormatting.GRAY));
        }
        // The spin hint is left out for the mapping table and for designs that open a screen.
        if (spins(design) && design != CosmeticDesign.MAPPING_TABLE && !CosmeticFunctions.opensScreen(design)) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.spin_hint").withStyle(ChatFormatting.GRAY));
        }
        // A design with slot bones shows the shelf hint instead of the rack hint.
        if (CosmeticModelTables.SLOT_BONES.containsKey(design.id())) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.shelf_hint").withStyle(ChatFormatting.GRAY));
        } else if (CosmeticModelTables.SLOTS.containsKey(design.id())) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.rack_hint").withStyle(ChatFormatting.GRAY));
        }
        if (CosmeticFunctions.hasSeats(design)) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.seat_hint").withStyle(ChatFormatting.GRAY));
        }
        // The working-function hints, authored in CosmeticFunctions.HINTS.
        String fnHint = CosmeticFunctions.HINTS.get(design);
        if (fnHint != null) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic." + fnHint + "_hint")
                    .withStyle(ChatFormatting.GRAY));
        }
        if (CosmeticBunks.isBunk(design)) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.bunk_hint").withStyle(ChatFormatting.GRAY));
        }
        if (design == CosmeticDesign.MAPPING_TABLE) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.holo_hint")
                .withStyle(ChatFormatting.GRAY));
        }
        if (design == CosmeticDesign.WALL_DISPLAY_ARRAY || design == CosmeticDesign.BRIEFING_TABLE) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.wall_map_hint")
                .withStyle(ChatFormatting.GRAY));
        }
        if (design.mount() == CosmeticDesign.Mount.WALL) {
            tooltip.add(Component.translatable("tooltip.avp_human.cosmetic.mount_hint").withStyle(ChatFormatting.GRAY));
        }
    }

    /** Designs with the POWERED property are signal sources. */
    @Override
    protected boolean isSignalSource(@NotNull BlockState state) {
        // Only designs whose state has POWERED are signal sources. The strength itself comes from
        // CosmeticFunctions.signal.
        return state.hasProperty(CosmeticFunctions.POWERED);
    }

    @Override
    protected int getSignal(@NotNull BlockState state, @NotNull BlockGetter level,
                            @NotNull BlockPos pos, @NotNull Direction direction) {
        return CosmeticFunctions.signal(state);
    }

    @Override
    protected int getDirectSignal(@NotNull BlockState state, @NotNull BlockGetter level,
                                  @NotNull BlockPos pos, @NotNull Direction direction) {
        return CosmeticFunctions.directSignal(state, direction);
    }

    /** Stove ambience: smoke over burners with food, smoker and crackle sounds while cooking. */
    @Override
    public void animateTick(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                            @NotNull RandomSource random) {
        // Only the core cell holds the stove's block entity, so other cells never animate.
        if (design == CosmeticDesign.STOVE && cell(state) == 0
                && level.getBlockEntity(pos) instanceof CosmeticBlockEntity stove
                && stove.isStoveCooking()) {
            Direction facing = state.getValue(FACING);
            for (int i = 0; i < 4; i++) {
                // Each burner with food puffs smoke about 35% of the time per call. The jitter is
                // ±0.075 blocks in X and Z.
                if (stove.stoveFoodAt(i).isEmpty() || random.nextFloat() > 0.35F) {
                    continue;
                }
                float[] burner = CosmeticBlockEntity.STOVE_BURNER_SPOTS[i];
                Vec3 p = modelToWorld(pos, facing, burner[0], 16, burner[1]);
                level.addParticle(ParticleTypes.SMOKE,
                    p.x + (random.nextDouble() - 0.5) * 0.15, p.y,
                    p.z + (random.nextDouble() - 0.5) * 0.15, 0, 0.03, 0);
            }
            // The smoker sound plays about 1 call in 4, and the crackle about 1 call in 6.
            if (random.nextInt(4) == 0) {
                level.playLocalSound(pos, SoundEvents.SMOKER_SMOKE,
                    SoundSource.BLOCKS, 0.5F + random.nextFloat() * 0.3F,
                    0.9F + random.nextFloat() * 0.3F, false);
            }
            if (random.nextInt(6) == 0) {
                level.playLocalSound(pos, SoundEvents.CAMPFIRE_CRACKLE,
                    SoundSource.BLOCKS, 0.4F, 1.2F + random.nextFloat() * 0.3F, false);
            }
        }
    }

    /** Scheduled tick: lets CosmeticFunctions release a timed function state. */
    @Override
    protected void tick(@NotNull BlockState state, @NotNull ServerLevel level,
                        @NotNull BlockPos pos, @NotNull RandomSource random) {
        // Releasing a timed function state depends on a tick having been scheduled for it. This
        // method only passes the tick on.
        CosmeticFunctions.release(this, state, level, pos);
    }

    /** Only the core cell renders; animated designs render through their block entity. */
    @Override
    @NotNull
    protected RenderShape getRenderShape(@NotNull BlockState state) {
        // The core cell draws the whole body. Every other cell stays invisible but still has its
        // collision.
        if (cell(state) != 0) {
            return RenderShape.INVISIBLE; // cell 0 renders the whole body
        }
        return design.animated() ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(@NotNull Level level,
            @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // The client ticks only spinning designs, and only after the client hook has been
        // registered.
        if (level.isClientSide) {
            // Only spinning designs tick on the client, through the registered hook.
            Consumer<CosmeticBlockEntity> hook = CosmeticBlockEntity.clientTicker;
            if (hook == null || !spins(design)) return null;
            return (lvl, pos, st, be) -> {
                if (be instanceof CosmeticBlockEntity rig) hook.accept(rig);
            };
        }
        // The stove cooks server-side.
        if (design == CosmeticDesign.STOVE) {
            return (lvl, pos, st, be) -> {
                if (be instanceof CosmeticBlockEntity stove) stove.stoveTick();
            };
        }
        if (!isMapDisplay(design)) return null;
        return (lvl, pos, st, be) -> {
            // Map displays tick on the server only.
            if (be instanceof CosmeticBlockEntity holo && lvl instanceof ServerLevel serverLvl) {
                holo.serverTick(serverLvl);
            }
        };
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Only the core cell of animated, storage or armor stand designs carries a block entity.
        if (!design.animated() && !CosmeticStorage.has(design) && design != CosmeticDesign.ARMOR_STAND
                || cell(state) != 0) {
            return null;
        }
        return new CosmeticBlockEntity(pos, state);
    }
}
