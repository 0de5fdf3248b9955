/*
 * Static helpers give cosmetic blocks their interactive behaviour: right-click with an item,
 * right-click with an empty hand, crafting-style menus, redstone output and the hint key for each
 * design. The design groups are immutable enum sets, and each behaviour is chosen by membership in
 * a set or by the block state's properties. useItem and useEmpty return null when nothing applies,
 * so the caller can fall back to its default handling. Side effects such as changing items,
 * changing blocks and playing sounds run only on the server, while both sides return a matching
 * result. Pressing a button schedules a tick, and release later switches the button off.
 */
package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.registry.init.HumanMobEffects;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Интерактивные эффекты заглушек: вода, быстрый подогрев еды, торговый автомат, мусорки, стирание рисунков, рычаги/кнопки, освещение,
 * сиденья, мини-верстаки.
 */
public final class CosmeticFunctions {

    private CosmeticFunctions() {}

    /** Состояние свечения. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    /** Состояние срабатывания рычага/кнопки. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    /** Состояние заполнения. */
    public static final BooleanProperty FILLED = BooleanProperty.create("filled");

    /** Уровень освещения заглушки, когда она светится. */
    public static final int LIGHT = 13;

    /** Через сколько тиков нажатая кнопка отпускается. */
    private static final int BUTTON_TICKS = 20;

    /** Категории: одинаковое поведение = одно множество. */
    public static final Set<CosmeticDesign> WATER = EnumSet.of(
            CosmeticDesign.SINK_UNIT, CosmeticDesign.WATER_COOLER, CosmeticDesign.WATER_DISPENSER);
    public static final Set<CosmeticDesign> QUICK_COOK = EnumSet.of(
            CosmeticDesign.MICROWAVE, CosmeticDesign.RATION_WARMER);
    public static final Set<CosmeticDesign> VENDING = EnumSet.of(
            CosmeticDesign.VENDING_MACHINE, CosmeticDesign.FOOD_DISPENSER);
    public static final Set<CosmeticDesign> TRASH = EnumSet.of(
            CosmeticDesign.TRASH_BIN, CosmeticDesign.RECYCLING_BIN, CosmeticDesign.BIOHAZARD_BIN);
    public static final Set<CosmeticDesign> LIGHTS = EnumSet.of(
            CosmeticDesign.DESK_LAMP, CosmeticDesign.WORK_LIGHT,
            CosmeticDesign.PORTABLE_LIGHT, CosmeticDesign.SURGICAL_LIGHT);
    public static final Set<CosmeticDesign> CRAFTING = EnumSet.of(
            CosmeticDesign.MAINTENANCE_WORKBENCH, CosmeticDesign.GEOLOGY_WORKBENCH);

    /**
     * Fallback seat rows, used by seats only when the model table has no entry for the design;
     * each row has four floats and is returned in the same way as the table's rows.
     */
    private static final Map<CosmeticDesign, float[][]> EXTRA_SEATS = Map.of(
            CosmeticDesign.TOILET, new float[][]{{0F, 10F, -1F, 0F}},
            CosmeticDesign.EXAM_BED, new float[][]{{6F, 12F, 0F, 0F}});

    /** Еда, которую торговый автомат выдаёт за изумруд. */
    private static final List<Item> SNACKS = List.of(
            Items.COOKIE, Items.BREAD, Items.APPLE, Items.DRIED_KELP, Items.BAKED_POTATO,
            Items.HONEY_BOTTLE, Items.PUMPKIN_PIE, Items.SWEET_BERRIES);

    // --- Категории ----------------------------------------------------------------------

    public static boolean lights(CosmeticDesign design) {
        return LIGHTS.contains(design);
    }

    /**
     * Only the sink toggles FILLED, not the other water designs.
     */
    public static boolean fills(CosmeticDesign design) {
        return design == CosmeticDesign.SINK_UNIT;
    }

    public static boolean isLever(CosmeticDesign design) {
        return design == CosmeticDesign.SWITCH_PANEL;
    }

    public static boolean isButton(CosmeticDesign design) {
        return design == CosmeticDesign.KEYPAD || design == CosmeticDesign.ACCESS_PANEL;
    }

    public static boolean isRedstone(CosmeticDesign design) {
        return isLever(design) || isButton(design);
    }

    public static boolean isTrash(CosmeticDesign design) {
        return TRASH.contains(design);
    }

    /**
     * Must stay in step with screen: the bench grinder and table saw get their own menus, and
     * every other design that passes here gets a crafting grid.
     */
    public static boolean opensScreen(CosmeticDesign design) {
        return CRAFTING.contains(design) || design == CosmeticDesign.BENCH_GRINDER || design == CosmeticDesign.TABLE_SAW;
    }

    /** Сиденья из таблицы модели, иначе заданные вручную для унитаза и кушетки. */
    public static float @Nullable [][] seats(CosmeticDesign design) {
        // Seats are looked up by design.id(); a table entry takes priority over EXTRA_SEATS, and
        // the result is null when neither has the design.
        float[][] seats = CosmeticModelTables.SEATS.get(design.id());
        return seats != null ? seats : EXTRA_SEATS.get(design);
    }

    public static boolean hasSeats(CosmeticDesign design) {
        return seats(design) != null;
    }

    // --- Свет ---------------------------------------------------------------------------

    public static int lightLevel(BlockState state) {
        // States without LIT give 0 instead of throwing, so this can serve as the light function
        // for any cosmetic state.
        return state.hasProperty(LIT) && state.getValue(LIT) ? LIGHT : 0;
    }

    // --- ПКМ предметом в руке ----------------------------------------------------------

    /** @return результат взаимодействия или {@code null}, если предмет ни при чем. */
    public static @Nullable ItemInteractionResult useItem(CosmeticBlock block, ItemStack stack, BlockState state,
                                                          Level level, BlockPos pos, Player player, InteractionHand hand) {
        CosmeticDesign design = block.design();

        // Filling is tried before washing, and a water design that matches neither falls through
        // the later checks, which are for other sets, and ends in null.
        if (WATER.contains(design)) {
            ItemInteractionResult filled = fillWater(stack, level, pos, player, hand);
            if (filled != null) return filled;
            if (design == CosmeticDesign.SINK_UNIT) {
                ItemInteractionResult washed = wash(stack, level, pos, player, hand);
                if (washed != null) return washed;
            }
        }
        // The quick-cook result is returned even when it is null, so these designs never reach the
        // vending check; the same holds for the stove on the next line.
        if (QUICK_COOK.contains(design)) return quickCook(stack, level, pos, player, hand);
        if (design == CosmeticDesign.STOVE) return stove(stack, state, block, level, pos, player);
        // Only emeralds are accepted; any other item in a vending design returns null.
        if (VENDING.contains(design) && stack.is(Items.EMERALD)) {
            if (!level.isClientSide) {
                // In creative mode the emerald is kept and a snack is still given.
                if (!player.getAbilities().instabuild) stack.shrink(1);
                // The index is in [0, size); with the eight snacks listed it is 0 to 7, so each
                // snack is equally likely.
                give(player, new ItemStack(SNACKS.get(level.random.nextInt(SNACKS.size()))));
                sound(level, pos, SoundEvents.DISPENSER_DISPENSE, 0.7f, 1.2f);
            }
            // sidedSuccess returns SUCCESS on the client and CONSUME on the server, so the hand
            // swings while the server alone changes items.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return null;
    }

    /** Вода: стеклянная бутылка → зелье воды, пустое ведро → ведро воды. */
    private static @Nullable ItemInteractionResult fillWater(ItemStack stack, Level level, BlockPos pos,
                                                             Player player, InteractionHand hand) {
        ItemStack result;
        SoundEvent sound;
        if (stack.is(Items.GLASS_BOTTLE)) {
            result = PotionContents.createItemStack(Items.POTION, Potions.WATER);
            sound = SoundEvents.BOTTLE_FILL;
        } else if (stack.is(Items.BUCKET)) {
            result = new ItemStack(Items.WATER_BUCKET);
            sound = SoundEvents.BUCKET_FILL;
        } else {
            // Null tells useItem to try washing or later checks.
            return null;
        }
        if (!level.isClientSide) {
            // createFilledResult takes one item from the held stack (not in creative) and returns
            // what the hand should hold, adding the filled item to the inventory when the stack is
            // not used up.
            player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, result));
            sound(level, pos, sound, 1f, 1f);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Раковина: убирает верхний рисунок со знамени или краску с окрашиваемых вещей. */
    private static @Nullable ItemInteractionResult wash(ItemStack stack, Level level, BlockPos pos,
                                                        Player player, InteractionHand hand) {
        // Краска с окрашиваемых вещей.
        if (stack.is(ItemTags.DYEABLE) && stack.has(DataComponents.DYED_COLOR)) {
            // The dye is removed from the held stack in place; nothing is used up.
            if (!level.isClientSide) {
                stack.remove(DataComponents.DYED_COLOR);
                sound(level, pos, SoundEvents.BOTTLE_FILL, 0.6f, 0.8f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Стирка верхнего слоя рисунка со знамени.
        if (stack.getItem() instanceof BannerItem) {
            // Banners without the component read as having no layers, which leads to the null
            // return below and lets useItem fall through.
            BannerPatternLayers layers = stack.getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
            if (layers.layers().isEmpty()) return null;
            if (!level.isClientSide) {
                // Only one banner from the stack is washed; removeLast drops the last layer in the
                // list, the topmost one.
                ItemStack washed = stack.copyWithCount(1);
                washed.set(DataComponents.BANNER_PATTERNS, layers.removeLast());
                if (!player.getAbilities().instabuild) stack.shrink(1);
                // A single banner that was used up is replaced in the hand; otherwise the washed
                // copy goes to the inventory or is dropped. In creative the original stays and a
                // washed copy is added.
                if (stack.isEmpty()) player.setItemInHand(hand, washed);
                else give(player, washed);
                sound(level, pos, SoundEvents.BOTTLE_FILL, 0.6f, 0.8f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return null;
    }

    /** Микроволновка/подогреватель: ПКМ предметом, у которого есть рецепт копчения, - мгновенное приготовление. */
    private static @Nullable ItemInteractionResult quickCook(ItemStack stack, Level level, BlockPos pos,
                                                             Player player, InteractionHand hand) {
        // An empty hand skips the recipe lookup and returns null.
        if (stack.isEmpty()) return null;
        SingleRecipeInput input = new SingleRecipeInput(stack);
        Optional<RecipeHolder<SmokingRecipe>> recipe =
                level.getRecipeManager().getRecipeFor(RecipeType.SMOKING, input, level);
        if (recipe.isEmpty()) return null;

        if (!level.isClientSide) {
            // The output is produced at once, whatever cooking time the recipe has.
            ItemStack cooked = recipe.get().value().assemble(input, level.registryAccess());
            if (!player.getAbilities().instabuild) stack.shrink(1);
            give(player, cooked);
            // NOTE_BLOCK_BELL is a holder, hence value().
            sound(level, pos, SoundEvents.NOTE_BLOCK_BELL.value(), 0.6f, 1.8f);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Плита: ПКМ предметом с рецептом готовки на костре - положить его на плиту. */
    private static @Nullable ItemInteractionResult stove(ItemStack stack, BlockState state, CosmeticBlock block,
                                                         Level level, BlockPos pos, Player player) {
        // Unlike quickCook, the item is not cooked here; it is handed to the block entity along
        // with the campfire recipe's cooking time.
        if (stack.isEmpty()) return null;
        SingleRecipeInput input = new SingleRecipeInput(stack);
        Optional<RecipeHolder<CampfireCookingRecipe>> recipe =
                level.getRecipeManager().getRecipeFor(RecipeType.CAMPFIRE_COOKING, input, level);
        if (recipe.isEmpty()) return null;

        // The block entity is looked up at corePos, not at the clicked cell. If none is there,
        // nothing changes, but success is still returned.
        if (!level.isClientSide && level.getBlockEntity(block.corePos(pos, state)) instanceof CosmeticBlockEntity stove) {
            int time = recipe.get().value().getCookingTime();
            // A copy of one item is placed. In creative the hand stack stays the same. Otherwise
            // one item is removed from the hand once the food is placed.
            if (stove.placeStoveFood(stack.copyWithCount(1), time)) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                sound(level, pos, SoundEvents.CAMPFIRE_CRACKLE, 1f, 1f);
            } else {
                // Shown on the action bar when placeStoveFood refuses the item; the hand stack is
                // left as it was.
                player.displayClientMessage(Component.translatable("message.avp_human.cosmetic.stove_full"), true);
            }
        }
        // Success is returned even when the stove is full, so the item's own use is not attempted.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    // --- ПКМ пустой рукой ---------------------------------------------------------------

    /** @return результат взаимодействия или {@code null}, если рука ни при чем. */
    public static @Nullable InteractionResult useEmpty(CosmeticBlock block, BlockState state, Level level,
                                                       BlockPos pos, Player player) {
        CosmeticDesign design = block.design();

        // Верстаки/станки - экран по ПКМ рукой.
        if (opensScreen(design) && !player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                // The access points at the core cell, so near() measures distance from that cell.
                player.openMenu(screen(design,
                        ContainerLevelAccess.create(level, block.corePos(pos, state))));
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Заполнение: переключить состояние.
        if (state.hasProperty(FILLED)) {
            if (!level.isClientSide) {
                boolean filled = !state.getValue(FILLED);
                // Only the clicked cell is toggled, unlike LIT below, which is set on every cell.
                level.setBlock(pos, state.setValue(FILLED, filled), Block.UPDATE_ALL);
                // Becoming filled plays the bucket-empty sound, and emptying plays bucket-fill,
                // with a slightly different pitch for each.
                sound(level, pos, filled ? SoundEvents.BUCKET_EMPTY : SoundEvents.BUCKET_FILL, 0.6f, filled ? 1.1f : 0.9f);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Свет: переключить на всех клетках.
        if (state.hasProperty(LIT)) {
            if (!level.isClientSide) {
                boolean lit = !state.getValue(LIT);
                // All cells of the block get the same LIT value, so a multi-cell light never shows
                // mixed states.
                block.setOnEveryCell(level, pos, state, LIT, lit);
                sound(level, pos, SoundEvents.LEVER_CLICK, 0.4f, lit ? 0.7f : 0.6f);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Рычаг/кнопка - срабатывание.
        if (state.hasProperty(POWERED)) {
            // The client reports success without changing anything; the server does the work and
            // returns CONSUME.
            if (level.isClientSide) return InteractionResult.SUCCESS;
            if (isLever(design)) {
                boolean on = !state.getValue(POWERED);
                level.setBlock(pos, state.setValue(POWERED, on), Block.UPDATE_ALL);
                // Called with the old state, which is fine because attachedTo reads only MOUNT and
                // FACING, and those do not change.
                updateRedstone(block, level, pos, state);
                sound(level, pos, SoundEvents.LEVER_CLICK, 0.3f, on ? 0.6f : 0.5f);
            } else if (!state.getValue(POWERED)) {
                level.setBlock(pos, state.setValue(POWERED, true), Block.UPDATE_ALL);
                updateRedstone(block, level, pos, state);
                // The tick is due after BUTTON_TICKS (20 ticks); release is what switches POWERED
                // back off for buttons.
                level.scheduleTick(pos, block, BUTTON_TICKS);
                sound(level, pos, SoundEvents.STONE_BUTTON_CLICK_ON, 0.3f, 0.6f);
            }
            return InteractionResult.CONSUME;
        }
        // Дезактиватор - снимает лучевку.
        if (design == CosmeticDesign.DECONTAMINATION_SHOWER) {
            if (!level.isClientSide) {
                // removeEffect returns whether the effect was there, which picks between the two
                // messages.
                boolean cleaned = player.removeEffect(HumanMobEffects.getRadiationHolder());
                sound(level, pos, SoundEvents.BUCKET_EMPTY, 0.8f, 1.3f);
                player.displayClientMessage(Component.translatable(cleaned
                        ? "message.avp_human.cosmetic.decon_clean"
                        : "message.avp_human.cosmetic.decon_nothing"), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Часы - текущее время суток.
        if (design == CosmeticDesign.WALL_CLOCK) {
            if (!level.isClientSide) {
                // Day time 0 shows as 06:00, hence the 6000 offset; floorMod folds negative values
                // or later days into one day. For example, 1500 gives 7500, which is 07:30, and
                // 18000 gives 0, which is 00:00.
                long ticks = Math.floorMod(level.getDayTime() + 6000L, 24000L);
                int hours = (int) (ticks / 1000L);
                // One hour is 1000 ticks, so the remainder is scaled to 60 minutes; 500 ticks
                // gives 30.
                int minutes = (int) ((ticks % 1000L) * 60L / 1000L);
                player.displayClientMessage(Component.translatable("message.avp_human.cosmetic.clock",
                        String.format(Locale.ROOT, "%02d:%02d", hours, minutes)), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Null lets the caller fall back to default handling.
        return null;
    }

    // --- Меню мини-верстаков и станков --------------------------------------------------

    private static SimpleMenuProvider screen(CosmeticDesign design, ContainerLevelAccess access) {
        if (design == CosmeticDesign.BENCH_GRINDER) {
            // stillValid is overridden because the vanilla menus check for their own vanilla
            // block, which would close the screen at once here; near() accepts any CosmeticBlock.
            return new SimpleMenuProvider((id, inv, p) -> new GrindstoneMenu(id, inv, access) {
                @Override
                public boolean stillValid(Player player) {
                    return near(access, player);
                }
            }, Component.translatable("container.grindstone_title"));
        }
        if (design == CosmeticDesign.TABLE_SAW) {
            return new SimpleMenuProvider((id, inv, p) -> new StonecutterMenu(id, inv, access) {
                @Override
                public boolean stillValid(Player player) {
                    return near(access, player);
                }
            }, Component.translatable("container.stonecutter"));
        }
        // The default branch serves the CRAFTING designs, since opensScreen admits only those and
        // the two machines above.
        return new SimpleMenuProvider((id, inv, p) -> crafting(id, inv, access),
                Component.translatable("container.crafting"));
    }

    private static AbstractContainerMenu crafting(int id, Inventory inv, ContainerLevelAccess access) {
        return new CraftingMenu(id, inv, access) {
            @Override
            public boolean stillValid(Player player) {
                return near(access, player);
            }
        };
    }

    private static boolean near(ContainerLevelAccess access, Player player) {
        // The default true applies only when the access has no level; the lambda is used for the
        // created access. The limit 64.0 is 8 blocks squared, measured to the centre of the core
        // cell, and the cell must still hold a CosmeticBlock.
        return access.evaluate((level, pos) ->
                level.getBlockState(pos).getBlock() instanceof CosmeticBlock
                        && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    // --- Красный камень -----------------------------------------------------------------

    /** Сторона блока, на которую рычаг/кнопка крепятся (и через которую отдают сигнал). */
    public static Direction attachedTo(BlockState state) {
        // Floor-mounted states attach downwards, ceiling-mounted ones upwards, and wall-mounted
        // ones to the side opposite FACING.
        if (state.hasProperty(CosmeticBlock.MOUNT)) {
            return switch (state.getValue(CosmeticBlock.MOUNT)) {
                case FLOOR -> Direction.DOWN;
                case CEILING -> Direction.UP;
                default -> state.getValue(CosmeticBlock.FACING).getOpposite();
            };
        }
        // Настенное крепление - сторона, противоположная facing.
        return state.getValue(CosmeticBlock.FACING).getOpposite();
    }

    public static int signal(BlockState state) {
        // A powered lever or button gives full strength 15; anything else gives 0.
        return state.hasProperty(POWERED) && state.getValue(POWERED) ? 15 : 0;
    }

    public static int directSignal(BlockState state, Direction direction) {
        // Strong power is given in one direction only. For a floor mount, attachedTo is DOWN, so
        // only a query with direction UP gets 15.
        return signal(state) > 0 && direction == attachedTo(state).getOpposite()
                ? 15 : 0;
    }

    public static void updateRedstone(Block block, Level level, BlockPos pos, BlockState state) {
        // Both the block's own neighbours and those of the block it is attached to are updated, so
        // blocks next to the strongly powered block also see the change.
        level.updateNeighborsAt(pos, block);
        level.updateNeighborsAt(pos.relative(attachedTo(state)), block);
    }

    /** Автосброс кнопки через {@link #BUTTON_TICKS} тиков. */
    public static void release(Block block, BlockState state, ServerLevel level, BlockPos pos) {
        // The block must be a CosmeticBlock, because of the cast; levers are never reset here, and
        // a button that is already released is left alone.
        if (state.hasProperty(POWERED) && state.getValue(POWERED)
                && isButton(((CosmeticBlock) block).design())) {
            level.setBlock(pos, state.setValue(POWERED, false), Block.UPDATE_ALL);
            updateRedstone(block, level, pos, state);
            sound(level, pos, SoundEvents.STONE_BUTTON_CLICK_OFF, 0.3f, 0.5f);
        }
    }

    // --- Служебное ----------------------------------------------------------------------

    private static void give(Player player, ItemStack stack) {
        // Whatever the inventory cannot take is dropped at the player.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    private static void sound(Level level, BlockPos pos, SoundEvent sound, float volume, float pitch) {
        // A null player means every nearby player hears the sound, the one who clicked included.
        level.playSound(null, pos, sound, SoundSource.BLOCKS, volume, pitch);
    }

    /** Ключ подсказки для каждой заглушки с особым поведением. */
    public static final Map<CosmeticDesign, String> HINTS = hints();

    /**
     * Order matters: SINK_UNIT is first given "water" by the loop and then overwritten with
     * "sink". Callers get a read-only view.
     */
    private static Map<CosmeticDesign, String> hints() {
        EnumMap<CosmeticDesign, String> out = new EnumMap<>(CosmeticDesign.class);
        WATER.forEach(d -> out.put(d, "water"));
        out.put(CosmeticDesign.SINK_UNIT, "sink");
        QUICK_COOK.forEach(d -> out.put(d, "quick_cook"));
        out.put(CosmeticDesign.STOVE, "stove");
        VENDING.forEach(d -> out.put(d, "vending"));
        TRASH.forEach(d -> out.put(d, "trash"));
        LIGHTS.forEach(d -> out.put(d, "light"));
        out.put(CosmeticDesign.SWITCH_PANEL, "lever");
        out.put(CosmeticDesign.KEYPAD, "button");
        out.put(CosmeticDesign.ACCESS_PANEL, "button");
        CRAFTING.forEach(d -> out.put(d, "crafting"));
        out.put(CosmeticDesign.BENCH_GRINDER, "grindstone");
        out.put(CosmeticDesign.TABLE_SAW, "stonecutter");
        out.put(CosmeticDesign.DECONTAMINATION_SHOWER, "decon");
        out.put(CosmeticDesign.WALL_CLOCK, "clock");
        return Collections.unmodifiableMap(out);
    }
}
