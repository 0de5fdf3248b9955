package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.common.gameplay.harvest.HarvestGenes;
import com.sytenia.common.network.packet.C2SHarvestPickPayload;
import com.sytenia.common.network.packet.S2COpenHarvestWheelPayload;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * The Harvesting wheel: a pie of the items a tool can take from an entity, one
 * sector per option sent by the server.
 *
 * <p>Picking a sector sends the choice to the server. Number keys change the
 * selected hotbar slot, and movement keys keep driving the player while the
 * wheel is open.</p>
 */
public class HarvestWheelScreen extends Screen {

    /** Outer radius of the whole pie. */
    private static final int OUTER = 92;
    /** Radius of the centre disc; the sectors start just outside it. */
    private static final int INNER = 46;
    /** Angular gap left between sectors so each one reads as its own claim, in degrees. */
    private static final float GAP = 1.5F;
    /** Arc steps per 90 degrees. */
    private static final int ARC_STEPS_PER_90 = 24;

    /** An idle sector: dark green, partly transparent. */
    private static final int PANEL = 0xC009180F;
    /** A hovered sector: a brighter green. */
    private static final int PANEL_HOVER = 0xE023573A;
    /** The centre fill behind the held item. */
    private static final int CENTRE = 0xE009180F;
    /** The hovered sector's accent rim: mint. */
    private static final int MINT = 0xFF6EF68D;
    /** Every other rim, the centre disc's ring and the idle label: mid green. */
    private static final int MID = 0xFF33974F;
    /** Width of the outer accent rim, in pixels. */
    private static final int RIM = 3;

    /** Squared distance the player may stray from the subject before the wheel closes. */
    private static final double RANGE_SQR = 8.0 * 8.0;

    private final int entityId;
    private final InteractionHand hand;
    private final List<ItemStack> options = new ArrayList<>();
    private final HarvestGenes.@Nullable Tool tool;

    private int hovered = -1;

    private HarvestWheelScreen(S2COpenHarvestWheelPayload payload) {
        super(Component.translatable("gui.avp_human.harvest_wheel"));
        this.entityId = payload.entityId();
        // A hand value of 1 means the off hand; any other value means the main hand.
        this.hand = payload.hand() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        // This can be null for an unknown ordinal. tick() then closes the wheel, and clicks send
        // nothing.
        this.tool = HarvestGenes.Tool.byOrdinal(payload.tool());
        // Options arrive as ';'-separated item ids. Ids that fail to parse or are not in the item
        // registry are dropped. Sector indices, including the one sent on a pick, count only the
        // entries kept here.
        for (String path : payload.options().split(";")) {
            ResourceLocation id = ResourceLocation.tryParse(path);
            if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
                this.options.add(new ItemStack(BuiltInRegistries.ITEM.get(id)));
            }
        }
    }

    /** Opens the wheel on the client thread. */
    public static void open(S2COpenHarvestWheelPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        // Defers the screen change to the client thread's task queue instead of calling setScreen
        // from the caller's thread.
        minecraft.execute(() -> minecraft.setScreen(new HarvestWheelScreen(payload)));
    }

    @Override
    protected void init() {
        super.init();
        // Sync the key bindings with the keys actually held, so movement
        // carries on under the wheel.
        KeyMapping.setAll();
    }

    @Override
    public void tick() {
        LocalPlayer client = this.minecraft == null ? null : this.minecraft.player;
        // Closes the wheel when the player switches to a different tool, for instance with the
        // hotbar keys handled in keyPressed.
        if (client == null
                || this.options.isEmpty()
                || this.tool == null
                || HarvestGenes.Tool.of(client.getItemInHand(this.hand)) != this.tool
                // close once the entity is gone or out of range
                || client.level().getEntity(this.entityId) == null
                || client.distanceToSqr(client.level().getEntity(this.entityId)) > RANGE_SQR) {
            this.onClose();
        }
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        final int cx = this.width / 2;
        final int cy = this.height / 2;
        final int count = this.options.size();

        // Updated before the empty check, so hovered stays -1 when there are no options.
        this.hovered = this.hoveredAt(mouseX, mouseY);
        if (count == 0) {
            return;
        }

        // Four options give 90 degrees each. With GAP, sector 0 then spans -88.5 to -1.5 degrees.
        final float size = 360.0F / count;
        final Matrix4f pose = graphics.pose().last().pose();
        final VertexConsumer fill = graphics.bufferSource().getBuffer(RenderType.gui());

        // the centre disc the held item sits on, and its rim
        ring(fill, pose, cx, cy, 0, INNER - 2, 0, 360, CENTRE);
        ring(fill, pose, cx, cy, INNER - 2, INNER, 0, 360, MID);

        for (int i = 0; i < count; i++) {
            // Screen y grows downward, so -90 degrees is straight up and sectors run clockwise
            // from the top.
            final float start = -90.0F + i * size + GAP;
            final float end = -90.0F + (i + 1) * size - GAP;
            final boolean hot = i == this.hovered;
            // the sector body
            ring(fill, pose, cx, cy, INNER + 2, OUTER - RIM, start, end, hot ? PANEL_HOVER : PANEL);
            // the rim, only lit on the sector the cursor holds
            ring(fill, pose, cx, cy, OUTER - RIM, OUTER, start, end, hot ? MINT : MID);
        }
        // Flushes the buffered quads now so that the items and labels drawn next land on top of
        // them.
        graphics.flush();

        for (int i = 0; i < count; i++) {
            final ItemStack option = this.options.get(i);
            final double angle = Math.toRadians(-90.0F + (i + 0.5F) * size);
            // Items sit on the mid radius, (46 + 92) / 2 = 69px from the centre.
            final int x = (int) Math.round(cx + Math.cos(angle) * (INNER + OUTER) / 2.0);
            final int y = (int) Math.round(cy + Math.sin(angle) * (INNER + OUTER) / 2.0);

            final ItemStack stack = option;
            // items drawn 1.5x, with their name beneath
            graphics.pose().pushPose();
            // A 16px item scaled by 1.5 is 24px wide. -12 centres it, and -18 lifts it above the
            // name drawn at y + 8.
            graphics.pose().translate(x - 12.0F, y - 18.0F, 0.0F);
            graphics.pose().scale(1.5F, 1.5F, 1.0F);
            graphics.renderItem(stack, 0, 0);
            graphics.pose().popPose();
            final Component name = option.getHoverName();
            graphics.drawString(this.font, name,
                    x - this.font.width(name) / 2, y + 8, i == this.hovered ? MINT : MID, false);
        }

        // the centre preview: the hovered option, or the tool, drawn 3x
        graphics.pose().pushPose();
        // At 3x the item is 48px, so -24 centres it. z 100 keeps it above the disc.
        graphics.pose().translate(cx - 24.0F, cy - 24.0F, 100.0F);
        graphics.pose().scale(3.0F, 3.0F, 1.0F);
        graphics.renderItem(this.hovered < 0 ? new ItemStack(this.toolItem()) : this.options.get(this.hovered), 0, 0);
        graphics.pose().popPose();

        // the title, inside the top of the centre disc
        graphics.drawString(this.font, this.title,
                cx - this.font.width(this.title) / 2, cy - INNER + 8, MID, false);
    }

    /**
     * Fills the annular sector between two radii from start to end degrees with
     * quads, stepped finely enough to hide the flat chords.
     */
    private static void ring(VertexConsumer fill, Matrix4f pose, int cx, int cy,
                             float innerR, float outerR, float startDeg, float endDeg, int argb) {
        // Steps scale with the arc: 90 degrees gives 24, a full disc gives 96, and an 87-degree
        // sector gives 23. Tiny arcs still get 2 steps.
        final int steps = Math.max(2, Math.round((endDeg - startDeg) / 90.0F * ARC_STEPS_PER_90));
        for (int step = 0; step < steps; step++) {
            final double angle0 = Math.toRadians(startDeg + (endDeg - startDeg) * step / steps);
            final double angle1 = Math.toRadians(startDeg + (endDeg - startDeg) * (step + 1) / steps);
            final float cos0 = (float) Math.cos(angle0);
            final float sin0 = (float) Math.sin(angle0);
            final float cos1 = (float) Math.cos(angle1);
            final float sin1 = (float) Math.sin(angle1);
            // Each step emits one quad in the order inner start, inner end, outer end, outer
            // start.
            fill.addVertex(pose, cx + cos0 * innerR, cy + sin0 * innerR, 0).setColor(argb);
            fill.addVertex(pose, cx + cos1 * innerR, cy + sin1 * innerR, 0).setColor(argb);
            fill.addVertex(pose, cx + cos1 * outerR, cy + sin1 * outerR, 0).setColor(argb);
            fill.addVertex(pose, cx + cos0 * outerR, cy + sin0 * outerR, 0).setColor(argb);
        }
    }

    @Override
    public void renderBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // no dim and no blur: the world stays visible behind the wheel
    }

    /** The item shown in the centre while no sector is hovered. */
    private Item toolItem() {
        if (this.tool == null) {
            return Items.BUCKET;
        }
        return switch (this.tool) {
            case BUCKET, EGGS -> Items.BUCKET;
            case BOWL -> Items.BOWL;
            case SHEARS -> Items.SHEARS;
            case BRUSH -> Items.BRUSH;
        };
    }

    /** @return the sector under the cursor, or {@code -1} inside the centre disc or with no options */
    private int hoveredAt(double mouseX, double mouseY) {
        final int count = this.options.size();
        final double dx = mouseX - this.width / 2.0;
        final double dy = mouseY - this.height / 2.0;
        // 46 is INNER, so the centre disc picks nothing. Past the outer rim, and inside the gaps,
        // a sector is still picked.
        if (count == 0 || dx * dx + dy * dy < 46.0 * 46.0) {
            return -1;
        }
        // The +90 makes 0 point straight up, matching the -90 start used in render, and the next
        // line folds the angle into [0, 360).
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90.0;
        angle = ((angle % 360.0) + 360.0) % 360.0;
        // Clamps an angle that rounds up to 360 back to the last sector.
        return Math.min(count - 1, (int) (angle / (360.0 / count)));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A right click closes the wheel without sending a pick.
        if (button == InputConstants.MOUSE_BUTTON_RIGHT) {
            this.onClose();
            return true;
        }

        final int picked = this.hoveredAt(mouseX, mouseY);
        if (button == InputConstants.MOUSE_BUTTON_LEFT && picked >= 0 && this.tool != null) {
            Human.MOD.networking().sendToServer(
                    new C2SHarvestPickPayload(this.entityId, this.tool.ordinal(), picked, this.hand.ordinal()));
            if (this.minecraft != null) {
                this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            }
            this.onClose();
        }
        // any other click is swallowed and the wheel stays open
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        Minecraft minecraft = this.minecraft;
        if (minecraft != null && minecraft.player != null) {
            Options settings = minecraft.options;
            // number keys change the selected hotbar slot, as they would without the wheel
            for (int slot = 0; slot < settings.keyHotbarSlots.length; slot++) {
                if (settings.keyHotbarSlots[slot].matches(keyCode, scanCode)) {
                    // If the new slot holds another tool, the next tick closes the wheel.
                    minecraft.player.getInventory().selected = slot;
                    return true;
                }
            }
            // movement keys are passed to the bindings so the player keeps
            // moving while the wheel is open
            if (this.isMovementKey(keyCode, scanCode)) {
                // Marks the binding as held. keyReleased clears it, so a release seen elsewhere
                // would leave the player moving.
                KeyMapping.set(InputConstants.getKey(keyCode, scanCode), true);
                return true;
            }
        }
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

    /** Whether the key is one of the movement bindings. */
    private boolean isMovementKey(int keyCode, int scanCode) {
        if (this.minecraft == null) {
            return false;
        }
        Options settings = this.minecraft.options;
        for (KeyMapping key : new KeyMapping[]{settings.keyUp, settings.keyDown, settings.keyLeft,
                settings.keyRight, settings.keyJump, settings.keyShift, settings.keySprint}) {
            if (key.matches(keyCode, scanCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing keeps the world ticking, so the range and entity checks in tick() keep
        // running.
        return false;
    }
}
