// Stand-in for Fabric API's HudRenderCallback: only what this project calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

/** Fired by the stand-in client each frame, where the HUD is drawn (StandInHooks.hudRender). */
@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class, listeners -> (graphics, deltaTracker) -> {
        for (HudRenderCallback listener : listeners) listener.onHudRender(graphics, deltaTracker);
    });

    void onHudRender(GuiGraphics drawContext, DeltaTracker tickCounter);
}
