package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.common.gameplay.item.gun.chem.ChemThrowerReloading;
import com.sytenia.common.gameplay.vapor.VaporKind;
import com.sytenia.common.network.packet.C2SChemReloadPayload;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Radial ammo picker for the chem thrower: one slice per vapor kind that can be loaded,
 * with a preview of the held gun at the centre.
 *
 * <p>Selecting sends {@link C2SChemReloadPayload} and closes. The wheel also closes once
 * there is nothing left to choose.
 */
public class ChemWheelScreen extends Screen {

    // Ring radii, in pixels.
    private static final int OUTER = 92;
    private static final int INNER = 46;
    /** Gap between segments, in degrees. */
    private static final float GAP = 1.5F;
    /** Arc subdivisions per 90 degrees. */
    private static final int ARC_STEPS_PER_90 = 24;
    private static final int PANEL = 0xC009180F;
    private static final int PANEL_HOVER = 0xE023573A;

    private List<VaporKind> kinds = new ArrayList<>();
    /** Kind under the mouse, updated each frame in {@link #render}; the gun preview reads it. */
    private @Nullable VaporKind hovered;
    private boolean picked;

    public ChemWheelScreen() {
        super(Component.translatable("gui.avp_human.chem_thrower.ammo"));
    }

    @Override
    protected void init() {
        super.init();
        // Filled here so the first frame already has slices, before the first tick runs.
        this.refreshKinds();
        // Re-sync key mappings with the keys that are physically held.
        KeyMapping.setAll();
    }

    private void refreshKinds() {
        LocalPlayer player = this.minecraft == null ? null : this.minecraft.player;
        this.kinds = player == null ? new ArrayList<>()
                : new ArrayList<>(ChemThrowerReloading.choiceKinds(player));
    }

    @Override
    public void tick() {
        // Close once the main hand no longer holds an unloaded chem thrower,
        // or once nothing is left to choose.
        LocalPlayer player = this.minecraft == null ? null : this.minecraft.player;
        if (player == null || !ChemThrowerReloading.isChemThrower(player.getMainHandItem())
                || ChemThrowerReloading.onGun(player.getMainHandItem()) != null) {
            // Returning skips refreshing the kinds for a wheel that is already closing.
            this.onClose();
            return;
        }
        this.refreshKinds();
        if (this.kinds.isEmpty()) this.onClose();
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int cx = this.width / 2;
        int cy = this.height / 2;
        int n = this.kinds.size();
        // Updated before the empty check, so it is null whenever there are no kinds.
        this.hovered = this.hoveredAt(mouseX, mouseY);
        if (n == 0) return;
        // Slices start straight up at -90 degrees and run clockwise. With 4 kinds, slice 0 spans
        // -88.5 to -1.5 once the gap is taken off.
        float step = 360F / n;

        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer buffer = graphics.bufferSource().getBuffer(RenderType.gui());
        // Centre disc and its rim.
        ring(buffer, pose, cx, cy, 0, 44, 0, 360, CENTRE);
        ring(buffer, pose, cx, cy, 44, 46, 0, 360, MID);
        for (int i = 0; i < n; i++) {
            float a0 = -90F + i * step + GAP;
            float a1 = -90F + (i + 1) * step - GAP;
            boolean hover = this.kinds.get(i) == this.hovered;
            ring(buffer, pose, cx, cy, 48, 89, a0, a1, hover ? PANEL_HOVER : PANEL);
            ring(buffer, pose, cx, cy, 89, 92, a0, a1, hover ? MINT : MID);
        }
        // The quads are flushed now so they end up below the item icons and text drawn next.
        graphics.flush();

        for (int i = 0; i < n; i++) {
            VaporKind kind = this.kinds.get(i);
            double mid = Math.toRadians(-90F + (i + 0.5F) * step);
            // 69 is roughly the middle of the 48 to 89 slice body.
            int radius = 69;
            int tx = cx + (int) Math.round(Math.cos(mid) * radius);
            int ty = cy + (int) Math.round(Math.sin(mid) * radius);
            graphics.pose().pushPose();
            // At 1.5 scale the 16 px icon becomes 24 px. The -12 centres it horizontally, and it
            // ends 6 px below ty, leaving 2 px above the name at ty + 8.
            graphics.pose().translate(tx - 12, ty - 18, 0);
            graphics.pose().scale(1.5F, 1.5F, 1.0F);
            graphics.renderItem(new ItemStack(kind.tank()), 0, 0);
            graphics.pose().popPose();
            MutableComponent name = Component.translatable(kind.translationKey());
            graphics.drawString(this.font, name, tx - this.font.width(name) / 2, ty + 8,
                    kind == this.hovered ? MINT : MID, false);
        }

        // Preview of the held gun at the centre.
        this.drawGun(graphics, cx, cy);
        // The title sits at cy - 38, above the gun preview, which starts at cy - 24.
        graphics.drawString(this.font, this.title, cx - this.font.width(this.title) / 2, cy - INNER + 8,
                MID, false);
    }

    /**
     * Draws the held gun large at the centre, dressed as if the hovered type were already
     * loaded, or empty when nothing is hovered. Works on a copy, so the real stack is untouched.
     */
    private void drawGun(GuiGraphics graphics, int cx, int cy) {
        LocalPlayer player = this.minecraft == null ? null : this.minecraft.player;
        if (player == null) return;
        ItemStack gun = player.getMainHandItem().copy();
        gun.set(HumanDataComponents.CHEM_PREVIOUS_VAPOR.get(), "");
        if (this.hovered != null) {
            gun.set(HumanDataComponents.AMMUNITION.get(), 1);
            gun.set(HumanDataComponents.CHEM_VAPOR.get(), this.hovered.id());
        } else {
            gun.set(HumanDataComponents.AMMUNITION.get(), 0);
        }
        graphics.pose().pushPose();
        // At 3x scale the icon is 48 px, so offsetting by 24 centres it. The z of 100 lifts it
        // over the slice quads.
        graphics.pose().translate(cx - 24, cy - 24, 100);
        graphics.pose().scale(3.0F, 3.0F, 1.0F);
        graphics.renderItem(gun, 0, 0);
        graphics.pose().popPose();
    }

    /**
     * One flat-shaded annular segment, drawn as quads on the gui buffer.
     */
    private static void ring(VertexConsumer buffer, Matrix4f pose, int cx, int cy,
            float inner, float outer, float a0, float a1, int colour) {
        // Quad count scales with the arc. A full circle takes 360 / 90 * 24 = 96 and a 117 degree
        // slice takes 31; there are never fewer than 2.
        int steps = Math.max(2, Math.round((a1 - a0) / 90F * ARC_STEPS_PER_90));
        for (int i = 0; i < steps; i++) {
            double t0 = Math.toRadians(a0 + (a1 - a0) * i / steps);
            double t1 = Math.toRadians(a0 + (a1 - a0) * (i + 1) / steps);
            float c0 = (float) Math.cos(t0);
            float s0 = (float) Math.sin(t0);
            float c1 = (float) Math.cos(t1);
            float s1 = (float) Math.sin(t1);
            // Each quad runs inner a0, inner a1, outer a1, outer a0, matching the quad mode of the
            // gui render type.
            buffer.addVertex(pose, cx + c0 * inner, cy + s0 * inner, 0).setColor(colour);
            buffer.addVertex(pose, cx + c1 * inner, cy + s1 * inner, 0).setColor(colour);
            buffer.addVertex(pose, cx + c1 * outer, cy + s1 * outer, 0).setColor(colour);
            buffer.addVertex(pose, cx + c0 * outer, cy + s0 * outer, 0).setColor(colour);
        }
    }

    @Override
    public void renderBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No background: the world stays visible behind the wheel.
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The kind whose slice is under the mouse, or null inside the centre disc. */
    private @Nullable VaporKind hoveredAt(double mouseX, double mouseY) {
        int n = this.kinds.size();
        double dx = mouseX - this.width / 2.0;
        double dy = mouseY - this.height / 2.0;
        // Within radius 46 (the centre disc plus its rim) nothing is hovered. There is no outer
        // limit, so points past the ring still pick a slice.
        if (n == 0 || dx * dx + dy * dy < INNER * INNER) return null;
        // Angle measured clockwise from straight up, matching the slice layout.
        double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 90.0;
        // Java's % keeps the sign of the dividend, so this folds the result into 0 to 360; for
        // example -30 becomes 330.
        degrees = ((degrees % 360.0) + 360.0) % 360.0;
        // With 4 kinds, 135 degrees gives 135 / 90 = 1, so slice 1. The min keeps a result that
        // rounds to exactly 360 from indexing past the end. The gaps between slices still map to
        // whichever slice the angle falls in.
        return this.kinds.get(Math.min(n - 1, (int) (degrees / (360.0 / n))));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Closes without sending a choice.
        if (button == 1) {
            // Right click closes the wheel.
            this.onClose();
            return true;
        }
        VaporKind hovered = this.hoveredAt(mouseX, mouseY);
        if (button == 0 && hovered != null) {
            this.picked = true;
            // The kind is sent by ordinal, so the payload depends on VaporKind's declaration order
            // matching on both sides.
            Human.MOD.networking().sendToServer(new C2SChemReloadPayload(hovered.ordinal()));
            if (this.minecraft != null) {
                this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.UI_BUTTON_CLICK, 1.0F));
            }
            this.onClose();
        }
        // Clicks never fall through to the screen.
        return true;
    }

    // While the wheel is open, scrolling and hotbar keys change the selected slot,
    // and movement keys keep working.
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        LocalPlayer player = this.minecraft == null ? null : this.minecraft.player;
        if (player != null && scrollY != 0) {
            Inventory inventory = player.getInventory();
            // A positive scroll moves one slot left, and floorMod wraps within the nine hotbar
            // slots, so slot 0 goes to 8. If the new slot holds anything but an unloaded chem
            // thrower, the next tick closes the wheel.
            inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(scrollY), 9);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (this.minecraft != null && this.minecraft.player != null) {
            Options options = this.minecraft.options;
            for (int i = 0; i < options.keyHotbarSlots.length; i++) {
                if (options.keyHotbarSlots[i].matches(keyCode, scanCode)) {
                    // Selects that slot directly; like scrolling, this can close the wheel on the
                    // next tick.
                    this.minecraft.player.getInventory().selected = i;
                    return true;
                }
            }
            // Movement keys are passed on to their mappings.
            if (this.isMovementKey(keyCode, scanCode)) {
                // Press and release are forwarded separately, so a held movement key keeps acting
                // while the wheel is open.
                KeyMapping.set(InputConstants.getKey(keyCode, scanCode), true);
                return true;
            }
        }
        // Every other key, including Escape, gets the default handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (this.isMovementKey(keyCode, scanCode)) {
            KeyMapping.set(InputConstants.getKey(keyCode, scanCode), false);
            return true;
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    private boolean isMovementKey(int keyCode, int scanCode) {
        if (this.minecraft == null) return false;
        Options o = this.minecraft.options;
        for (KeyMapping key : new KeyMapping[]{o.keyUp,
                o.keyDown, o.keyLeft, o.keyRight, o.keyJump, o.keyShift, o.keySprint}) {
            if (key.matches(keyCode, scanCode)) return true;
        }
        return false;
    }

    // Palette.
    private static final int MINT = 0xFF6EF68D;
    private static final int MID = 0xFF33974F;
    private static final int CENTRE = 0xE009180F;
}
