// Stand-in for Gigeresque's facehugger renderer: only the rotation step that this project's client mixin targets.
package mods.cybercat.gigeresque.client.entity.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.entity.Entity;

public class FacehuggerModelRenderer {

    /** Turns the model to the hugger's own yaw. */
    public void applyRotations(Entity facehugger, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick, float nativeScale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - rotationYaw));
    }
}
