// Stand-in for Minecraft 1.21.1's GuiGraphics: only what this project calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * The 2D drawing surface of a frame. Nothing is drawn; it keeps the pose stack and scissor stack
 * and notes the text and tooltips passed to it (the stand-in's record, for tests).
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<String> drawnText = new ArrayList<>();
    private final List<String> tooltips = new ArrayList<>();
    private final float[] color = {1, 1, 1, 1};

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public void flush() { bufferSource.endBatch(); }

    /** Every tooltip line asked for so far (stand-in record). */
    public List<String> tooltips() { return List.copyOf(tooltips); }

    // ---- shapes ----
    public void fill(int x1, int y1, int x2, int y2, int color) {}
    /**
     * The fill and outline methods draw nothing in this stub, unlike Minecraft, which adds
     * coloured quads to the buffer source.
     */
    public void fill(int x1, int y1, int x2, int y2, int z, int color) {}
    public void fill(RenderType type, int x1, int y1, int x2, int y2, int color) {}
    public void fill(RenderType type, int x1, int y1, int x2, int y2, int z, int color) {}
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}
    public void renderOutline(int x, int y, int width, int height, int color) {}

    // ---- scissor ----
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] box = {minX, minY, maxX, maxY};
        int[] outer = scissors.peek();
        if (outer != null) box = new int[]{Math.max(minX, outer[0]), Math.max(minY, outer[1]), Math.min(maxX, outer[2]), Math.min(maxY, outer[3])};
        scissors.push(box);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public boolean containsPointInScissor(int x, int y) {
        int[] box = scissors.peek();
        return box == null || (x >= box[0] && x < box[2] && y >= box[1] && y < box[3]);
    }

    // ---- text ----
    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        if (text == null) return 0;
        drawnText.add(text);
        return (int) x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        drawnText.add(FormattedCharSequence.plainText(text));
        return (int) x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawnText.add(text.getString());
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        for (FormattedCharSequence line : font.split(text, lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    // ---- textures ----
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}
    /**
     * The blit methods draw nothing in this stub, unlike Minecraft, which draws the given texture
     * or sprite region at the given place.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {}
    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite, float r, float g, float b, float a) {}
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {}

    // ---- items ----
    public void renderItem(ItemStack stack, int x, int y) { renderItem(null, stack, x, y, 0); }
    public void renderItem(ItemStack stack, int x, int y, int seed) { renderItem(null, stack, x, y, seed); }

    public void renderItem(LivingEntity entity, ItemStack stack, int x, int y, int seed) {
        if (stack.isEmpty()) return;
        pose.pushPose();
        pose.translate(x + 8, y + 8, 150);
        pose.scale(16.0F, -16.0F, 16.0F);
        minecraft.getItemRenderer().render(stack, ItemDisplayContext.GUI, false, pose, bufferSource, 15728880, 655360,
                minecraft.getItemRenderer().getModel(stack, minecraft.level, entity, seed));
        pose.popPose();
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) { renderItemDecorations(font, stack, x, y, null); }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String countText) {
        if (stack.isEmpty()) return;
        // This stub only records the count text, drawn at x, y. Minecraft right-aligns the count
        // at the slot's lower right corner and also draws the durability bar and the cooldown
        // overlay.
        if (stack.getCount() != 1 || countText != null) drawString(font, countText == null ? String.valueOf(stack.getCount()) : countText, x, y, 0xFFFFFF, true);
    }

    // ---- tooltips ----
    public void renderTooltip(Font font, ItemStack stack, int x, int y) { tooltips.add(stack.getHoverName().getString()); }

    /**
     * The tooltip methods only record plain text here and draw no box, unlike Minecraft, which
     * draws the tooltip. For an ItemStack this stub records only the hover name, not the item's
     * full tooltip lines.
     */
    public void renderTooltip(Font font, Component text, int x, int y) { tooltips.add(text.getString()); }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        for (FormattedCharSequence line : lines) tooltips.add(FormattedCharSequence.plainText(line));
    }
}
