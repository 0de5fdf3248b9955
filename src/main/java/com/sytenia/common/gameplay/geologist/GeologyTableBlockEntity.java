/*
 * Runs a single-input processing table on the server. Each tick advances a progress counter toward
 * the matched recipe's time. On completion it consumes one input item and queues the results in a
 * pending list, which is flushed into six output slots. Recipe lookups are cached per item type,
 * and items whose assay yields no usable drops go into a refused set so they stop matching.
 * Progress, total and kind reach the menu through a three-value ContainerData. Hoppers feed the
 * input from the sides and top and drain the outputs from below, and the slots, progress and
 * pending results are saved with the block.
 */
package com.sytenia.common.gameplay.geologist;

import com.sytenia.common.registry.init.HumanGeologist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Logika meja Geolog — sebagai container bersisi supaya hopper bisa memasukkan bijih
 * dan mengambil hasilnya.
 *
 * <ul>
 *   <li>Slot {@link #INPUT} — bijih/mineral; masuk dari semua sisi kecuali bawah.</li>
 *   <li>Slot {@link #FIRST_OUTPUT}..+{@link #OUTPUTS} — hasil; diambil dari sisi bawah.
 *       {@link #canPlaceItem} hanya menerima item ber-recipe di slot bijih.</li>
 * </ul>
 *
 * <p>Dua profil hasil:
 * <ul>
 *   <li><b>Assay</b> (bijih) — drop-roll pakai pickaxe netherite + Fortune III.
 *       Drop utama minimal 2.</li>
 *   <li><b>Sieve / crack</b> — output dari tabel recipe.</li>
 * </ul>
 */
public class GeologyTableBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    /** Slot bijih. */
    public static final int INPUT = 0;
    /**
     * Output slots are 1 through 6, that is FIRST_OUTPUT up to FIRST_OUTPUT + OUTPUTS - 1, and
     * SLOTS is 7, the full container size the menu checks for.
     */
    public static final int FIRST_OUTPUT = 1;
    public static final int OUTPUTS = 6;
    public static final int SLOTS = 1 + OUTPUTS;

    /**
     * Processing kind codes sent to the menu as data index 2; KIND_NONE means no recipe currently
     * matches the input.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_ASSAY = 1;
    public static final int KIND_SIEVE = 2;
    public static final int KIND_CRACK = 3;

    /**
     * Slot index arrays returned by getSlotsForFace; OUTPUT_SLOTS lists the same indices 1..6 that
     * FIRST_OUTPUT and OUTPUTS describe.
     */
    private static final int[] INPUT_SLOTS = {INPUT};
    private static final int[] OUTPUT_SLOTS = {1, 2, 3, 4, 5, 6};

    /** Minimum drop utama untuk assay. */
    private static final int MIN_MAIN = 2;

    /**
     * Slot 0 holds the input, and slots 1..6 hold results that only flushPending fills, since
     * canPlaceItem rejects every output slot.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
    /** Hasil crafting yang masih menunggu slot output kosong. */
    private final List<ItemStack> pending = new ArrayList<>();

    /**
     * progress counts ticks toward total. Only progress is saved; total and kind are recomputed
     * from the recipe on every working tick.
     */
    private int progress;
    private int total;
    private int kind;

    /**
     * Cache of the last recipe lookup, keyed by item type; recipe can be null while recipeFor is
     * set, meaning that item has no recipe.
     */
    @Nullable private GeologyRecipe recipe;
    @Nullable private Item recipeFor;
    /** Item yang sudah ditolak assay. */
    private final Set<Item> refused = new HashSet<>();

    /**
     * Index 0 is progress, 1 is total and 2 is kind; any other index reads as 0 and ignores
     * writes.
     */
    private final ContainerData data = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> total;
                case 2 -> kind;
                default -> 0;
            };
        }
        @Override public void set(int index, int value) {
            switch (index) {
                case 0 -> progress = value;
                case 1 -> total = value;
                case 2 -> kind = value;
                default -> { }
            }
        }
        @Override public int getCount() {
            // Must match the size of the client-side SimpleContainerData(3) in GeologyTableMenu.
            return 3;
        }
    };

    public GeologyTableBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) HumanGeologist.TABLE_BLOCK_ENTITY.get(), pos, state);
    }

    /** Tick server. */
    public void serverTick() {
        // Non-server levels skip processing, because the ServerLevel supplies the recipe manager,
        // the random source and the loot rolls.
        if (!(level instanceof ServerLevel server)) {
            return;
        }

        // Ada hasil yang belum muat ke slot output → coba masukkan dulu, proses dijeda.
        if (!pending.isEmpty()) {
            // While results are still queued the tick stops here, so no craft starts and progress
            // does not advance until the outputs are drained.
            flushPending();
            if (!pending.isEmpty()) {
                return;
            }
        }

        ItemStack input = items.get(INPUT);
        // Returns the cached recipe, or null when the slot is empty, the item was refused or
        // nothing matches; switching to another item resets progress.
        GeologyRecipe current = recipeFor(server, input);
        if (current == null) {
            // Resets the GUI state and marks the block changed only when something actually
            // changed, so idle ticks do not keep dirtying the block.
            if (progress != 0 || kind != KIND_NONE) {
                progress = 0;
                total = 0;
                kind = KIND_NONE;
                setChanged();
            }
            return;
        }

        // Example: a recipe with time 100 reaches progress 100 on its hundredth tick, which resets
        // progress to 0 and runs finish in that same tick.
        kind = kindOf(current);
        total = current.getTime();
        progress++;
        if (progress >= total) {
            progress = 0;
            finish(server, current, input);
        }
        setChanged();
    }

    /**
     * Produces one craft's results: assay recipes add loot-based main drops, every recipe adds
     * rolled extras, one input item is consumed, and the non-empty results go to pending before
     * one flush attempt.
     */
    private void finish(ServerLevel server, GeologyRecipe current, ItemStack input) {
        List<ItemStack> outputs = new ArrayList<>();

        if (current.isAssay()) {
            List<ItemStack> main = assayDrops(server, input);
            // The input is not shrunk and serverTick has already reset progress, so the refused
            // item stays in the slot and the table goes idle on the next tick.
            if (main == null) {
                // Bukan bijih ber-loot — batalkan, jangan hangus, tandai jenis ini.
                refused.add(input.getItem());
                recipe = null;
                recipeFor = null;
                return;
            }
            outputs.addAll(main);
        }
        outputs.addAll(current.rollExtras(server.getRandom()));

        // Consumed only after the results are known, so a refused assay never loses the item.
        input.shrink(1);
        if (input.isEmpty()) {
            items.set(INPUT, ItemStack.EMPTY);
        }

        for (ItemStack stack : outputs) {
            if (!stack.isEmpty()) {
                pending.add(stack);
            }
        }
        // Whatever does not fit stays in pending and blocks further crafting in serverTick.
        flushPending();
    }

    /** Drop utama lewat alur pickaxe + Fortune; {@code null} kalau item bukan bijih ber-blok. */
    @Nullable
    private List<ItemStack> assayDrops(ServerLevel server, ItemStack input) {
        // Only block items give a block state to roll loot from; any other item is treated as
        // having no assay result.
        if (!(input.getItem() instanceof BlockItem blockItem)) {
            return null;
        }
        BlockState state = blockItem.getBlock().defaultBlockState();

        // A fresh netherite pickaxe with Fortune III simulates mining; lookupOrThrow and
        // getOrThrow throw if the enchantment registry or Fortune cannot be found.
        ItemStack tool = new ItemStack(Items.NETHERITE_PICKAXE);
        Holder.Reference<Enchantment> fortune = server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.FORTUNE);
        tool.enchant(fortune, 3);

        // Rolls the block's loot at this table's position with no breaking entity and no block
        // entity, so the result depends on the loot table and the server random.
        List<ItemStack> drops = Block.getDrops(state, server, worldPosition, null, null, tool);
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack drop : drops) {
            if (drop.isEmpty()) {
                continue;
            }
            if (drop.is(input.getItem())) {
                // Blok yang sama kembali — bukan bijih ber-loot.
                return null;
            }
            // Copied so later count changes do not touch the stacks returned by getDrops.
            out.add(drop.copy());
        }
        if (out.isEmpty()) {
            return null;
        }
        // Drop utama minimal 2.
        ItemStack main = out.get(0);
        // Only the first drop is raised. Example: a single drop becomes 2, but a drop whose max
        // stack size is 1 stays at 1 because of the cap.
        if (main.getCount() < MIN_MAIN) {
            main.setCount(Math.min(MIN_MAIN, main.getMaxStackSize()));
        }
        return out;
    }

    private void flushPending() {
        // Each pending stack is poured into slots 1..6 in order: an empty slot takes a whole copy,
        // and a matching stack with room takes what fits.
        Iterator<ItemStack> it = pending.iterator();
        while (it.hasNext()) {
            ItemStack stack = it.next();
            for (int slot = FIRST_OUTPUT; slot < SLOTS && !stack.isEmpty(); slot++) {
                ItemStack there = items.get(slot);
                if (there.isEmpty()) {
                    items.set(slot, stack.copy());
                    stack.setCount(0);
                } else if (ItemStack.isSameItemSameComponents(there, stack) && there.getCount() < there.getMaxStackSize()) {
                    // Example: with 60 of a 64-stack in the slot and 10 pending, 4 move, leaving
                    // 64 there and 6 to try in the next slot.
                    int moved = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                    there.grow(moved);
                    stack.shrink(moved);
                }
            }
            // Fully placed stacks leave the queue; partly placed ones keep their reduced count for
            // a later tick.
            if (stack.isEmpty()) {
                it.remove();
            }
        }
        setChanged();
    }

    /**
     * An empty slot or a refused item clears the cache, so the next real item always triggers a
     * fresh search.
     */
    @Nullable private GeologyRecipe recipeFor(ServerLevel server, ItemStack input) {
        if (input.isEmpty() || refused.contains(input.getItem())) {
            recipe = null;
            recipeFor = null;
            return null;
        }
        // The cache compares item types only, so stacks of the same item with different components
        // share one lookup.
        if (recipeFor != input.getItem()) {
            // A null key means nothing is cached yet (e.g. right after load), so saved progress stays.
            boolean switched = recipeFor != null;
            recipeFor = input.getItem();
            recipe = findRecipe(server, input);
            if (switched) {
                progress = 0;
            }
        }
        return recipe;
    }

    /**
     * Scans every geology recipe and keeps the match with the highest priority; on equal priority
     * the first one found stays, because the comparison is strict. It is static so canPlaceItem
     * can test an item without touching the cache.
     */
    @Nullable
    public static GeologyRecipe findRecipe(Level level, ItemStack input) {
        if (input.isEmpty()) {
            return null;
        }
        GeologyRecipe best = null;
        SingleRecipeInput recipeInput = new SingleRecipeInput(input);
        for (RecipeHolder<GeologyRecipe> holder : level.getRecipeManager()
                .getAllRecipesFor(HumanGeologist.GEOLOGY_TYPE.get())) {
            GeologyRecipe candidate = holder.value();
            if (candidate.matches(recipeInput, level)
                    && (best == null || candidate.getPriority() > best.getPriority())) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Any kind string other than sieve or crack, unknown ones included, is reported as assay.
     */
    private static int kindOf(GeologyRecipe recipe) {
        return switch (recipe.getKind()) {
            case "sieve" -> KIND_SIEVE;
            case "crack" -> KIND_CRACK;
            default -> KIND_ASSAY;
        };
    }

    /** Semua isi meja (slot + pending). */
    public List<ItemStack> allContents() {
        // Returns the live slot and pending stacks, not copies, so a caller that modifies them
        // changes the table's contents.
        List<ItemStack> all = new ArrayList<>();
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                all.add(stack);
            }
        }
        all.addAll(pending);
        return all;
    }

    // --- Container --------------------------------------------------------

    @Override
    public int getContainerSize() {
        return SLOTS;
    }

    @Override
    public boolean isEmpty() {
        // Only the seven slots are checked; stacks waiting in pending do not make the table count
        // as non-empty.
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    @NotNull
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    @NotNull
    public ItemStack removeItem(int slot, int amount) {
        // Splits up to amount from the slot, and marks the block changed only when something was
        // actually removed.
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    @Override
    @NotNull
    public ItemStack removeItemNoUpdate(int slot) {
        // Empties the slot and returns its stack without calling setChanged.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, @NotNull ItemStack stack) {
        items.set(slot, stack);
        // The stack is stored first and then trimmed in place, so the slot ends up holding the
        // clamped count.
        if (stack.getCount() > getMaxStackSize()) {
            stack.setCount(getMaxStackSize());
        }
        setChanged();
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Requires this exact block entity to still be at its position, and the player to be
        // within 8 blocks of the block's centre, since 64 is a squared distance.
        return level != null && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        // Clearing pending as well keeps queued results from flowing into the output slots
        // afterward.
        items.clear();
        pending.clear();
    }

    /**
     * Output slots always reject placement, and the input rejects refused items and anything
     * findRecipe cannot match; menu slots and hoppers both go through this check.
     */
    @Override
    public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
        // Hanya slot bijih, dan hanya item yang punya recipe.
        return slot == INPUT
                && level != null
                && !refused.contains(stack.getItem())
                && findRecipe(level, stack) != null;
    }

    @Override
    public int @NotNull [] getSlotsForFace(@NotNull Direction side) {
        // The bottom face exposes only the outputs, and every other face only the input.
        return side == Direction.DOWN ? OUTPUT_SLOTS : INPUT_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, @NotNull ItemStack stack, @Nullable Direction side) {
        // A null side passes the face test, so sideless insertion still follows canPlaceItem.
        return side != Direction.DOWN && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, @NotNull ItemStack stack, @NotNull Direction side) {
        // Extraction is limited to the bottom face and to slots 1..6, so automation can never pull
        // the input back out.
        return side == Direction.DOWN && slot >= FIRST_OUTPUT;
    }

    // --- MenuProvider ------------------------------------------------------

    @Override
    @NotNull
    public Component getDisplayName() {
        return Component.translatable("block.avp_human.geology_table");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, @NotNull Inventory inventory, @NotNull Player player) {
        // Passing data ties the menu's data slots to this entity's progress, total and kind, so
        // they sync to the client.
        return new GeologyTableMenu(id, inventory, this, data);
    }

    // --- Persistence -------------------------------------------------------

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        // Only the slots and progress are written; total and kind return from the recipe on the
        // next working tick.
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt("Progress", progress);
        // The Pending key is left out when nothing is queued, and empty stacks are skipped.
        if (!pending.isEmpty()) {
            ListTag list = new ListTag();
            for (ItemStack stack : pending) {
                if (!stack.isEmpty()) {
                    list.add(stack.save(registries));
                }
            }
            tag.put("Pending", list);
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first matters because loadAllItems only fills the slots present in the tag, so
        // stale stacks would otherwise survive a reload.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        // Missing keys read as 0 or as an empty list, so a tag without them loads with no progress
        // and no pending results.
        progress = tag.getInt("Progress");
        pending.clear();
        // 10 = tipe tag compound
        ListTag list = tag.getList("Pending", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            // Stacks that fail to parse are dropped instead of stopping the load.
            ItemStack.parse(registries, list.getCompound(i)).ifPresent(pending::add);
        }
    }

}
