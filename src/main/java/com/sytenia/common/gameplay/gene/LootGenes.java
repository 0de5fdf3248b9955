package com.sytenia.common.gameplay.gene;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.manager.GeneMap;
import com.sytenia.common.model.GeneCarrier;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.Nullable;

/**
 * <b>Mob death loot genes</b> — one gene per eligible drop item, registered lazily under
 * {@code loot/<namespace>/<path>}.
 *
 * <p>A drop is eligible when it is:
 * <ol>
 *   <li><b>Not tagged</b> ({@code #no_loot_gene}),</li>
 *   <li><b>Not damageable</b> ({@code !stack.isDamageableItem}),</li>
 *   <li><b>Stackable</b> ({@code stack.getMaxStackSize > 1}),</li>
 * </ol>
 * of common rarity, not a material, not a block worn on the head and not a skull.
 *
 * <p>Drops the defaults miss can be opted in with {@code #loot_gene_allowed}.
 * {@link #dropExtra} turns the genes a mob carries into extra death drops.
 */
public final class LootGenes {

    public static final double DOSE = 0.1;
    /** Absolute cap on a loot gene. */
    public static final double CAP = 3.0;
    /** {@link #dropExtra} clamps the extra count per item to this. */
    public static final int MAX_EXTRA_PER_DEATH = 3;

    /** Rolls per probability scan — enough that rare drops usually surface. */
    private static final int SCAN_ROLLS = 48;
    /**
     * resolve strips this same prefix that idFor writes, so changing it orphans every loot gene id
     * already stored.
     */
    private static final String PATH_PREFIX = "loot/";
    /**
     * Taken from HumanResources.location so resolve only accepts ids in the same namespace that
     * idFor builds them in.
     */
    private static final String LOOT_NAMESPACE = HumanResources.location("loot").getNamespace();

    /** Items that can never carry a loot gene. */
    public static final TagKey<Item> NO_LOOT_GENE = TagKey.create(Registries.ITEM, HumanResources.location("no_loot_gene"));

    /** Opt-in: drops the filters would block but that should carry a loot gene anyway. See {@link #isEligible}. */
    public static final TagKey<Item> LOOT_GENE_ALLOWED = TagKey.create(Registries.ITEM, HumanResources.location("loot_gene_allowed"));

    /** Material tags whose items never carry a loot gene (the {@code #c:} ones are the common convention). */
    private static final List<TagKey<Item>> MATERIAL_TAGS = List.of(
            common("ingots"),
            common("nuggets"),
            common("gems"),
            common("ores"),
            common("raw_materials"),
            common("dusts"),
            ItemTags.ARROWS
    );

    /**
     * Keyed by loot table only, so all donors sharing a table share one scan result; the whole map
     * is cleared whenever the registries holder changes.
     */
    private static final Map<ResourceKey<LootTable>, List<Item>> SCAN_CACHE = new ConcurrentHashMap<>();
    /**
     * Compared by identity in scan: a different holder means loot tables may have been reloaded,
     * so every cached scan is dropped.
     */
    private static @Nullable Object scannedRegistries; // the ReloadableServerRegistries.Holder the cache was built from

    /** Entity types that never donate genes. */
    public static final TagKey<EntityType<?>> NO_GENES = TagKey.create(Registries.ENTITY_TYPE, HumanResources.location("no_genes"));
    /**
     * Uses the shared c:bosses convention tag so bosses from other mods are excluded too.
     */
    private static final TagKey<EntityType<?>> COMMON_BOSSES = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("c", "bosses"));

    private LootGenes() {}

    private static TagKey<Item> common(String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", path));
    }

    // ===== registration =====

    /** The deterministic gene id for an item: {@code loot/<namespace>/<path>}. */
    public static ResourceLocation idFor(Item item) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        // Example: item minecraft:bone becomes <this mod's namespace>:loot/minecraft/bone.
        return HumanResources.location(PATH_PREFIX + key.getNamespace() + "/" + key.getPath());
    }

    /** Whether this gene is a loot gene. */
    public static boolean isLootGene(Gene gene) {
        return gene instanceof Gene.Loot;
    }

    /**
     * Returns — registering on first encounter — the loot gene for an item.
     * Idempotent: an already-registered id returns its existing gene.
     */
    public static Gene geneFor(Item item) {
        ResourceLocation id = idFor(item);
        Gene existing = GeneRegistry.getValueOrNull(id);
        // This is a fast path only; register checks again under its lock, so a race still yields a
        // single gene.
        return existing != null ? existing : register(id, BuiltInRegistries.ITEM.getKey(item));
    }

    /**
     * Returns the loot gene for {@code id} if it names an item, lazy-registering it on first use.
     * Returns {@code null} for any non-loot id or unknown item, so callers can fall through to a plain miss.
     */
    static @Nullable Gene resolve(ResourceLocation id) {
        // Ids outside this namespace or without the loot/ prefix are not loot genes, and null lets
        // the caller treat them as a plain miss.
        if (!id.getNamespace().equals(LOOT_NAMESPACE) || !id.getPath().startsWith(PATH_PREFIX)) return null;
        String rest = id.getPath().substring(PATH_PREFIX.length());
        // Splits at the first slash. Namespaces cannot contain '/', so the rest belongs to the
        // item path, e.g. "minecraft/bone" splits at index 9.
        int slash = rest.indexOf('/');
        // A negative index means there is no slash; 0 means the namespace is empty. Both are
        // rejected.
        if (slash <= 0) return null;
        // tryBuild gives null for characters not allowed in a ResourceLocation, and that id is
        // rejected.
        ResourceLocation itemId = ResourceLocation.tryBuild(rest.substring(0, slash), rest.substring(slash + 1));
        if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) return null;
        return register(id, itemId);
    }

    /** Registers under a fixed id; synchronized so two threads can't both build one gene. */
    private static synchronized Gene register(ResourceLocation id, ResourceLocation itemId) {
        // Checked again inside the lock, so a thread that lost the race gets the gene the winner
        // built.
        Gene already = GeneRegistry.getRegisteredOrNull(id);
        if (already != null) return already;
        // The stored value is clamped to [0, CAP] after every change.
        Gene gene = GeneRegistry.register(() -> new Gene.Loot(id, itemId, (current, delta) -> Math.clamp(current, 0, CAP)));
        // Additive, capped at CAP, available to all carriers, and filed under the LOOT category.
        Genes.putSpec(gene, new Genes.Spec(GeneOperationType.ADDITIVE, CAP, Genes.Who.ALL, Genes.Category.LOOT));
        return gene;
    }

    // ===== eligibility =====

    /** Does this drop stack earn a loot gene — see the class doc for the filters. */
    public static boolean isEligible(ItemStack stack) {
        // Empty stacks and air never earn a gene. The opt-in tag below is checked first, so it
        // overrides even NO_LOOT_GENE.
        if (stack.isEmpty() || stack.is(Items.AIR)) return false;
        // The opt-in tag short-circuits the defaults.
        if (stack.is(LOOT_GENE_ALLOWED)) return true;
        // Defaults: NO_LOOT_GENE > !durability > stackable.
        if (stack.is(NO_LOOT_GENE) || stack.isDamageableItem() || stack.getMaxStackSize() <= 1) return false;
        // Uncommon and rarer drops are excluded.
        if (stack.getRarity() != Rarity.COMMON) return false;
        // Any one material tag is enough to exclude the stack, arrows included.
        for (TagKey<Item> tag : MATERIAL_TAGS) if (stack.is(tag)) return false;
        Equipable equipable = Equipable.get(stack);
        // Equipable.get is null for items that cannot be worn, so the null check has to come
        // first.
        if (equipable != null && equipable.getEquipmentSlot() == EquipmentSlot.HEAD
                && stack.getItem() instanceof BlockItem) return false; // block-as-hat: not eligible
        return !stack.is(ItemTags.SKULLS); // skulls: not eligible
    }

    // ===== probability =====

    /** Whether this entity may donate loot genes: not undead, not a boss, not tagged {@link #NO_GENES}. */
    public static boolean canDonate(LivingEntity donor) {
        EntityType<?> type = donor.getType();
        // A donor is refused if it is undead, a boss, or tagged no_genes; any one of these is
        // enough.
        return !type.is(EntityTypeTags.UNDEAD) && !type.is(COMMON_BOSSES) && !type.is(NO_GENES);
    }

    /**
     * Rolls the donor's loot table the standard way — so kind, weight and conditions are whatever
     * the datapack says — and returns the distinct eligible items it can drop. Results are cached per
     * table until the server's reloadable registries change.
     */
    public static List<Item> scan(ServerLevel level, LivingEntity donor, @Nullable Player player) {
        MinecraftServer server = level.getServer();
        ResourceKey<LootTable> key = donor.getLootTable();
        // No table means nothing can drop; this empty result is returned without being cached.
        if (key == null || key == BuiltInLootTables.EMPTY) return List.of();
        ReloadableServerRegistries.Holder registries = server.reloadableRegistries();
        if (scannedRegistries != registries) {
            SCAN_CACHE.clear();
            scannedRegistries = registries;
        }
        // A cached list holds whatever the first scan of this table found, whichever donor and
        // player made it.
        List<Item> identity = SCAN_CACHE.get(key);
        if (identity != null) return identity;
        LootTable table = registries.getLootTable(key);
        // Built like a real kill, so table conditions that test the killer or the damage source
        // can pass.
        LootParams.Builder builder = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, donor)
                .withParameter(LootContextParams.ORIGIN, donor.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic())
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, player)
                .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, player);
        // Luck changes how the table rolls, so it is taken from the player.
        if (player != null) builder = builder.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, player).withLuck(player.getLuck());
        // The ENTITY param set requires this entity, the origin and the damage source, which is
        // why all three are always set above.
        LootParams params = builder.create(LootContextParamSets.ENTITY);

        // De-duplicates items while keeping first-seen order.
        LinkedHashSet<Item> found = new LinkedHashSet<>();
        // A drop with chance p shows up at least once with probability 1-(1-p)^48: about 70% at
        // p=0.025 and about 91% at p=0.05.
        for (int i = 0; i < SCAN_ROLLS; i++) {
            table.getRandomItems(params, stack -> {
                if (isEligible(stack)) found.add(stack.getItem());
            });
        }
        // Immutable, so the cached list can be handed to every caller.
        List<Item> result = List.copyOf(new ArrayList<>(found));
        SCAN_CACHE.put(key, result);
        return result;
    }

    // ===== extra death drops, capped at MAX_EXTRA_PER_DEATH =====

    /**
     * Spawns, for each positive loot gene the entity carries, a stack of its item: the whole part of
     * the (capped) gene value, plus one more with the fractional part as chance, at most
     * {@link #MAX_EXTRA_PER_DEATH}. Items that are no longer eligible are skipped.
     */
    public static void dropExtra(LivingEntity entity) {
        // Runs only server-side, and only for gene carriers.
        if (!(entity.level() instanceof ServerLevel level) || !(entity instanceof GeneCarrier carrier)) return;
        GeneMap map = carrier.getOrCreateGeneManager().getGeneContainer().getActiveGeneMap();
        for (Map.Entry<GeneModifierKey, Double> entry : map.getBackingMap().entrySet()) {
            // Skips ids that are unregistered or belong to other gene kinds.
            if (!(GeneRegistry.getValueOrNull(entry.getKey().resourceLocation()) instanceof Gene.Loot loot)) continue;
            if (entry.getValue() <= 0) continue;
            var item = BuiltInRegistries.ITEM.get(loot.itemId());
            // Checked again at drop time, so items tagged no_loot_gene since the gene was gained
            // drop nothing extra.
            if (!isEligible(new ItemStack(item))) continue;
            double value = Math.min(entry.getValue(), CAP);
            int whole = (int) value;
            // Example: a value of 1.4 gives 1 item, with a 40% chance of 2; a value of 3.0 gives
            // exactly 3.
            int count = whole + (entity.getRandom().nextDouble() < (value - whole) ? 1 : 0);
            // This only takes effect if CAP is raised above MAX_EXTRA_PER_DEATH.
            count = Math.min(count, MAX_EXTRA_PER_DEATH);
            // A value below 1 whose chance roll fails gives nothing.
            if (count <= 0) continue;
            ItemStack gift = new ItemStack(item, count);
            // A burning mob drops its food cooked.
            if (entity.isOnFire() && gift.has(DataComponents.FOOD)) gift = cooked(level, gift);
            entity.spawnAtLocation(gift);
        }
    }

    /** The stack smelted as if cooked in a furnace, keeping the count.
     *  Returns {@code raw} when the item has no smelting recipe. */
    private static ItemStack cooked(ServerLevel level, ItemStack raw) {
        // Keeps the raw count on the cooked result, and returns raw when no recipe matches or the
        // recipe yields nothing.
        return level.getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(raw), level)
                .map(holder -> holder.value().getResultItem(level.registryAccess()).copyWithCount(raw.getCount()))
                .filter(result -> !result.isEmpty())
                .orElse(raw);
    }

}
