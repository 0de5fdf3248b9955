// Stand-in for Minecraft 1.21.1's MenuScreens: only what this project calls.
package net.minecraft.client.gui.screens;

import com.blib.internal.client.BLibClientRegistrations;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** The screen constructors by menu type (registered here, through BLib, or through NeoForge's event). */
public final class MenuScreens {
    private MenuScreens() {}

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    public static synchronized <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.put(type, constructor) != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    public static synchronized ScreenConstructor<?, ?> getConstructor(MenuType<?> type) {
        ScreenConstructor<?, ?> found = SCREENS.get(type);
        if (found != null) return found;
        // The game reads only its own map; these BLib and event fallbacks are the stub's.
        for (BLibClientRegistrations.MenuScreen entry : BLibClientRegistrations.menuScreens()) {
            if (entry.menu().get() == type && entry.constructor() instanceof ScreenConstructor<?, ?> c) return c;
        }
        return RegisterMenuScreensEvent.registered().get(type);
    }

    /** Makes the screen for a menu (stand-in: the menu object is shared with the server). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen create(AbstractContainerMenu menu, Minecraft minecraft, Inventory inventory, Component title) {
        // The game's create builds the menu itself and opens the screen; this stub opens nothing
        // and returns the screen, or null.
        ScreenConstructor constructor = getConstructor(menu.getType());
        if (constructor == null) return null;
        return constructor.create(menu, inventory, title);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);

    }
}
