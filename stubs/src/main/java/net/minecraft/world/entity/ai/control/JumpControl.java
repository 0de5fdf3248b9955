// Stand-in for Minecraft 1.21.1's JumpControl: only what this project calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl implements Control {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void jump() { this.jump = true; }

    public void tick() {
        mob.setJumping(jump);
        this.jump = false;
    }
}
