// Stand-in for Minecraft 1.21.1's ItemStack: only what this project calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ItemCapability;

import org.jetbrains.annotations.Nullable;

/**
 * Holds an item, a count and a patch of component changes over the item's defaults, read and
 * written through the codecs below. Most behaviour forwards to the item, and several methods do
 * less than Minecraft's, as noted.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    /**
     * Any integer count and the air id are accepted here, unlike Minecraft, which rejects air and
     * limits count to 1 through 99.
     */
    public static final Codec<ItemStack> CODEC = Codec.lazyInitialized(() -> Items.bootstrap(() -> RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, (item, count, patch) -> new ItemStack((ItemLike) item, count, patch)))));

    /**
     * Checks nothing beyond CODEC here, unlike Minecraft, which also rejects stacks larger than
     * their max stack size.
     */
    public static final Codec<ItemStack> STRICT_CODEC = CODEC;

    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.lazyInitialized(() -> Items.bootstrap(() -> RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("id").forGetter(s -> s.isEmpty() ? Optional.empty() : Optional.of(s.getItem())),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, (item, count, patch) -> item.map(it -> new ItemStack((ItemLike) it, count, patch)).filter(s -> !s.isEmpty()).orElse(EMPTY)))));

    public static final Codec<ItemStack> SINGLE_ITEM_CODEC = Codec.lazyInitialized(() -> Items.bootstrap(() -> RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, (item, patch) -> new ItemStack((ItemLike) item, 1, patch)))));

    /**
     * Sends the count and then the whole stack as NBT, unlike Minecraft, which sends the item's
     * registry id and a component patch with stream codecs, so the bytes differ.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) return EMPTY;
            CompoundTag tag = buf.readNbt();
            return tag == null ? EMPTY : parseOptional(buf.registryAccess(), tag).copyWithCount(count);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                buf.writeVarInt(0);
                return;
            }
            buf.writeVarInt(stack.getCount());
            buf.writeNbt(stack.save(buf.registryAccess()));
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            ItemStack s = OPTIONAL_STREAM_CODEC.decode(buf);
            if (s.isEmpty()) throw new IllegalStateException("Empty ItemStack not allowed");
            return s;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) throw new IllegalStateException("Empty ItemStack not allowed");
            OPTIONAL_STREAM_CODEC.encode(buf, stack);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public List<ItemStack> decode(RegistryFriendlyByteBuf buf) {
            int n = buf.readVarInt();
            List<ItemStack> out = new ArrayList<>(n);
            for (int k = 0; k < n; k++) out.add(OPTIONAL_STREAM_CODEC.decode(buf));
            return out;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, List<ItemStack> list) {
            buf.writeVarInt(list.size());
            for (ItemStack s : list) OPTIONAL_STREAM_CODEC.encode(buf, s);
        }
    };

    private int count;
    private int popTime;
    @Nullable private final Item item;
    /** Changes on top of the item's default components; Optional.empty() marks a removed component. */
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();
    @Nullable private Entity entityRepresentation;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count, DataComponentPatch patch) { this(item.value(), count, patch); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    private ItemStack(ItemLike item, int count, DataComponentPatch patch) {
        this(item, count);
        applyComponents(patch);
    }

    private ItemStack(@Nullable Void unused) {
        this.item = null;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // Invalid data is dropped silently here, unlike Minecraft, which logs an error.
        return CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).resultOrPartial(err -> {});
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack out = copyWithCount(n);
        shrink(n);
        return out;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        setCount(0);
        return out;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()); }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(Predicate<Holder<Item>> p) { return p.test(getItemHolder()); }
    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }
    public boolean is(HolderSet<Item> set) { return set.contains(getItemHolder()); }

    public InteractionResult useOn(UseOnContext context) {
        // Forwards straight to the item, unlike Minecraft, which first checks adventure-mode
        // placement rules and afterwards awards the use statistic.
        return getItem().useOn(context);
    }

    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encode(this, registries.createSerializationContext(NbtOps.INSTANCE), prefix).getOrThrow();
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), this).getOrThrow();
    }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public void hurtAndBreak(int amount, ServerLevel level, @Nullable ServerPlayer player, Consumer<Item> onBreak) {
        // Zero or negative amounts do nothing and enchantments never lower the damage here, unlike
        // Minecraft, which runs durability changes through enchantments such as Unbreaking, allows
        // negative amounts and fires the durability advancement trigger.
        if (!isDamageableItem() || amount <= 0) return;
        if (player != null && player.hasInfiniteMaterials()) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel server) {
            // The break callback is empty here, unlike Minecraft, which tells the entity that its
            // item in that slot broke.
            hurtAndBreak(amount, server, entity instanceof ServerPlayer sp ? sp : null, broken -> {});
        }
    }

    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(item, count);
        out.patch.putAll(patch);
        out.popTime = popTime;
        return out;
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        out.setCount(n);
        return out;
    }

    public ItemStack transmuteCopy(ItemLike target, int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(target, n);
        out.patch.putAll(patch);
        return out;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean listMatches(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (!matches(a.get(i), b.get(i))) return false;
        return true;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.effectiveComponents().equals(b.effectiveComponents());
    }

    public static int hashItemAndComponents(@Nullable ItemStack stack) {
        if (stack == null) return 0;
        return 31 * stack.getItem().hashCode() + stack.effectiveComponents().hashCode();
    }

    public static int hashStackList(List<ItemStack> list) {
        int h = 0;
        for (ItemStack s : list) h = h * 31 + hashItemAndComponents(s);
        return h;
    }

    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    @Override
    public String toString() { return getCount() + " " + getItem(); }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (popTime > 0) popTime--;
        if (item != null) item.inventoryTick(this, level, entity, slot, selected);
    }

    /**
     * The amount is ignored and no crafting statistic is awarded here, unlike Minecraft, which
     * adds amount to the player's crafted count.
     */
    public void onCraftedBy(Level level, Player player, int amount) { getItem().onCraftedBy(this, level, player); }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { this.count = n; }
    public void limitSize(int max) { if (!isEmpty() && getCount() > max) setCount(max); }
    public void grow(int n) { setCount(getCount() + n); }
    public void shrink(int n) { grow(-n); }

    public void consume(int n, @Nullable LivingEntity entity) {
        if (entity == null || !(entity instanceof Player p && p.hasInfiniteMaterials())) shrink(n);
    }

    public void setPopTime(int t) { popTime = t; }

    // ---- data components ----

    private Map<DataComponentType<?>, Object> effectiveComponents() {
        Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
        if (item != null) out.putAll(item.defaultComponents());
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.entrySet()) {
            if (e.getValue().isPresent()) out.put(e.getKey(), e.getValue().get());
            else out.remove(e.getKey());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        // A stack shrunk to nothing (a slot's last item taken) carries no components.
        if (isEmpty()) return null;
        Optional<?> p = patch.get(type);
        if (p != null) return (T) p.orElse(null);
        return item == null ? null : (T) item.defaultComponents().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        T old = (T) get(type);
        if (value == null) {
            remove(type);
            return old;
        }
        if (item != null && Objects.equals(item.defaultComponents().get(type), value)) patch.remove(type);
        else patch.put(type, Optional.of(value));
        return old;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = (T) get(type);
        if (item != null && item.defaultComponents().containsKey(type)) patch.put(type, Optional.empty());
        else patch.remove(type);
        return old;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyComponents(DataComponentPatch p) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : p.entrySet()) {
            if (e.getValue().isPresent()) set((DataComponentType) e.getKey(), e.getValue().get());
            else remove(e.getKey());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyComponents(DataComponentMap map) {
        for (DataComponentType<?> type : map.keySet()) set((DataComponentType) type, map.get(type));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentMap getComponents() {
        DataComponentMap.Builder b = DataComponentMap.builder();
        for (Map.Entry<DataComponentType<?>, Object> e : effectiveComponents().entrySet()) b.set((DataComponentType) e.getKey(), e.getValue());
        return b.build();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentPatch getComponentsPatch() {
        if (isEmpty() || patch.isEmpty()) return DataComponentPatch.EMPTY;
        DataComponentPatch.Builder b = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.entrySet()) {
            if (e.getValue().isPresent()) b.set((DataComponentType) e.getKey(), e.getValue().get());
            else b.remove(e.getKey());
        }
        return b.build();
    }

    // ---- names, tooltips, enchantments ----

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Only the name, the item's own text and lore appear here, unlike Minecraft, which also
        // colours the name by rarity and adds enchantment, attribute, durability and other lines.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        ItemLore lore = get(DataComponents.LORE);
        if (lore != null) lines.addAll(lore.lines());
        return lines;
    }

    public Rarity getRarity() {
        Rarity r = getOrDefault(DataComponents.RARITY, Rarity.COMMON);
        if (!isEnchanted()) return r;
        return switch (r) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> r;
        };
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(getEnchantments());
        m.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    public boolean isEnchanted() {
        ItemEnchantments e = get(DataComponents.ENCHANTMENTS);
        return e != null && !e.isEmpty();
    }

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>,
            AttributeModifier> action) {
        if (isEmpty()) return;
        // Enchantment-granted modifiers are never passed to action here, unlike Minecraft, which
        // adds them after the item's own.
        ItemAttributeModifiers modifiers = getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        (modifiers.modifiers().isEmpty() ? getItem().getDefaultAttributeModifiers() : modifiers).forEach(slot, action);
    }

    /**
     * Gives null here, since nothing in this stub sets it, unlike Minecraft, where an item frame
     * holding the stack sets itself.
     */
    @Nullable public Entity getEntityRepresentation() { return isEmpty() ? null : entityRepresentation; }

    // NeoForge's item capabilities (IItemStackExtension)
    public <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

}
