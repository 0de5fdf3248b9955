package com.sytenia.client.render.hud;

import com.sytenia.common.gameplay.item.gun.targeting.GunTargetingProfile;

/**
 * Screen rectangle of the HUD frame, sized from the targeting profile and clamped to the GUI
 * size, centred on the screen centre.
 */
public record SmartHudLayout(int left, int top, int right, int bottom,
                             int centerX, int centerY) {

    public static SmartHudLayout of(GunTargetingProfile profile, int guiWidth, int guiHeight) {
        int centerX = (guiWidth - 1) / 2;
        int centerY = (guiHeight - 1) / 2;
        // Frame width is the profile's, capped at the GUI width minus 170, and that cap never
        // drops below 80. A 427 px wide GUI allows at most 257.
        int width = Math.min(profile.frameWidth(), Math.max(80, guiWidth - 170));
        int height = Math.min(profile.frameHeight(), Math.max(60, guiHeight - 90));
        // Halving truncates, so an odd size spans one pixel less: width 201 gives a 200 px span
        // around centerX.
        return new SmartHudLayout(centerX - width / 2, centerY - height / 2,
                centerX + width / 2, centerY + height / 2, centerX, centerY);
    }

    /**
     * Whether a point lies inside the frame — used to drop contacts that are on-screen in
     * projection but outside the box.
     */
    public boolean contains(float x, float y) {
        return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
    }

    /**
     * Straight-line distance from the frame centre.
     */
    public double distanceFromCenter(float x, float y) {
        float dx = x - this.centerX;
        float dy = y - this.centerY;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
