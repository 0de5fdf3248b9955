/*
 * Backs every cosmetic block and turns on features from the block's design in the constructor:
 * item mounts, optional storage with loot rolled on first access, a holotable that projects a
 * filled map's surface into a 64×64 grid of heights and kinds, armor-stand pieces, terrarium fish
 * and a four-burner stove that cooks by campfire recipes. The server drives two periodic paths:
 * serverTick rescans the holotable grid, and stoveTick advances burners and drops finished food.
 * Each mutator marks the entity changed and sends a block update. getUpdateTag carries only
 * client-visible state, and getUpdatePacket sends it only for designs that syncs() accepts.
 */
package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.registry.init.HumanCosmetics;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block entity for a {@link CosmeticBlock}.
 */
public class CosmeticBlockEntity extends BlockEntity {

    /**
     * Client animation state for the animated designs.
     */
    public float openProgress = Float.NaN;
    /**
     * Nothing in this class reads or writes these two values.
     */
    public float spinAngle, spinSpeed;

    /**
     * Time this block was last drawn at, NaN until then.
     */
    public double lastDrawn = Double.NaN;

    /** One stack per mount point of the design. */
    private final NonNullList<ItemStack> items;

    /**
     * Side length of the holotable's column grid.
     */
    public static final int HOLO = 64;

    /**
     * Sentinel height for columns whose chunk hasn't been scanned yet.
     */
    public static final int UNKNOWN = Integer.MIN_VALUE;

    /**
     * Re-scan cadence in ticks (five seconds).
     */
    private static final int HOLO_REFRESH_TICKS = 100;

    /**
     * Whether this design projects a map as a holotable.
     */
    private final boolean holotable;
    /**
     * EMPTY means no projection: serverTick then does nothing, and the holo data is left out of
     * saved and synced tags.
     */
    private ItemStack holoMap = ItemStack.EMPTY;

    /**
     * Column surface heights ({@link #UNKNOWN} until their chunk is loaded)
     * and map kinds (0 blank, 1 land, 2 water).
     */
    private final int[] holoHeights = new int[HOLO * HOLO];
    /**
     * Indexed like holoHeights, row-major, i = py * HOLO + px.
     */
    private final byte[] holoKinds = new byte[HOLO * HOLO];
    /**
     * Counted down by serverTick only while a map is present, and reset to HOLO_REFRESH_TICKS
     * after each scan.
     */
    private int holoRefreshCooldown;

    /**
     * Client-side tick hook.
     */
    public static @Nullable Consumer<CosmeticBlockEntity> clientTicker;

    /**
     * Client-side sound handle.
     */
    @Nullable
    public Object clientSound;

    /**
     * Storage contents, or {@code null} for designs without storage.
     */
    private final CosmeticStorage.@Nullable Contents storage;

    public byte[] randomMap;

    /**
     * Bumped whenever the holotable data changes.
     */
    public int holoVersion;

    /**
     * Client-side render caches.
     */
    public float @Nullable [] clientShade;
    public float @Nullable [] clientColumns;

    /**
     * The {@link #holoVersion} the columns were last built for.
     */
    public int clientCacheVersion = -1;

    /**
     * Deferred loot: rolled into {@link #storage} on first access.
     */
    private @Nullable ResourceKey<LootTable> lootTable;
    /**
     * Passed to LootTable.getRandomItems. It is written only when nonzero, and an absent key loads
     * as 0.
     */
    private long lootTableSeed;

    /**
     * A block that is not a CosmeticBlock gets no mounts, no holotable and no storage. The mount
     * count is the number of slot entries listed for the design's id, or 0 when none are listed.
     */
    public CosmeticBlockEntity(BlockPos pos, BlockState state) {
        super(HumanCosmetics.DECOR_BLOCK_ENTITY.get(), pos, state);
        float[][] mounts = state.getBlock() instanceof CosmeticBlock cb
                ? CosmeticModelTables.SLOTS.get(cb.design().id()) : null;
        this.items = NonNullList.withSize(mounts == null ? 0 : mounts.length, ItemStack.EMPTY);
        this.holotable = state.getBlock() instanceof CosmeticBlock cb && CosmeticBlock.isMapDisplay(cb.design());
        this.storage = state.getBlock() instanceof CosmeticBlock cb && CosmeticStorage.has(cb.design())
                ? new CosmeticStorage.Contents(this, CosmeticStorage.SLOTS.get(cb.design())) : null;
        // int arrays start at 0, which would read as a real height, so every column is marked
        // unscanned. floorMod keeps the first cooldown in 1..100 even when pos.asLong() * 31 is
        // negative or wraps.
        Arrays.fill(holoHeights, UNKNOWN);
        // Stagger each table's first scan so a freshly loaded row doesn't
        // spike the server on one tick.
        this.holoRefreshCooldown = 1 + Math.floorMod(pos.asLong() * 31L, HOLO_REFRESH_TICKS);
    }

    /**
     * Rolls any pending loot first, so server callers see generated contents. On the client the
     * pending table stays unrolled.
     */
    public CosmeticStorage.@Nullable Contents storage() {
        unpackLootTable();
        return storage;
    }

    /**
     * Only records the table. Rolling waits for the first server-side storage() call, and passing
     * null cancels a pending roll.
     */
    public void setLootTable(@Nullable ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
        setChanged();
    }

    private void unpackLootTable() {
        if (lootTable == null || storage == null) return;
        if (!(level instanceof ServerLevel server)) return;
        ResourceKey<LootTable> key = lootTable;
        long seed = lootTableSeed;
        // The key is cleared before rolling, so later storage() calls never roll the same table a
        // second time.
        lootTable = null;
        lootTableSeed = 0L;
        LootTable table = server.getServer().reloadableRegistries().getLootTable(key);
        // The loot is rolled with the chest parameter set, and its origin is the centre of this
        // block.
        LootParams params = new LootParams.Builder(server)
                .withParameter(LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.atCenterOf(worldPosition))
                .create(LootContextParamSets.CHEST);
        for (ItemStack stack : table.getRandomItems(params, seed)) {
            ItemStack left = storage.addItem(stack);
            if (!left.isEmpty()) {
                // Stacks that storage cannot fully take are dropped at the centre of the block's
                // top face.
                Containers.dropItemStack(server, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0,
                        worldPosition.getZ() + 0.5, left);
            }
        }
        setChanged();
    }

    public boolean isHolotable() {
        return holotable;
    }

    public ItemStack holoMap() {
        return holoMap;
    }

    public int[] holoHeights() {
        return holoHeights;
    }

    public byte[] holoKinds() {
        return holoKinds;
    }

    /**
     * Places a map on the table and rescans its columns.
     */
    public void setHoloMap(ItemStack map) {
        // Resetting the grid first keeps the previous map's columns from lingering. Only the
        // server scans, and clients receive the result through the block update. holoVersion is
        // bumped even for an empty map, so client caches are cleared.
        this.holoMap = map;
        Arrays.fill(holoHeights, UNKNOWN);
        Arrays.fill(holoKinds, (byte) 0);
        if (!map.isEmpty() && level instanceof ServerLevel sl) refreshHolo(sl);
        holoVersion++;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Server-side, once per tick. Re-scans the surface periodically
     * while a map is on the table.
     */
    public void serverTick(ServerLevel level) {
        // The pre-decrement means a cooldown of 1 scans on the very next tick. While the table is
        // empty the short-circuit leaves the cooldown frozen.
        if (holoMap.isEmpty() || --holoRefreshCooldown > 0) return;
        holoRefreshCooldown = HOLO_REFRESH_TICKS;
        // The version bump, save mark and packet happen only when a column actually changed, so
        // unchanged scans cost no network traffic.
        if (refreshHolo(level)) {
            holoVersion++;
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Folds the current map item's pixels into the column heights and kinds.
     * Returns whether anything changed (new colours or newly-loaded heights).
     */
    private boolean refreshHolo(ServerLevel level) {
        // Returns false when the map item has no saved data on this server.
        MapItemSavedData data = MapItem.getSavedData(holoMap, level);
        if (data == null) return false;
        // A map of scale s covers 128<<s world blocks per side around its centre.
        final int span = 128 << data.scale;
        // The origin is the map's minimum-x, minimum-z corner. For example, scale 0 centred at
        // (64, 64) gives span 128 and origin (0, 0).
        final int originX = data.centerX - span / 2;
        final int originZ = data.centerZ - span / 2;

        boolean changed = false;
        for (int py = 0; py < HOLO; py++) {
            for (int px = 0; px < HOLO; px++) {
                // The 128×128 map is sampled every second pixel, at (px*2, py*2), to fill the
                // 64×64 grid.
                int i = py * HOLO + px;

                // Base map colour id of this pixel.
                int tint = (data.colors[px * 2 + py * 2 * 128] & 0xff) >> 2;
                // & 0xff undoes Java's signed byte, and >> 2 drops the two brightness bits to
                // leave the base colour id. Id 0 (unexplored) becomes blank, water becomes 2, and
                // everything else becomes land.
                byte kind = tint == 0 ? 0 : (tint == MapColor.WATER.id ? (byte) 2 : (byte) 1);

                // Block the centre of this cell samples. Only read the
                // column height if its chunk is already loaded (never force a
                // load); otherwise keep the last seen height.
                int wx = originX + (int) ((px + 0.5) * span / HOLO);
                // Each cell covers span/HOLO blocks. At scale 0 that is 2, so px 0 samples
                // originX+1 and px 63 samples originX+127. At scale 1, px 0 samples originX+2.
                int wz = originZ + (int) ((py + 0.5) * span / HOLO);
                // >> 4 and & 15 give the chunk and local coordinates correctly for negative world
                // positions as well.
                LevelChunk chunk = level.getChunkSource().getChunkNow(wx >> 4, wz >> 4);
                // When the chunk is not loaded the stored value is kept, and that value may still
                // be UNKNOWN.
                int h = chunk == null ? holoHeights[i]
                        : chunk.getHeight(Heightmap.Types.WORLD_SURFACE, wx & 15, wz & 15);

                // A change in either the kind or the height counts toward the return value.
                if (kind != holoKinds[i] || h != holoHeights[i]) {
                    holoKinds[i] = kind;
                    holoHeights[i] = h;
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * The cast throws if the state's block is not a CosmeticBlock.
     */
    public CosmeticBlock block() {
        return (CosmeticBlock) getBlockState().getBlock();
    }

    public boolean hasMounts() {
        return !items.isEmpty();
    }

    /**
     * Whether this block's state lives on the block entity and must
     * reach clients.
     */
    private boolean syncs() {
        // Designs outside this list send no block-entity data packet at all.
        CosmeticDesign d = block().design();
        return hasMounts() || holotable
                || d == CosmeticDesign.ARMOR_STAND
                || d == CosmeticDesign.AQUATIC_TERRARIUM
                || d == CosmeticDesign.STOVE;
    }

    public NonNullList<ItemStack> items() {
        return items;
    }

    /**
     * Out-of-range indexes, including any index for designs without mounts, return EMPTY instead
     * of throwing.
     */
    public ItemStack getItem(int mount) {
        return mount >= 0 && mount < items.size() ? items.get(mount) : ItemStack.EMPTY;
    }

    /* ---------------------------------------------------------------- armor stand */

    private final ItemStack[] standArmor =
            {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    /**
     * Fixes the index of each piece in standArmor, head to feet. Any other slot has indexOf -1 and
     * is ignored.
     */
    private static final List<EquipmentSlot> STAND_SLOTS =
            List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
    public static final int OLD_AQUARIUM_FISH = 2;
    public static final int OLD_AQUARIUM_LENGTH = 2;

    public ItemStack standArmor(EquipmentSlot slot) {
        int i = STAND_SLOTS.indexOf(slot);
        return i < 0 ? ItemStack.EMPTY : standArmor[i];
    }

    /**
     * Swaps the piece on one slot, returning what was there.
     */
    public ItemStack setStandArmor(EquipmentSlot slot, ItemStack stack) {
        int i = STAND_SLOTS.indexOf(slot);
        // A slot outside the four hands the offered stack straight back, so the caller keeps it.
        if (i < 0) return stack;
        ItemStack old = standArmor[i];
        standArmor[i] = stack;
        syncToClients();
        return old;
    }

    /**
     * Takes the first piece off, or {@code EMPTY}.
     */
    public ItemStack takeStandArmor() {
        // Pieces come off in head, chest, legs, feet order.
        for (int i = 0; i < standArmor.length; i++) {
            if (!standArmor[i].isEmpty()) {
                ItemStack out = standArmor[i];
                standArmor[i] = ItemStack.EMPTY;
                syncToClients();
                return out;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Every non-empty piece.
     */
    public java.util.List<ItemStack> allStandArmor() {
        return java.util.Arrays.stream(standArmor).filter(s -> !s.isEmpty()).toList();
    }

    /**
     * Only occupied slots are written, each keyed by slot name, and the whole list is left out
     * when the stand is bare.
     */
    private void saveStandArmor(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < standArmor.length; i++) {
            if (standArmor[i].isEmpty()) continue;
            CompoundTag e = new CompoundTag();
            e.putString("Slot", STAND_SLOTS.get(i).getName());
            e.put("Item", standArmor[i].save(registries));
            list.add(e);
        }
        if (!list.isEmpty()) tag.put("ArmorStand", list);
    }

    private void loadStandArmor(CompoundTag tag, HolderLookup.Provider registries) {
        // Clearing first means any piece missing from the tag ends up empty rather than stale.
        Arrays.fill(standArmor, ItemStack.EMPTY);
        for (Tag t : tag.getList("ArmorStand", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            int i = STAND_SLOTS.indexOf(EquipmentSlot.byName(e.getString("Slot")));
            if (i >= 0) standArmor[i] = ItemStack.parse(registries, e.getCompound("Item")).orElse(ItemStack.EMPTY);
        }
    }

    /* ---------------------------------------------------------------- terrarium fish */

    /** Fish in the tank, in the order they were added. */
    private final java.util.List<ItemStack> tankFish = new java.util.ArrayList<>();

    public java.util.List<ItemStack> tankFish() {
        // Read-only view. Changes must go through addTankFish and removeLastTankFish so clients
        // are updated.
        return java.util.Collections.unmodifiableList(tankFish);
    }

    /**
     * Adds a fish to the tank.
     */
    public void addTankFish(ItemStack stack) {
        // No capacity or emptiness check is made here.
        tankFish.add(stack);
        syncToClients();
    }

    /**
     * Takes the newest fish out of the tank.
     */
    public ItemStack removeLastTankFish() {
        // Last in, first out. An empty tank returns EMPTY and sends no update.
        if (tankFish.isEmpty()) return ItemStack.EMPTY;
        ItemStack out = tankFish.remove(tankFish.size() - 1);
        syncToClients();
        return out;
    }

    /**
     * Marks the entity for saving and pushes the update tag to clients. Before the entity is in a
     * level it is only marked.
     */
    private void syncToClients() {
        setChanged();
        if (level != null)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    private void saveTankFish(CompoundTag tag, HolderLookup.Provider registries) {
        if (tankFish.isEmpty()) return;
        ListTag list = new ListTag();
        // Fish are saved in insertion order, so removeLastTankFish still takes the newest one
        // after a reload.
        for (ItemStack s : tankFish) list.add(s.save(registries));
        tag.put("AquariumFish", list);
    }

    private void loadTankFish(CompoundTag tag, HolderLookup.Provider registries) {
        tankFish.clear();
        // Entries that fail to parse or come out empty are dropped.
        for (Tag t : tag.getList("AquariumFish", Tag.TAG_COMPOUND))
            ItemStack.parse(registries, (CompoundTag) t)
                    .filter(s -> !s.isEmpty()).ifPresent(tankFish::add);
    }

    /* ---------------------------------------------------------------- stove */

    /**
     * Number of burners on the stove.
     */
    public static final int STOVE_BURNERS = 4;

    /**
     * x/z offsets of the four burners, in increasing index.
     */
    public static final float[][] STOVE_BURNER_SPOTS = {{-3f, -2f}, {3f, -2f}, {-3f, 3f}, {3f, 3f}};

    /**
     * Height of the hob top, in 1/16 block.
     */
    public static final float STOVE_HOB_TOP = 15f;
    private final ItemStack[] stoveFood =
            {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    /**
     * stoveTime counts elapsed ticks per burner, and stoveTotal holds the tick count at which that
     * burner finishes.
     */
    private final int[] stoveTime = new int[STOVE_BURNERS];
    private final int[] stoveTotal = new int[STOVE_BURNERS];
    // Whether any burner holds food; idle stoves skip the tick.
    private boolean stoveCooking;

    /**
     * Starts cooking {@code food} on the first empty burner; false when
     * all four are taken.
     */
    public boolean placeStoveFood(ItemStack food, int cookTicks) {
        for (int i = 0; i < STOVE_BURNERS; i++)
            if (stoveFood[i].isEmpty()) {
                stoveFood[i] = food;
                stoveTime[i] = 0;
                // The cook time is kept at 1 tick or more, so a cookTicks of 0 or less finishes on
                // the first stoveTick.
                stoveTotal[i] = Math.max(1, cookTicks);
                stoveCooking = true;
                syncToClients();
                return true;
            }
        return false;
    }

    /**
     * Out-of-range burner indexes return EMPTY.
     */
    public ItemStack stoveFoodAt(int burner) {
        return burner >= 0 && burner < STOVE_BURNERS ? stoveFood[burner] : ItemStack.EMPTY;
    }

    public boolean isStoveCooking() {
        return stoveCooking;
    }

    public java.util.List<ItemStack> stoveFood() {
        // A fresh list of the occupied burners in burner order. Changing it does not affect the
        // stove.
        java.util.ArrayList<ItemStack> out = new java.util.ArrayList<>();
        for (ItemStack s : stoveFood)
            if (!s.isEmpty()) out.add(s);
        return out;
    }

    /**
     * Server-side, once per tick: advances each burner's timer and
     * {@linkplain CampfireCookingRecipe finishes} done items into loose
     * entities. Only works while something is on a burner.
     */
    public void stoveTick() {
        // Idle stoves and the client leave here at once.
        if (!stoveCooking || !(level instanceof ServerLevel server)) return;
        boolean any = false;
        for (int i = 0; i < STOVE_BURNERS; i++) {
            if (stoveFood[i].isEmpty()) continue;
            any = true;
            // The timer advances before the comparison, so a total of 600 finishes on the 600th
            // tick after placing.
            if (++stoveTime[i] < stoveTotal[i]) continue;

            SingleRecipeInput input = new SingleRecipeInput(stoveFood[i]);
            ItemStack out = server.getRecipeManager()
                    .getRecipeFor(RecipeType.CAMPFIRE_COOKING, input, server)
                    .map(r -> r.value().assemble(input, server.registryAccess()))
                    .orElse(stoveFood[i]);
            stoveFood[i] = ItemStack.EMPTY;
            stoveTime[i] = 0;
            Containers.dropItemStack(server, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0,
                    worldPosition.getZ() + 0.5, out);
            server.playSound(null, worldPosition, net.minecraft.sounds.SoundEvents.CAMPFIRE_CRACKLE,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.8f, 1.3f);
            syncToClients();
        }
        // any is set before the finish check, so when the last food finishes, the flag stays true
        // for one more tick and clears on the next.
        stoveCooking = any;
    }

    private void saveStove(CompoundTag tag, HolderLookup.Provider registries) {
        if (!stoveCooking) return; // StoveFood only exists while true
        ListTag list = new ListTag();
        // Each entry stores its own burner index, so gaps between occupied burners survive a
        // reload.
        for (int i = 0; i < STOVE_BURNERS; i++) {
            if (stoveFood[i].isEmpty()) continue;
            CompoundTag e = new CompoundTag();
            e.putInt("Burner", i);
            e.putInt("Time", stoveTime[i]);
            e.putInt("Total", stoveTotal[i]);
            e.put("Food", stoveFood[i].save(registries));
            list.add(e);
        }
        tag.put("StoveFood", list);
    }

    private void loadStove(CompoundTag tag, HolderLookup.Provider registries) {
        java.util.Arrays.fill(stoveFood, ItemStack.EMPTY);
        stoveCooking = false;
        // Entries with a burner outside 0..3 or unparsable food are skipped. The cooking flag is
        // set only if some burner loads.
        for (Tag t : tag.getList("StoveFood", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            int i = e.getInt("Burner");
            if (i < 0 || i >= STOVE_BURNERS) continue;
            ItemStack food = ItemStack.parse(registries, e.getCompound("Food")).orElse(ItemStack.EMPTY);
            if (food.isEmpty()) continue;
            stoveFood[i] = food;
            stoveTime[i] = e.getInt("Time");
            stoveTotal[i] = Math.max(1, e.getInt("Total"));
            stoveCooking = true;
        }
    }

    public void setItem(int mount, ItemStack stack) {
        // Out-of-range mounts are ignored silently.
        if (mount < 0 || mount >= items.size()) return;
        items.set(mount, stack);
        setChanged();
        if (level != null)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // Passing true writes the Items list even when every mount is empty, so loading clears
        // mounts that were emptied.
        if (hasMounts()) ContainerHelper.saveAllItems(tag, items, true, registries);
        // A loot key is written only while it is still unrolled. Once rolled, only the resulting
        // Storage contents persist.
        if (storage != null && lootTable != null) {
            tag.putString("LootTable", lootTable.location().toString());
            if (lootTableSeed != 0L) tag.putLong("LootTableSeed", lootTableSeed);
        }
        if (storage != null) tag.put("Storage", storage.createTag(registries));
        saveTankFish(tag, registries);
        saveStandArmor(tag, registries);
        saveStove(tag, registries);
        if (holotable && !holoMap.isEmpty()) {
            tag.put("HoloMap", holoMap.save(registries));
            tag.putIntArray("HoloHeights", holoHeights);
            tag.putByteArray("HoloKinds", holoKinds);
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        if (hasMounts()) {
            // loadAllItems sets only the slots listed in the tag, so the mounts are emptied first.
            for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
            ContainerHelper.loadAllItems(tag, items, registries);
        }
        loadTankFish(tag, registries);
        loadStandArmor(tag, registries);
        loadStove(tag, registries);
        if (storage != null && tag.contains("LootTable", Tag.TAG_STRING)) {
            var location = ResourceLocation.tryParse(tag.getString("LootTable"));
            // An unparsable location leaves no pending table.
            lootTable = location == null ? null : ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, location);
            lootTableSeed = tag.getLong("LootTableSeed");
        }
        // Only replace the contents when the tag carries them.
        if (storage != null && tag.contains("Storage")) {
            storage.clearContent();
            storage.fromTag(tag.getList("Storage", Tag.TAG_COMPOUND), registries);
        }
        // Arrays are copied only when both hold exactly 4096 entries. Otherwise the grid stays
        // unknown and blank, and the bumped version makes clients rebuild from it.
        if (holotable) {
            holoMap = tag.contains("HoloMap")
                    ? ItemStack.parse(registries, tag.get("HoloMap")).orElse(ItemStack.EMPTY)
                    : ItemStack.EMPTY;
            int[] h = tag.getIntArray("HoloHeights");
            byte[] k = tag.getByteArray("HoloKinds");
            Arrays.fill(holoHeights, UNKNOWN);
            Arrays.fill(holoKinds, (byte) 0);
            // Guard so a corrupt or short array can never under-fill.
            if (h.length == holoHeights.length && k.length == holoKinds.length) {
                System.arraycopy(h, 0, holoHeights, 0, h.length);
                System.arraycopy(k, 0, holoKinds, 0, k.length);
            }
            // Force client caches to rebuild.
            holoVersion++;
        }
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        // Leaves out storage contents and the loot key, so only the rendered state reaches
        // clients.
        CompoundTag tag = new CompoundTag();
        if (hasMounts()) ContainerHelper.saveAllItems(tag, items, true, registries);
        saveTankFish(tag, registries);
        saveStandArmor(tag, registries);
        saveStove(tag, registries);
        if (holotable && !holoMap.isEmpty()) {
            tag.put("HoloMap", holoMap.save(registries));
            tag.putIntArray("HoloHeights", holoHeights);
            tag.putByteArray("HoloKinds", holoKinds);
        }
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Returning null sends no block-entity data for designs that keep no client-visible state
        // here.
        return syncs() ? ClientboundBlockEntityDataPacket.create(this) : null;
    }
}
