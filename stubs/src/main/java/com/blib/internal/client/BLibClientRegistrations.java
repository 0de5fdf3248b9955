// Stand-in for BLib's internal client registration lists: only what this project calls.
package com.blib.internal.client;

import com.blib.api.client.render.v1.armor.AzArmorRenderer;
import com.blib.api.client.render.v1.item.AzItemRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * What mods registered for the client through BLib. Registrations are kept as suppliers and
 * resolved when the client stand-in asks (after the registries are filled); renderers are made on
 * first use and kept.
 */
public final class BLibClientRegistrations {
    private BLibClientRegistrations() {}

    public record MenuScreen(Supplier<? extends MenuType<?>> menu, Object constructor) {}
    public record BlockEntityRenderer(Supplier<? extends BlockEntityType<?>> type, Object provider) {}
    public record EntityRenderer(Supplier<? extends EntityType<?>> type, Object provider) {}
    public record RenderLayer(Supplier<? extends Block> block, RenderType type) {}
    public record ItemColorEntry(ItemColor color, List<? extends Supplier<? extends Item>> items) {}

    private static final List<MenuScreen> MENU_SCREENS = new ArrayList<>();
    private static final List<BlockEntityRenderer> BLOCK_ENTITY_RENDERERS = new ArrayList<>();
    private static final List<EntityRenderer> ENTITY_RENDERERS = new ArrayList<>();
    private static final List<RenderLayer> RENDER_LAYERS = new ArrayList<>();
    private static final List<ItemColorEntry> ITEM_COLORS = new ArrayList<>();
    private static final Map<Supplier<? extends Item>, Function<Item, ? extends Supplier<? extends AzItemRenderer>>> ITEM_RENDERER_FACTORIES = new LinkedHashMap<>();
    private static final Map<Item, AzItemRenderer> ITEM_RENDERERS = new LinkedHashMap<>();
    private static final Map<Supplier<? extends Item>, Supplier<? extends AzArmorRenderer>> ARMOR_RENDERER_FACTORIES = new LinkedHashMap<>();
    private static final Map<Item, AzArmorRenderer> ARMOR_RENDERERS = new LinkedHashMap<>();

    public static synchronized void addMenuScreen(MenuScreen entry) { MENU_SCREENS.add(entry); }
    public static synchronized void addBlockEntityRenderer(BlockEntityRenderer entry) { BLOCK_ENTITY_RENDERERS.add(entry); }
    public static synchronized void addEntityRenderer(EntityRenderer entry) { ENTITY_RENDERERS.add(entry); }
    public static synchronized void addRenderLayer(RenderLayer entry) { RENDER_LAYERS.add(entry); }
    public static synchronized void addItemColor(ItemColorEntry entry) { ITEM_COLORS.add(entry); }

    public static synchronized void addItemRenderer(Supplier<? extends Item> item,
                                                    Function<Item, ? extends Supplier<? extends AzItemRenderer>> factory) {
        ITEM_RENDERER_FACTORIES.put(item, factory);
    }

    public static synchronized void addArmorRenderer(Supplier<? extends Item> item, Supplier<? extends AzArmorRenderer> factory) {
        ARMOR_RENDERER_FACTORIES.put(item, factory);
    }

    public static synchronized List<MenuScreen> menuScreens() { return Collections.unmodifiableList(new ArrayList<>(MENU_SCREENS)); }
    public static synchronized List<BlockEntityRenderer> blockEntityRenderers() { return Collections.unmodifiableList(new ArrayList<>(BLOCK_ENTITY_RENDERERS)); }
    public static synchronized List<EntityRenderer> entityRenderers() { return Collections.unmodifiableList(new ArrayList<>(ENTITY_RENDERERS)); }

    /** The item renderer of an item, made on first use; null when none is registered. */
    public static synchronized AzItemRenderer itemRenderer(Item item) {
        AzItemRenderer made = ITEM_RENDERERS.get(item);
        if (made != null) return made;
        for (Map.Entry<Supplier<? extends Item>, Function<Item, ? extends Supplier<? extends AzItemRenderer>>> entry : ITEM_RENDERER_FACTORIES.entrySet()) {
            if (entry.getKey().get() == item) {
                made = entry.getValue().apply(item).get();
                ITEM_RENDERERS.put(item, made);
                return made;
            }
        }
        return null;
    }

    /** The armour renderer of an item, made on first use; null when none is registered. */
    public static synchronized AzArmorRenderer armorRenderer(Item item) {
        AzArmorRenderer made = ARMOR_RENDERERS.get(item);
        if (made != null) return made;
        for (Map.Entry<Supplier<? extends Item>, Supplier<? extends AzArmorRenderer>> entry : ARMOR_RENDERER_FACTORIES.entrySet()) {
            if (entry.getKey().get() == item) {
                made = entry.getValue().get();
                ARMOR_RENDERERS.put(item, made);
                return made;
            }
        }
        return null;
    }

}
