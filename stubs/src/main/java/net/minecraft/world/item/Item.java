// Stand-in for Minecraft 1.21.1's Item: only what this project calls.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int MAX_BAR_WIDTH = 13;
    protected static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    protected static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private final Map<DataComponentType<?>, Object> components;
    @Nullable private DataComponentMap componentMap;
    @Nullable private final Item craftingRemainingItem;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        // Copies the properties without the vanilla check that throws when an item has both DAMAGE
        // and a max stack size above 1.
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(properties.components));
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    public static int getId(Item item) { return item == null ? 0 : BuiltInRegistries.ITEM.getId(item); }

    public static Item byBlock(Block block) {
        Item found = BY_BLOCK.get(block);
        if (found != null) return found;
        // A map miss here also looks the block's key up among items and caches a BlockItem of that
        // block; vanilla reads only the map filled as block items register.
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
        if (key != null && BuiltInRegistries.ITEM.containsKey(key)) {
            Item item = BuiltInRegistries.ITEM.get(key);
            if (item instanceof BlockItem bi && bi.getBlock() == block) {
                BY_BLOCK.put(block, item);
                return item;
            }
        }
        return Items.AIR;
    }

    /** Default components of this item, keyed by type (read by ItemStack). */
    Map<DataComponentType<?>, Object> defaultComponents() { return components; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentMap components() {
        if (componentMap == null) {
            DataComponentMap.Builder b = DataComponentMap.builder();
            for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) b.set((DataComponentType) e.getKey(), e.getValue());
            componentMap = b.build();
        }
        return componentMap;
    }

    public int getDefaultMaxStackSize() {
        Object v = components.get(DataComponents.MAX_STACK_SIZE);
        return v instanceof Integer i ? i : 1;
    }

    /** Attribute modifiers this item gives where its stacks carry none of their own (armor values for armor). */
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        return ItemAttributeModifiers.EMPTY;
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {}

    @Override
    public Item asItem() { return this; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /**
     * Always 1 here; vanilla takes the speed from the stack's TOOL component.
     */
    public float getDestroySpeed(ItemStack stack, BlockState state) { return 1.0F; }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (player.canEat(food.canAlwaysEat())) {
                player.startUsingItem(hand);
                return InteractionResultHolder.consume(stack);
            }
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? entity.eat(level, stack, food) : stack;
    }

    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }

    public int getBarWidth(ItemStack stack) {
        int max = stack.getMaxDamage();
        // Not clamped as in vanilla, so damage above the maximum goes negative: damage 20 of max
        // 10 gives round(13 − 26) = −13; a max of 0 or less gives 0.
        return max <= 0 ? 0 : Math.round(MAX_BAR_WIDTH - (float) stack.getDamageValue() * MAX_BAR_WIDTH / max);
    }

    public int getBarColor(ItemStack stack) {
        int max = stack.getMaxDamage();
        float f = max <= 0 ? 1F : Math.max(0.0F, (float) (max - stack.getDamageValue()) / max);
        float doubled = f * 2.0F;
        int r = doubled < 1.0F ? 255 : Math.round((2.0F - doubled) * 255);
        int g = doubled < 1.0F ? Math.round(doubled * 255) : 255;
        return r << 16 | g << 8;
    }

    /**
     * Always false here; vanilla asks the stack's TOOL component.
     */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return false; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }

    /** The block the player looks at within reach, with fluids seen as the mode says. */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluidMode, player));
    }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
            if (key == null) return "item.unregistered";
            descriptionId = "item." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId() { return getOrCreateDescriptionId(); }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    @Nullable public final Item getCraftingRemainingItem() { return craftingRemainingItem; }

    public boolean hasCraftingRemainingItem() { return craftingRemainingItem != null; }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}

    public void onCraftedBy(ItemStack stack, Level level, Player player) { onCraftedPostProcess(stack, level); }

    public void onCraftedPostProcess(ItemStack stack, Level level) {}

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? (int) (food.eatSeconds() * 20.0F) : 0;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
            @Nullable @Override public HolderLookup.Provider registries() { return null; }
            @Override public float tickRate() { return 20.0F; }
        };

        @Nullable HolderLookup.Provider registries();
        float tickRate();

        static TooltipContext of(@Nullable Level level) {
            if (level == null) return EMPTY;
            // The tick rate is fixed at 20 here, where vanilla reads the level's tick rate
            // manager.
            return new TooltipContext() {
                @Override public HolderLookup.Provider registries() { return level.registryAccess(); }
                @Override public float tickRate() { return 20.0F; }
            };
        }

        static TooltipContext of(HolderLookup.Provider registries) {
            return new TooltipContext() {
                @Override public HolderLookup.Provider registries() { return registries; }
                @Override public float tickRate() { return 20.0F; }
            };
        }
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        @Nullable Item craftingRemainingItem;

        public Properties() {
            // Vanilla's common defaults also hold empty ATTRIBUTE_MODIFIERS; here that component
            // stays absent until attributes() sets it.
            components.put(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
            components.put(DataComponents.LORE, ItemLore.EMPTY);
            components.put(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            components.put(DataComponents.REPAIR_COST, 0);
            components.put(DataComponents.RARITY, Rarity.COMMON);
        }

        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }

        public Properties fireResistant() { return component(DataComponents.FIRE_RESISTANT, Unit.INSTANCE); }

        /** The attack values of weapons and tools (their classes' createAttributes). */
        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type);
            else components.put(type, value);
            return this;
        }
    }
}
