// Stand-in for Minecraft 1.21.1's MouseHandler: only what this project calls.
package net.minecraft.client;

/** The mouse: its position (in gui units in the stand-in) and whether the game has grabbed it. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean mouseGrabbed;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    public boolean isMouseGrabbed() { return mouseGrabbed; }

    public void grabMouse() {
        if (minecraft.screen == null) mouseGrabbed = true;
    }

    public void releaseMouse() { mouseGrabbed = false; }
}
