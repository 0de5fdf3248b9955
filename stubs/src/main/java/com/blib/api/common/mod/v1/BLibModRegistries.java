// Stand-in for BLib's per-mod registries access: only what this project calls.
package com.blib.api.common.mod.v1;

import com.blib.api.client.render.v1.armor.AzArmorRenderer;
import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.blib.api.common.registry.v1.impl.BLibCommandRegistry;
import com.blib.api.common.registry.v1.impl.BLibCompostableRegistry;
import com.blib.api.common.registry.v1.impl.BLibNetworkRegistry;
import com.blib.api.common.registry.v1.impl.BLibReloadListenerRegistry;
import com.blib.internal.client.BLibClientRegistrations;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Registry;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The registries of one mod: Minecraft registries under the mod's namespace, and BLib's own. */
public final class BLibModRegistries {
    private final String namespace;
    private final List<BLibRegistry<?>> registries = new ArrayList<>();

    BLibModRegistries(String namespace) {
        this.namespace = namespace;
    }

    public synchronized <T> BLibRegistry<T> create(Registry<T> registry) {
        BLibRegistry<T> created = new BLibRegistry<>(namespace, registry);
        registries.add(created);
        return created;
    }

    /** Every holder this mod declared for the given Minecraft registry, in declaration order. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<BLibHolder<? extends T>> getAllHolders(Registry<T> registry) {
        List<BLibHolder<? extends T>> all = new ArrayList<>();
        for (BLibRegistry<?> created : registries) {
            if (created.registry() == registry) all.addAll(((BLibRegistry<T>) created).getHolders());
        }
        return all;
    }

    public BLibNetworkRegistry createNetworkRegistry() {
        return new BLibNetworkRegistry();
    }

    public BLibCompostableRegistry createCompostableRegistry() {
        return new BLibCompostableRegistry();
    }

    public BLibCommandRegistry createCommandRegistry() {
        return new BLibCommandRegistry();
    }

    public BLibReloadListenerRegistry createReloadListenerRegistry() {
        return new BLibReloadListenerRegistry(namespace);
    }

    // Client side: kept in BLibClientRegistrations for the client stand-in.

    public <M extends AbstractContainerMenu, S extends Screen & MenuAccess<M>> void registerMenuScreen(
            Supplier<MenuType<M>> menu, MenuScreens.ScreenConstructor<M, S> constructor) {
        BLibClientRegistrations.addMenuScreen(new BLibClientRegistrations.MenuScreen(menu, constructor));
    }

    public <E extends BlockEntity> void registerBlockEntityRenderer(
            Supplier<BlockEntityType<E>> type, BlockEntityRendererProvider<E> provider) {
        BLibClientRegistrations.addBlockEntityRenderer(new BLibClientRegistrations.BlockEntityRenderer(type, provider));
    }

    public <E extends Entity> void registerEntityRenderer(
            Supplier<? extends EntityType<? extends E>> type, EntityRendererProvider<E> provider) {
        BLibClientRegistrations.addEntityRenderer(new BLibClientRegistrations.EntityRenderer(type, provider));
    }

    public void registerItemRenderer(Supplier<? extends Item> item, Function<Item, ? extends Supplier<? extends AzItemRenderer>> factory) {
        BLibClientRegistrations.addItemRenderer(item, factory);
    }

    public void registerArmorRenderer(Supplier<? extends AzArmorRenderer> factory, List<? extends Supplier<? extends Item>> items) {
        for (Supplier<? extends Item> item : items) BLibClientRegistrations.addArmorRenderer(item, factory);
    }

    public void registerBlockRenderLayer(Supplier<? extends Block> block, RenderType type) {
        BLibClientRegistrations.addRenderLayer(new BLibClientRegistrations.RenderLayer(block, type));
    }

    public void registerItemColor(ItemColor color, List<? extends Supplier<? extends Item>> items) {
        BLibClientRegistrations.addItemColor(new BLibClientRegistrations.ItemColorEntry(color, List.copyOf(items)));
    }
}
