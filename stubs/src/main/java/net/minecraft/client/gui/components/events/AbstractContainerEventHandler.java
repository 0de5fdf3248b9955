// Stand-in for Minecraft 1.21.1's AbstractContainerEventHandler: only what this project calls.
package net.minecraft.client.gui.components.events;

/** Keeps the focused child (only one child is focused at a time) and the dragging flag. */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean isDragging;

    @Override public final boolean isDragging() { return isDragging; }

    @Override public final void setDragging(boolean dragging) { this.isDragging = dragging; }

    @Override public GuiEventListener getFocused() { return focused; }

    @Override
    public void setFocused(GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        this.focused = listener;
    }
}
