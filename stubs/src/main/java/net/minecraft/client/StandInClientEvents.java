// Stand-in hooks (not in Minecraft 1.21.1): where the stand-in client reports its ticks, screens and joins,
// so the loader stand-ins can fire their own client events from them.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;

public final class StandInClientEvents {
    private StandInClientEvents() {}

    public static final List<Consumer<Minecraft>> START_CLIENT_TICK = new CopyOnWriteArrayList<>();
    public static final List<Consumer<Minecraft>> END_CLIENT_TICK = new CopyOnWriteArrayList<>();
    public static final List<Consumer<ClientLevel>> START_LEVEL_TICK = new CopyOnWriteArrayList<>();
    public static final List<Consumer<ClientLevel>> END_LEVEL_TICK = new CopyOnWriteArrayList<>();
    /** A client joined a level (after the level and local player are set). */
    public static final List<Consumer<Minecraft>> JOIN = new CopyOnWriteArrayList<>();
    public static final List<Consumer<Minecraft>> DISCONNECT = new CopyOnWriteArrayList<>();
    /** A screen was opened (after its init). */
    public static final List<BiConsumer<Minecraft, Screen>> SCREEN_OPENED = new CopyOnWriteArrayList<>();
    /** Each frame, after the level and before the screen (the HUD's place). */
    public static final List<BiConsumer<GuiGraphics, DeltaTracker>> HUD_RENDER = new CopyOnWriteArrayList<>();
    /** Each frame, after the level's block entities and entities are drawn (pose stack at the camera's view, the camera). */
    public static final List<BiConsumer<PoseStack, Camera>> LEVEL_RENDER = new CopyOnWriteArrayList<>();
}
