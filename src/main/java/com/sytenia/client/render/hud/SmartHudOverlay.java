package com.sytenia.client.render.hud;

import com.sytenia.client.config.HumanClientConfig;
import com.sytenia.client.render.CameraMatrices;
import com.sytenia.client.targeting.SmartTargetingClient;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.item.gun.GunConfig;
import com.sytenia.common.gameplay.item.gun.GunHeat;
import com.sytenia.common.gameplay.item.gun.GunHeatProfile;
import com.sytenia.common.gameplay.item.gun.targeting.GunTargetingProfile;
import com.sytenia.common.gameplay.item.gun.targeting.SmartTargeting;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/**
 * Smart-gun HUD: a corner-bracket frame that slides in while the HUD boots, tick scales on both
 * sides, boxes around projected contacts, a lock circle around the target, and side panels for
 * weapon heat, ammunition and target status.
 * <p>
 * State is driven by {@link SmartHudState} and {@link SmartTargetingClient}.
 */
public final class SmartHudOverlay {
    // Primary accent; heat warning amber and critical red; amber once locked.
    private static final int COLOR_PRIMARY = 0x11B852;
    private static final int COLOR_HEAT_WARN = 0xFFB347;
    private static final int COLOR_HEAT_CRITICAL = 0xFF4A4A;
    private static final int COLOR_LOCK = 0xFFB347;
    private static final int BOX_MIN_HALF_WIDTH = 6;
    private static final int BOX_MIN_HALF_HEIGHT = 8;
    private static final int CORNER_ARM = 20;
    private static final int CORNER_STEP = 4; // chamfer steps
    private static final int SCALE_GAP = 16;
    private static final int ACCENT_GAP = 10;
    private static final int PANEL_WIDTH = 84;
    private static final int GAUGE_WIDTH = 44;
    // The target-status panel sits at 40% of the frame height on the right; the control hints sit 46 units lower.
    private static final float TARGET_PANEL_VERTICAL_ANCHOR = 0.40F;
    private static final int HINT_BLOCK_OFFSET = 46;
    private static final float TEXT_SCALE = 0.5F;

    public static void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Drawn only in first person with the GUI shown.
        if (player == null || !minecraft.options.getCameraType().isFirstPerson() || minecraft.options.hideGui) {
            return;
        }

        ItemStack heldStack = player.getMainHandItem();
        // Ticked before the profile check, so the state sees every held stack, including items
        // without a targeting profile.
        SmartHudState.tick(heldStack);

        GunTargetingProfile profile = SmartTargeting.resolve(heldStack);
        if (profile == null) {
            return;
        }
        // This runs before the alpha check, so the boot sound plays even while the frame is still
        // invisible at boot start.
        playBootSoundIfPowering(minecraft, player, profile);

        float bootProgress = SmartHudState.bootProgress(HumanClientConfig.smartHudBootAnimation());
        // The overheat flicker multiplies the boot fade.
        float alpha = overlayAlpha(heldStack) * bootProgress;
        // Near-zero alpha skips all drawing, as at the very start of the boot.
        if (alpha <= 0.02F) {
            return;
        }

        SmartHudLayout layout = SmartHudLayout.of(profile, guiGraphics.guiWidth(), guiGraphics.guiHeight());
        int frameLeft = layout.left();
        int frameRight = layout.right();
        int frameTop = layout.top();
        int frameBottom = layout.bottom();

        // Draw order sets layering: frame, accents and scales first, then contact boxes, then the
        // text panels on top.
        renderFrame(guiGraphics, frameLeft, frameTop, frameRight, frameBottom, bootProgress, alpha);
        renderAccentLines(guiGraphics, frameLeft, frameTop, frameRight, frameBottom, alpha);
        renderTickScales(guiGraphics, frameLeft, frameTop, frameRight, frameBottom, bootProgress, alpha, profile);
        renderContacts(guiGraphics, minecraft, profile, layout, alpha);
        renderPanels(guiGraphics, minecraft, player, heldStack, profile, frameLeft, frameTop, alpha);
        renderTargetPanel(guiGraphics, minecraft, frameRight, frameTop, frameBottom, alpha);
        renderControlHints(guiGraphics, minecraft, frameRight, frameTop, frameBottom, alpha);
    }

    /**
     * Dim boxes around every projected contact inside the frame; the chosen target gets a
     * brighter, chased box and the lock circle.
     */
    private static void renderContacts(GuiGraphics guiGraphics, Minecraft minecraft, GunTargetingProfile profile,
                                       SmartHudLayout frame, float alpha) {
        int guiWidth = guiGraphics.guiWidth();
        int guiHeight = guiGraphics.guiHeight();
        LivingEntity target = SmartTargetingClient.target();

        for (LivingEntity entity : SmartTargetingClient.contacts()) {
            if (entity == target) {
                continue; // the target gets the bright treatment below
            }
            float[] box = projectBox(entity, guiWidth, guiHeight);
            // Only the box centre is tested, so a contact near the edge can have brackets reaching
            // past the frame.
            if (box != null && frame.contains(box[0], box[1])) {
                drawBracketBox(guiGraphics, box, color(COLOR_PRIMARY, alpha * 0.55F), false);
            }
        }

        if (target == null) {
            // Chase state is dropped whenever there is no target.
            SmartHudState.clearBoxChase();
            return;
        }
        // The target skips the frame test and is drawn wherever it projects.
        float[] box = projectBox(target, guiWidth, guiHeight);
        // A target that does not project returns without clearing the chase, unlike the no-target
        // case.
        if (box == null) {
            return;
        }
        float[] chased = SmartHudState.chaseBox(box);
        boolean locked = SmartTargetingClient.isLocked();
        float lockProgress = SmartTargetingClient.lockProgress(profile);
        drawBracketBox(guiGraphics, chased, color(locked ? COLOR_LOCK : COLOR_PRIMARY, alpha), true);
        drawLockCircle(guiGraphics, chased[0], chased[1], lockProgress, locked, alpha);
    }

    /**
     * Entity → screen box as {@code {centerX, centerY, halfWidth, halfHeight}}, or null when the
     * centre of mass does not project. The half sizes come from the projected top and side of the
     * hitbox, with a minimum size.
     */
    private static float @Nullable [] projectBox(LivingEntity entity, int guiWidth, int guiHeight) {
        // Only the centre must project. A failed top or side projection falls back to the minimum
        // half size.
        float[] centre = CameraMatrices.project(SmartTargetingClient.centerOfMass(entity), guiWidth, guiHeight);
        if (centre == null) {
            return null;
        }
        // Top is measured from the entity's feet plus its height, while the box is centred on the
        // centre of mass. halfHeight is therefore the centre-to-top distance, mirrored downward.
        float[] top = CameraMatrices.project(
                entity.position().add(0.0D, entity.getBbHeight(), 0.0D), guiWidth, guiHeight);
        // The half-width offset runs along world X only, so its projected length shrinks as the
        // view turns toward the X axis. The minimum half width then holds the box open.
        float[] wide = CameraMatrices.project(
                SmartTargetingClient.centerOfMass(entity).add(entity.getBbWidth() * 0.5D, 0.0D, 0.0D),
                guiWidth, guiHeight);
        // The minimum half sizes keep every box at least 12 px wide and 16 px tall.
        float halfHeight = top == null ? BOX_MIN_HALF_HEIGHT : Math.max(BOX_MIN_HALF_HEIGHT, Math.abs(centre[1] - top[1]));
        float halfWidth = wide == null ? BOX_MIN_HALF_WIDTH : Math.max(BOX_MIN_HALF_WIDTH, Math.abs(centre[0] - wide[0]));
        return new float[]{centre[0], centre[1], halfWidth, halfHeight};
    }

    /**
     * Four L-shaped corner brackets around the box; emphasised boxes get longer arms.
     */
    private static void drawBracketBox(GuiGraphics guiGraphics, float[] box, int color, boolean bright) {
        int left = Math.round(box[0] - box[2]);
        int right = Math.round(box[0] + box[2]);
        int top = Math.round(box[1] - box[3]);
        int bottom = Math.round(box[1] + box[3]);
        // Arm length is a share of the shorter side, at least 3 px. A 12 by 16 box gives 3 px dim
        // or 4 px bright.
        int arm = Math.max(3, Math.round(Math.min(right - left, bottom - top) * (bright ? 0.34F : 0.26F)));
        // Top corners.
        guiGraphics.fill(left, top, left + arm, top + 1, color);
        guiGraphics.fill(left, top, left + 1, top + arm, color);
        guiGraphics.fill(right - arm, top, right, top + 1, color);
        guiGraphics.fill(right - 1, top, right, top + arm, color);
        // Bottom corners.
        guiGraphics.fill(left, bottom - 1, left + arm, bottom, color);
        guiGraphics.fill(left, bottom - arm, left + 1, bottom, color);
        guiGraphics.fill(right - arm, bottom - 1, right, bottom, color);
        guiGraphics.fill(right - 1, bottom - arm, right, bottom, color);
    }

    /**
     * A dotted circle around the chased target box that draws itself clockwise from the top as
     * lock progress grows, amber once locked.
     */
    private static void drawLockCircle(GuiGraphics guiGraphics, float centerX, float centerY,
                                       float lockProgress, boolean locked, float alpha) {
        if (lockProgress <= 0.0F) {
            return;
        }
        float radius = 9.0F;
        // With the fixed 9 px radius this is 54 dots, one every 6.67 degrees. drawn is that count
        // scaled by the clamped lock progress.
        int segments = Math.max(24, Math.round(radius * 6.0F));
        int drawn = Math.round(segments * Mth.clamp(lockProgress, 0.0F, 1.0F));
        int color = color(locked ? COLOR_LOCK : COLOR_PRIMARY, alpha);
        for (int i = 0; i < drawn; i++) {
            // Angles start at -π/2, the top. Screen y grows downward, so increasing angles run
            // clockwise.
            float angle = (float) (-Math.PI / 2.0D + 2.0D * Math.PI * i / segments);
            int x = Math.round(centerX + Mth.cos(angle) * radius);
            int y = Math.round(centerY + Mth.sin(angle) * radius);
            guiGraphics.fill(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Right-side target readout: TARGETING heading, the target's name, a ghost-gauge HP bar with
     * the chased health, and the armor value. Fades in during the second half of the boot.
     */
    private static void renderTargetPanel(GuiGraphics guiGraphics, Minecraft minecraft,
                                          int frameRight, int frameTop, int frameBottom, float alpha) {
        float bootProgress = SmartHudState.bootProgress(HumanClientConfig.smartHudBootAnimation());
        // Phase is 0 until half boot, then rises linearly to 1: bootProgress 0.75 gives 0.5.
        float phase = Mth.clamp((bootProgress - 0.5F) / 0.5F, 0.0F, 1.0F);
        if (phase <= 0.0F) {
            return;
        }
        float panelAlpha = alpha * phase;
        int x = frameRight + SCALE_GAP + 12;
        // A 200 px tall frame puts the panel 80 px below its top.
        int y = frameTop + Math.round((frameBottom - frameTop) * TARGET_PANEL_VERTICAL_ANCHOR);

        LivingEntity target = SmartTargetingClient.target();
        boolean locked = SmartTargetingClient.isLocked();
        drawSmallText(guiGraphics, minecraft, "TARGETING", x, y, color(COLOR_PRIMARY, panelAlpha));
        if (target == null) {
            drawSmallText(guiGraphics, minecraft, "NONE", x, y + 7, color(COLOR_PRIMARY, panelAlpha * 0.65F));
            // Ghost state is dropped whenever there is no target.
            SmartHudState.clearHealthGhost();
            return;
        }
        int accent = color(locked ? COLOR_LOCK : COLOR_PRIMARY, panelAlpha);
        drawSmallText(guiGraphics, minecraft, targetLabel(target), x, y + 7, accent);

        float health = target.getHealth();
        // Floored at 1 so the health ratio never divides by zero.
        float maxHealth = Math.max(1.0F, target.getMaxHealth());
        float ghost = SmartHudState.chaseHealth(health / maxHealth);
        drawGhostGauge(guiGraphics, x, y + 16, GAUGE_WIDTH, health / maxHealth, ghost, panelAlpha);
        drawSmallText(guiGraphics, minecraft,
                "HP " + Math.round(health) + " / " + Math.round(maxHealth), x, y + 25, color(COLOR_PRIMARY, panelAlpha));
        drawSmallText(guiGraphics, minecraft, "ARM " + target.getArmorValue(), x, y + 32,
                color(COLOR_PRIMARY, panelAlpha * 0.85F));
    }

    /**
     * Static reminder of the right-click controls under the target panel.
     */
    private static void renderControlHints(GuiGraphics guiGraphics, Minecraft minecraft,
                                           int frameRight, int frameTop, int frameBottom, float alpha) {
        float bootProgress = SmartHudState.bootProgress(HumanClientConfig.smartHudBootAnimation());
        float phase = Mth.clamp((bootProgress - 0.5F) / 0.5F, 0.0F, 1.0F);
        if (phase <= 0.0F) {
            return;
        }
        int x = frameRight + SCALE_GAP + 12;
        int y = frameTop + Math.round((frameBottom - frameTop) * TARGET_PANEL_VERTICAL_ANCHOR) + HINT_BLOCK_OFFSET;
        int color = color(COLOR_PRIMARY, alpha * phase * 0.70F);
        // Separator rule 4 px above the hints, as wide as the health gauge.
        guiGraphics.fill(x, y - 4, x + GAUGE_WIDTH, y - 3, color(COLOR_PRIMARY, alpha * phase * 0.40F));
        drawSmallText(guiGraphics, minecraft, "RIGHT CLICK TO CYCLE TARGETS", x, y, color);
        drawSmallText(guiGraphics, minecraft, "HOLD RIGHT CLICK TO MANUALLY", x, y + 7, color);
        drawSmallText(guiGraphics, minecraft, "LOCK ON", x, y + 14, color);
    }

    /**
     * Upper-cased display name, truncated with an ellipsis past 18 characters.
     */
    private static String targetLabel(LivingEntity target) {
        String raw = target.getDisplayName().getString().toUpperCase(Locale.ROOT);
        // Longer names keep 17 characters plus the ellipsis, 18 in total. An 18-character name is
        // kept whole.
        return raw.length() <= 18 ? raw : raw.substring(0, 17) + "…";
    }

    /**
     * Health bar with the chased ghost behind the live value: the red sliver between them is the
     * recently lost HP shrinking away. The outline carries the same accent as the rest of the HUD.
     */
    private static void drawGhostGauge(GuiGraphics guiGraphics, int x, int y, int width,
                                       float value, float ghost, float alpha) {
        int outline = color(COLOR_PRIMARY, alpha * 0.55F);
        guiGraphics.fill(x, y, x + width, y + 1, outline);
        guiGraphics.fill(x, y + 5, x + width, y + 6, outline);
        guiGraphics.fill(x, y, x + 1, y + 6, outline);
        guiGraphics.fill(x + width - 1, y, x + width, y + 6, outline);
        // Two pixels of padding on each side: the 44 px gauge has a 40 px track.
        int inner = width - 4;
        int ghostPx = Math.round(inner * Mth.clamp(ghost, 0.0F, 1.0F));
        int valuePx = Math.round(inner * Mth.clamp(value, 0.0F, 1.0F));
        // The sliver shows only while the ghost is above the live value, so rising health draws
        // none.
        if (ghostPx > valuePx) {
            guiGraphics.fill(x + 2 + valuePx, y + 2, x + 2 + ghostPx, y + 4,
                    color(COLOR_HEAT_CRITICAL, alpha * 0.45F));
        }
        if (valuePx > 0) {
            guiGraphics.fill(x + 2, y + 2, x + 2 + valuePx, y + 4, color(COLOR_PRIMARY, alpha));
        }
    }

    /**
     * Plays the profile's boot sound once per power-up, when {@link SmartHudState} signals it.
     */
    private static void playBootSoundIfPowering(Minecraft minecraft, Player player, GunTargetingProfile profile) {
        // Render runs every frame, so the consume call limits the sound to one play per signal.
        if (!SmartHudState.consumeBootSound()) {
            return;
        }
        // An id missing from the registry yields null, and the sound is skipped.
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(profile.bootSound());
        if (sound != null) {
            minecraft.level.playLocalSound(player.getX(), player.getY(), player.getZ(), sound,
                    SoundSource.PLAYERS, 0.8F, 1.0F, false);
        }
    }

    /**
     * Overheat flicker: the whole HUD strobes while the weapon is overheated, if enabled in the
     * client config.
     */
    private static float overlayAlpha(ItemStack heldStack) {
        if (GunHeat.isOverheated(heldStack) && HumanClientConfig.smartHudOverheatFlicker()) {
            // One pulse every 220 ms. Alpha swings between 0.55 and 1.0, so the HUD never fully
            // disappears.
            float phase = (System.currentTimeMillis() % 220L) / 220.0F;
            return 0.55F + 0.45F * Math.abs(Mth.sin(phase * (float) Math.PI));
        }
        return 1.0F;
    }

    // === Frame ===

    /**
     * Four chamfered corner brackets that slide inward from outside the frame to settle on the
     * frame rectangle.
     */
    private static void renderFrame(GuiGraphics guiGraphics, int left, int top, int right, int bottom,
                                    float bootProgress, float alpha) {
        // The frame finishes sliding at half boot. At bootProgress 0.25, t is 0.5, ease gives 0.5
        // and the brackets sit 13 px out.
        float t = Mth.clamp(bootProgress / 0.5F, 0.0F, 1.0F);
        int slide = Math.round((1.0F - ease(t)) * 26.0F);
        int color = color(COLOR_PRIMARY, alpha * t);
        if (t <= 0.0F) {
            return;
        }
        // Directions point inward: the top-left bracket opens right and down, the bottom-right one
        // left and up.
        drawCorner(guiGraphics, left - slide, top - slide, 1, 1, color);
        drawCorner(guiGraphics, right + slide, top - slide, -1, 1, color);
        drawCorner(guiGraphics, left - slide, bottom + slide, 1, -1, color);
        drawCorner(guiGraphics, right + slide, bottom + slide, -1, -1, color);
    }

    /**
     * One corner bracket opening toward ({@code directionX}, {@code directionY}) — 1-px legs
     * with a stepped chamfer in between.
     */
    private static void drawCorner(GuiGraphics guiGraphics, int cornerX, int cornerY,
                                   int directionX, int directionY, int color) {
        int step = CORNER_STEP;
        // Each leg starts CORNER_STEP pixels from the corner. The stepped diagonal below joins the
        // two leg starts and cuts the corner pixel off.
        int legX = cornerX + directionX * step;
        int legY = cornerY + directionY * step;
        // min and max order the fill bounds, because a negative direction puts the far end before
        // the start.
        guiGraphics.fill(Math.min(legX, legX + directionX * CORNER_ARM), cornerY,
                Math.max(legX, legX + directionX * CORNER_ARM), cornerY + 1, color);
        guiGraphics.fill(cornerX, Math.min(legY, legY + directionY * CORNER_ARM),
                cornerX + 1, Math.max(legY, legY + directionY * CORNER_ARM), color);
        for (int i = 0; i <= step; i++) {
            int dx = cornerX + directionX * (step - i);
            int dy = cornerY + directionY * i;
            guiGraphics.fill(dx, dy, dx + 1, dy + 1, color);
        }
    }

    // === Accent lines ===

    /**
     * Horizontal lines above and below the frame, each with short ticks at both ends pointing
     * toward the frame.
     */
    private static void renderAccentLines(GuiGraphics guiGraphics, int left, int top, int right,
                                          int bottom, float alpha) {
        int color = color(COLOR_PRIMARY, alpha * 0.7F);
        int lineLeft = left - 18;
        int lineRight = right + 18;
        int upperY = top - ACCENT_GAP;
        int lowerY = bottom + ACCENT_GAP;
        guiGraphics.fill(lineLeft, upperY, lineRight, upperY + 1, color);
        guiGraphics.fill(lineLeft, upperY, lineLeft + 1, upperY + 5, color);
        guiGraphics.fill(lineRight - 1, upperY, lineRight, upperY + 5, color);
        guiGraphics.fill(lineLeft, lowerY, lineRight, lowerY + 1, color);
        guiGraphics.fill(lineLeft, lowerY - 4, lineLeft + 1, lowerY, color);
        guiGraphics.fill(lineRight - 1, lowerY - 4, lineRight, lowerY, color);
    }

    // === Scales ===

    /**
     * Tick scales hung from a spine on each side of the frame, wiping down from the top during
     * the boot. The right scale lights from the bottom up with lock progress, amber once locked.
     */
    private static void renderTickScales(GuiGraphics guiGraphics, int left, int top, int right,
                                         int bottom, float bootProgress, float alpha, GunTargetingProfile profile) {
        // Scales start at a quarter of the boot and finish wiping at three quarters.
        float t = Mth.clamp((bootProgress - 0.25F) / 0.5F, 0.0F, 1.0F);
        if (t <= 0.0F) {
            return;
        }
        int spineColor = color(COLOR_PRIMARY, alpha * 0.85F);
        int scaleTop = top + 12;
        // The spine grows from scaleTop toward 12 px above the frame bottom as the eased wipe
        // advances.
        int scaleBottom = scaleTop + Math.round((bottom - 12 - scaleTop) * ease(t));

        int leftSpine = left - SCALE_GAP;
        int rightSpine = right + SCALE_GAP;
        guiGraphics.fill(leftSpine, scaleTop, leftSpine + 1, scaleBottom, spineColor);
        guiGraphics.fill(rightSpine, scaleTop, rightSpine + 1, scaleBottom, spineColor);

        // Every third tick is long; lit count = the lock progress filling bottom-up.
        float lock = SmartTargetingClient.target() == null ? 0.0F : SmartTargetingClient.lockProgress(profile);
        int dim = color(COLOR_PRIMARY, alpha * 0.3F);
        int bright = color(SmartTargetingClient.isLocked() ? COLOR_LOCK : COLOR_PRIMARY, alpha);
        int i = 0;
        ArrayList<Integer> ys = new ArrayList<>();
        // One tick every 5 px, starting 2 below the spine top and stopping short of its end. A 100
        // px spine gives 20 ticks.
        for (int y = scaleTop + 2; y < scaleBottom - 1; y += 5) {
            ys.add(y);
        }
        // The lit count scales with lock progress: 20 ticks at lock 0.5 light the bottom 10.
        int litFromBottom = Math.round(ys.size() * lock);
        for (int n = 0; n < ys.size(); n++) {
            int y = ys.get(n);
            // i always equals n here, so every third tick counted from the top is long.
            int ticks = (i % 3 == 0) ? 6 : 3;
            // Ticks are collected top-down, so n counts from the top. This lights the last
            // litFromBottom entries, filling upward.
            boolean lit = ys.size() - 1 - n < litFromBottom;
            // Left side always uses the spine color; right side lights tick-by-tick with lock progress.
            guiGraphics.fill(leftSpine - ticks, y, leftSpine, y + 1, spineColor);
            guiGraphics.fill(rightSpine + 1, y, rightSpine + 1 + ticks, y + 1, lit ? bright : dim);
            i++;
        }
    }

    // === Info panels ===

    /**
     * Weapon-heat gauge, ammunition and reserve readout on the left flank, fading in linearly.
     */
    private static void renderPanels(GuiGraphics guiGraphics, Minecraft minecraft, Player player,
                                     ItemStack heldStack, GunTargetingProfile profile,
                                     int frameLeft, int frameTop, float alpha) {
        float bootProgress = SmartHudState.bootProgress(HumanClientConfig.smartHudBootAnimation());
        float t = Mth.clamp((bootProgress - 0.5F) / 0.5F, 0.0F, 1.0F); // panels fade in during the last half
        if (t <= 0.0F) {
            return;
        }
        float a = alpha * t;
        // The panel ends SCALE_GAP + 12 px left of the frame, mirroring the right-side panels. Its
        // left edge never goes below 4.
        int right = frameLeft - SCALE_GAP - 12;
        int panelLeft = Math.max(4, right - PANEL_WIDTH);
        int y = frameTop;

        // A held item that has a targeting profile but is not a GunItem gets no side panels.
        GunItem gun = heldStack.getItem() instanceof GunItem gunItem ? gunItem : null;
        if (gun == null) {
            return;
        }
        GunConfig config = gun.getGunConfig();
        GunHeatProfile heatProfile = config.heatProfile();

        // The ROUNDS readout sits inside the heat block, so it shows only when weapon heat is
        // shown.
        if (profile.showWeaponHeat() && heatProfile != null) {
            drawSmallText(guiGraphics, minecraft, "WEP TEMP", panelLeft, y, color(COLOR_PRIMARY, a));
            y += 7;
            float fraction = GunHeat.getHeatFraction(heldStack, heatProfile);
            drawGauge(guiGraphics, panelLeft, y, GAUGE_WIDTH, fraction, heatColor(fraction, heldStack), a);
            y += 9;
            // A stack without the ammunition component reads as 0 rounds.
            int ammunition = heldStack.getOrDefault(HumanDataComponents.AMMUNITION.get(), 0);
            drawSmallText(guiGraphics, minecraft, "ROUNDS", panelLeft, y, color(COLOR_PRIMARY, a * 0.75F));
            y += 7;
            drawSmallText(guiGraphics, minecraft, ammunition + " / " + config.maximumAmmunition(),
                    panelLeft, y, color(COLOR_PRIMARY, a));
            y += 16;
        }

        Supplier<ItemLike> ammunitionItem = config.ammunitionItemSupplier();
        if (ammunitionItem != null) {
            drawSmallText(guiGraphics, minecraft, "RESERVE", panelLeft, y, color(COLOR_PRIMARY, a));
            y += 7;
            int reserve = countSpareAmmunition(player, ammunitionItem.get().asItem().getDefaultInstance());
            drawSmallText(guiGraphics, minecraft, String.valueOf(reserve), panelLeft, y, color(COLOR_PRIMARY, a));
        }
    }

    /**
     * Total count of stacks of the ammunition item across the player's inventory.
     */
    private static int countSpareAmmunition(Player player, ItemStack loadedAmmunition) {
        int spare = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // isSameItem compares the item type only, so stacks with differing components all
            // count toward the reserve.
            if (ItemStack.isSameItem(stack, loadedAmmunition)) {
                spare += stack.getCount();
            }
        }
        return spare;
    }

    /**
     * Amber as the weapon approaches overheat; red once it is overheated.
     */
    private static int heatColor(float fraction, ItemStack heldStack) {
        // Overheated is always red. At 80% or more but not overheated it is amber; otherwise the
        // primary accent.
        if (GunHeat.isOverheated(heldStack) || fraction >= 0.8F) {
            return fraction >= 0.8F && !GunHeat.isOverheated(heldStack)
                    ? COLOR_HEAT_WARN : COLOR_HEAT_CRITICAL;
        }
        return COLOR_PRIMARY;
    }

    /**
     * A thin gauge: outline, then a fill bar in the given color.
     */
    private static void drawGauge(GuiGraphics guiGraphics, int x, int y, int width, float fraction,
                                  int rgb, float alpha) {
        int outline = color(COLOR_PRIMARY, alpha * 0.55F);
        guiGraphics.fill(x, y, x + width, y + 1, outline);
        guiGraphics.fill(x, y + 5, x + width, y + 6, outline);
        guiGraphics.fill(x, y, x + 1, y + 6, outline);
        guiGraphics.fill(x + width - 1, y, x + width, y + 6, outline);
        // A 44 px gauge at fraction 0.5 fills 20 of its 40 px track.
        int filled = Math.round((width - 4) * Mth.clamp(fraction, 0.0F, 1.0F));
        if (filled > 0) {
            guiGraphics.fill(x + 2, y + 2, x + 2 + filled, y + 4, color(rgb, alpha));
        }
    }

    /**
     * Panel text drawn with the regular font at half scale, without shadow.
     */
    private static void drawSmallText(GuiGraphics guiGraphics, Minecraft minecraft, String text,
                                      int x, int y, int color) {
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        // Translating before scaling keeps the text anchored at (x, y) while glyphs shrink to
        // half. popPose restores the pose for later fills.
        pose.translate(x, y, 0.0F);
        pose.scale(TEXT_SCALE, TEXT_SCALE, 1.0F);
        guiGraphics.drawString(minecraft.font, text, 0, 0, color, false);
        pose.popPose();
    }

    /**
     * Smoothstep easing on the clamped progress.
     */
    private static float ease(float t) {
        float x = Mth.clamp(t, 0.0F, 1.0F);
        // This is 3x² - 2x³: 0.25 maps to 0.156 and 0.5 to 0.5, easing both ends.
        return x * x * (3.0F - 2.0F * x);
    }

    /**
     * Packs a 24-bit color and an alpha fraction into an ARGB int.
     */
    private static int color(int rgb, float alpha) {
        // Clamped so out-of-range alpha cannot spill into the other bits. Alpha 0.55 gives 140,
        // which is 0x8C.
        int a = Mth.clamp(Math.round(alpha * 255.0F), 0, 255);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private SmartHudOverlay() {
        // Static utility; instantiation is rejected.
        throw new UnsupportedOperationException();
    }
}
