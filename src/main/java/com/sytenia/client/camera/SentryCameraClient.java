package com.sytenia.client.camera;

import com.sytenia.Human;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.network.packet.C2SSentryControlPayload;
import com.sytenia.common.network.packet.S2CSentryViewPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Client state of the manual camera-control session. While
 * {@link #isActive()}, the local camera is attached to the turret and every
 * movement input is consumed so the mouse only aims the gun. The control state is
 * streamed to the server as {@link C2SSentryControlPayload}.
 */
public final class SentryCameraClient
{

    /** Mint HUD accent color. */
    private static final int MINT = 0xFF6EF68D;
    /** Dimmed HUD text color. */
    private static final int DIM = 0xFF2E6B3E;

    /** Entity id of the controlled turret; {@code -1} when not controlling. */
    private static int entityId = -1;

    /** Extra attack signal set through {@link #noteAttack(boolean)}; counts as a held attack key. */
    private static boolean attackSignal;

    /**
     * Holds only static state and is never instantiated.
     */
    private SentryCameraClient() {}

    public static boolean isActive()
    {
        return entityId != -1;
    }

    /** Applies a server-authorised view change: attach to the turret, or drop back. */
    public static void handleView(S2CSentryViewPayload payload)
    {
        Minecraft mc = Minecraft.getInstance();
        // An id of -1 from the server ends the session.
        if (payload.entityId() == -1)
        {
            reset(mc);
            return;
        }
        // Stored even if the turret is not loaded here yet; the next tick then ends the session as
        // if the turret were gone.
        entityId = payload.entityId();
        if (mc.level != null && mc.player != null && mc.level.getEntity(entityId) instanceof SentryTurret turret)
        {
            // The player takes the turret's aim first, so control starts from where the gun
            // points.
            mc.player.setYRot(turret.getYRot());
            mc.player.setXRot(turret.getXRot());
            mc.setCameraEntity(turret);
        }
    }

    private static void reset(Minecraft mc)
    {
        entityId = -1;
        attackSignal = false;
        if (mc.player != null)
        {
            mc.setCameraEntity(mc.player);
        }
    }

    /** Sets the extra attack signal. */
    public static void noteAttack(boolean attack)
    {
        attackSignal = attack;
    }

    /**
     * Called once per client tick. Detaches when the turret is gone, keeps the camera on the
     * turret, consumes movement input and streams aim, fire and exit state to the server.
     */
    public static void tick()
    {
        if (!isActive())
        {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null)
        {
            // With no world or player, state is cleared without sending a packet or restoring the
            // camera.
            entityId = -1;
            return;
        }
        if (!(mc.level.getEntity(entityId) instanceof SentryTurret turret) || turret.isRemoved())
        {
            // Turret gone: tell the server to end the session and drop back to the player.
            Human.MOD.networking().sendToServer(new C2SSentryControlPayload(0F, 0F, false, true));
            reset(mc);
            return;
        }
        // Re-attaches if anything else moved the camera away during the session.
        if (mc.getCameraEntity() != turret)
        {
            mc.setCameraEntity(turret);
        }

        // Swallow movement/jump/sprint so the player never moves. Shift is consumed but
        // read first as the manual exit.
        Options options = mc.options;
        KeyMapping[] movement = {options.keyUp, options.keyDown, options.keyLeft, options.keyRight, options.keyJump, options.keySprint};
        for (KeyMapping key : movement) key.setDown(false);
        // Shift must be read before it is cleared below, or the exit would never be seen.
        boolean exit = options.keyShift.isDown();
        options.keyShift.setDown(false);

        // Rotate the turret to the mouse-driven local rotation so the camera
        // (attached to it) renders the local player's view.
        boolean attack = mc.screen == null && (options.keyAttack.isDown() || attackSignal);
        // The player's rotation still follows the mouse; the turret copies it.
        float yaw = mc.player.getYRot();
        float pitch = mc.player.getXRot();
        turret.setYRot(yaw);
        turret.setYHeadRot(yaw);
        turret.setXRot(pitch);
        // Sent every tick while active, even when nothing changed.
        Human.MOD.networking().sendToServer(new C2SSentryControlPayload(yaw, pitch, attack, exit));

        if (exit)
        {
            // Reset comes after the send, so the server still receives exit as true.
            reset(mc); // drop to the player
        }
    }

    /** Draws the targeting reticle + control hints over the 3D view. No-op when idle. */
    public static void renderHud(GuiGraphics graphics)
    {
        if (!isActive())
        {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();

        // Corner brackets.
        int inset = 12;
        int arm = 18;
        corner(graphics, inset, inset, 1, 1, arm);
        // The minus 1 keeps the 1-pixel line inside the edge. With width 320 and an inset of 12, x
        // is 307 and the arm reaches back to 289.
        corner(graphics, width - inset - 1, inset, -1, 1, arm);
        corner(graphics, inset, height - inset - 1, 1, -1, arm);
        corner(graphics, width - inset - 1, height - inset - 1, -1, -1, arm);

        // Center reticle.
        int cx = width / 2;
        int cy = height / 2;
        // Each arm is 6 pixels long and leaves a 3-pixel gap around the centre pixel.
        graphics.fill(cx - 9, cy, cx - 3, cy + 1, MINT);
        graphics.fill(cx + 3, cy, cx + 9, cy + 1, MINT);
        graphics.fill(cx, cy - 9, cx + 1, cy - 3, MINT);
        graphics.fill(cx, cy + 3, cx + 1, cy + 9, MINT);

        Font font = mc.font;
        graphics.drawString(font, Component.translatable("gui.avp_human.sentry.camera.title"), inset + 6, inset + 6, MINT, false);
        graphics.drawString(font, Component.translatable("gui.avp_human.sentry.camera.controls"), inset + 6, height - inset - 14, DIM, false);
    }

    private static void corner(GuiGraphics graphics, int x, int y, int dx, int dy, int arm)
    {
        int x2 = x + dx * arm;
        int y2 = y + dy * arm;
        // Ordering with min and max lets negative directions work, and the plus 1 covers the end
        // pixel. With x 12, dx 1 and arm 18, this fills 12 to 30, which is 19 pixels.
        graphics.fill(Math.min(x, x2), y, Math.max(x, x2) + 1, y + 1, MINT);
        graphics.fill(x, Math.min(y, y2), x + 1, Math.max(y, y2) + 1, MINT);
    }

    /**
     * Holds the controlled turret on the local player's view rotation. The turret's previous
     * rotations are set equal to the current ones so its render interpolation adds no lag.
     */
    public static void applyViewThisFrame()
    {
        if (!isActive())
        {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Unlike tick, a missing turret here only returns; no packet is sent and no state is
        // reset.
        if (mc.level == null || mc.player == null || !(mc.level.getEntity(entityId) instanceof SentryTurret turret) || turret.isRemoved())
        {
            return;
        }
        float yaw = mc.player.getYRot();
        float pitch = mc.player.getXRot();
        turret.setYRot(yaw);
        turret.yRotO = yaw;
        turret.setYHeadRot(yaw);
        turret.yHeadRotO = yaw;
        turret.setXRot(pitch);
        turret.xRotO = pitch;
    }
}
