// Stand-in for Minecraft 1.21.1's GameRenderer: only what this project calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/**
 * One frame: the camera follows the camera entity, the level is drawn, then the open screen gets
 * its render call with the mouse position (nothing reaches a window in the stand-in).
 */
public class GameRenderer implements AutoCloseable {
    private static final ShaderInstance LINES = new ShaderInstance("rendertype_lines");
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();
    public final ItemInHandRenderer itemInHandRenderer;
    private float fov = 70.0F;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public static ShaderInstance getRendertypeLinesShader() { return LINES; }

    public Camera getMainCamera() { return mainCamera; }

    public Matrix4f getProjectionMatrix(double fov) {
        var window = minecraft.getWindow();
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) window.getWidth() / (float) window.getHeight(), 0.05F, 1024.0F);
    }

    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        if (renderLevel && minecraft.level != null) {
            var viewer = minecraft.getCameraEntity() != null ? minecraft.getCameraEntity() : minecraft.player;
            mainCamera.setup(viewer, !minecraft.options.getCameraType().isFirstPerson(), partialTick);
            Matrix4f view = new Matrix4f().rotation(new org.joml.Quaternionf(mainCamera.rotation()).conjugate());
            minecraft.levelRenderer.renderLevel(deltaTracker, true, mainCamera, this, lightTexture, view, getProjectionMatrix(fov));
        }
        if (minecraft.screen != null) {
            GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
            var window = minecraft.getWindow();
            int mouseX = (int) minecraft.mouseHandler.xpos();
            int mouseY = (int) minecraft.mouseHandler.ypos();
            minecraft.screen.renderWithTooltip(graphics, mouseX, mouseY, deltaTracker.getRealtimeDeltaTicks());
            graphics.flush();
        }
    }

    @Override public void close() {}
}
