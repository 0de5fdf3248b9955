// Stand-in for Minecraft 1.21.1's InventoryScreen: only what this project calls.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The player's inventory screen, and its helpers that draw an entity in a box. */
public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
        this.titleLabelX = 97;
    }

    /**
     * Empty in this stub; the game draws the inventory panel and the player facing the mouse here.
     */
    @Override protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {}

    /** Draws the entity in the box facing the mouse: its rotations are set for the draw and put back after. */
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2, int scale,
                                                           float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        float cx = (x1 + x2) / 2.0F, cy = (y1 + y2) / 2.0F;
        graphics.enableScissor(x1, y1, x2, y2);
        float turn = (float) Math.atan((cx - mouseX) / 40.0F);
        float tilt = (float) Math.atan((cy - mouseY) / 40.0F);
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf cam = new Quaternionf().rotateX(tilt * 20.0F * ((float) Math.PI / 180F));
        pose.mul(cam);
        float bodyRot = entity.yBodyRot, yRot = entity.getYRot(), xRot = entity.getXRot(), headRotO = entity.yHeadRotO, headRot = entity.yHeadRot;
        entity.yBodyRot = 180.0F + turn * 20.0F;
        entity.setYRot(180.0F + turn * 40.0F);
        entity.setXRot(-tilt * 20.0F);
        entity.yHeadRot = entity.getYRot();
        entity.yHeadRotO = entity.getYRot();
        float scaleFactor = entity.getScale();
        Vector3f offset = new Vector3f(0.0F, entity.getBbHeight() / 2.0F + yOffset * scaleFactor, 0.0F);
        renderEntityInInventory(graphics, cx, cy, scale / scaleFactor, offset, pose, cam, entity);
        entity.yBodyRot = bodyRot;
        entity.setYRot(yRot);
        entity.setXRot(xRot);
        entity.yHeadRotO = headRotO;
        entity.yHeadRot = headRot;
        graphics.disableScissor();
    }

    public static void renderEntityInInventory(GuiGraphics graphics, float x, float y, float scale, Vector3f translate,
                                               Quaternionf pose, Quaternionf cameraOrientation, LivingEntity entity) {
        PoseStack stack = graphics.pose();
        stack.pushPose();
        stack.translate(x, y, 50.0);
        stack.scale(scale, scale, -scale);
        stack.translate(translate.x, translate.y, translate.z);
        stack.mulPose(pose);
        // The game sets inventory entity lighting before this draw and item lighting after; this
        // stub leaves lighting unchanged.
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        if (cameraOrientation != null) dispatcher.overrideCameraOrientation(cameraOrientation.conjugate(new Quaternionf()).rotateY((float) Math.PI));
        dispatcher.setRenderShadow(false);
        dispatcher.render(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, stack, graphics.bufferSource(), 15728880);
        graphics.flush();
        dispatcher.setRenderShadow(true);
        stack.popPose();
    }
}
