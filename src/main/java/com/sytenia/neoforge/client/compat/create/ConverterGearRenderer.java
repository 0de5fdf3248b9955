/*
 * Block entity renderer shared by the alternator and the electric gearbox. A static initializer
 * builds one gear PartialModel for each ConverterEdition. For every gear it draws, renderSafe
 * takes the cached model turned toward a face and applies Create's kinetic rotation at a computed
 * angle. The block's edition picks which model is used. The alternator gets three horizontal gears
 * whose spin direction gearboxAngle works out from the rotation source, and the gearbox gets one
 * rear gear at Create's standard angle.
 */
package com.sytenia.neoforge.client.compat.create;

import com.sytenia.neoforge.compat.create.AlternatorBlock;
import com.sytenia.neoforge.compat.create.AlternatorBlockEntity;
import com.sytenia.neoforge.compat.create.ConverterEdition;
import com.sytenia.neoforge.compat.create.ElectricGearboxBlock;
import com.sytenia.neoforge.compat.create.ElectricGearboxBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.EnumMap;
import java.util.Map;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the gears of a converter using the model of its edition.
 * The alternator shows a gear on every horizontal side except its front;
 * the electric gearbox shows one on its back.
 */
public class ConverterGearRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {

    /** Gear model per edition. */
    public static final Map<ConverterEdition, PartialModel> GEARS =
            new EnumMap<>(ConverterEdition.class);

    static {
        // Every edition gets an entry, so GEARS.get(block.edition()) finds a model for any
        // edition.
        for (ConverterEdition edition : ConverterEdition.values()) {
            GEARS.put(edition, PartialModel.of(ResourceLocation.fromNamespaceAndPath(
                    "avp_human", "block/" + edition.id("converter_gear"))));
        }
    }

    /** Loads the class so the gear models are created. */
    public static void init() { }

    @Override
    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer,
                              int light, int overlay) {
        BlockState state = be.getBlockState();
        // States without a horizontal facing draw nothing.
        if (!state.hasProperty(HorizontalKineticBlock.HORIZONTAL_FACING))
            return;
        Direction front = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        // One solid-layer consumer is shared by every gear drawn in this call.
        VertexConsumer vb = buffer.getBuffer(RenderType.solid());

        // Both the entity and the block type must match. The block's edition picks the gear model,
        // and any other pairing draws nothing.
        if (be instanceof AlternatorBlockEntity && state.getBlock() instanceof AlternatorBlock block) {
            // One animation time is used for all three gears, so they stay in step within a frame.
            float time = AnimationTickHolder.getRenderTime(be.getLevel());
            for (Direction face : Direction.Plane.HORIZONTAL) {
                // The front face is skipped, which leaves three gears.
                if (face == front)
                    continue;
                renderGear(be, state, GEARS.get(block.edition()), face,
                        gearboxAngle(be, face, time), ms, vb, light);
            }
        } else if (be instanceof ElectricGearboxBlockEntity
                && state.getBlock() instanceof ElectricGearboxBlock block) {
            // The gearbox's only gear sits opposite its front and takes Create's angle for the
            // back axis.
            Direction back = front.getOpposite();
            renderGear(be, state, GEARS.get(block.edition()), back,
                    KineticBlockEntityRenderer.getAngleForBe(be, be.getBlockPos(), back.getAxis()),
                    ms, vb, light);
        }
    }

    private static void renderGear(KineticBlockEntity be, BlockState state, PartialModel gear,
                                   Direction face, float angle, PoseStack ms, VertexConsumer vb,
                                   int light) {
        // Create's cached model, rotated to point toward the given face.
        SuperByteBuffer model = CachedBuffers.partialFacing(gear, state, face);
        // Rotates the model about the face's axis by the angle in radians, applies the light
        // level, and writes it through the pose stack into the consumer.
        KineticBlockEntityRenderer.kineticRotationTransform(model, be, face.getAxis(), angle, light)
                .renderInto(ms, vb);
    }

    /** Angle in radians of the gear on the given face, its direction following the rotation source. */
    private static float gearboxAngle(KineticBlockEntity be, Direction face, float time) {
        BlockPos pos = be.getBlockPos();
        float offset = KineticBlockEntityRenderer.getRotationOffsetForPosition(be, pos, face.getAxis());
        // Angle in degrees: ((time * speed * 3) / 10) % 360. At speed 64 and time 100 this is
        // 19200 / 10 = 1920, and 1920 % 360 = 120 degrees, before the offset is added.
        float angle = time * be.getSpeed() * 3f / 10f % 360;
        // Direction is adjusted only when the block spins and has a source. be.source minus pos
        // points from this block toward the source, and getNearest reduces that to its dominant
        // direction.
        if (be.getSpeed() != 0 && be.hasSource()) {
            BlockPos source = be.source.subtract(pos);
            Direction sourceFacing = Direction.getNearest(source.getX(), source.getY(), source.getZ());
            // With the source to the NORTH: the north face keeps the angle, south is negated (same
            // axis, other side), west is negated (its axis direction is negative like NORTH's),
            // and east keeps it.
            if (sourceFacing.getAxis() == face.getAxis())
                angle *= sourceFacing == face ? 1 : -1;
            else if (sourceFacing.getAxisDirection() == face.getAxisDirection())
                angle *= -1;
        }
        // Adds the position offset and converts degrees to radians, as kineticRotationTransform
        // expects.
        return ((angle + offset) / 180f) * (float) Math.PI;
    }
}
