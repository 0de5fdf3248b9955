package com.sytenia.client.animation.item;

import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.blib.internal.client.animation.property.AzAnimationProperties;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.item.gun.animation.dispatcher.impl.ChemThrowerAnimationDispatcher;
import com.sytenia.common.gameplay.item.gun.chem.ChemThrowerReloading;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Client animator for the chem thrower.
 * <ul>
 *   <li>Reacts to changes of the gun animation id: unload (type 6), insert (type 7),
 *       fire (type 1) and idle (type 0).</li>
 *   <li>The {@code fire} clip is forced back to idle once no shot has been seen for a few ticks.</li>
 *   <li>The reload clips are sped up by the quick-charge scale.</li>
 * </ul>
 */
public class ChemThrowerAnimator extends GunItemAnimator
{

    private static final String NAME = "chem_thrower";
    private static final ResourceLocation ANIMATION = HumanResources.itemAnimationLocation(NAME);

    /**
     * Grace window (in ticks) after the last confirmed shot before the {@code fire} clip
     * is forced back to idle.
     */
    private static final long FIRE_SETTLE_TICKS = 4;

    /**
     * Starts at a value no real id is expected to take, so the first frame always counts as a
     * change and the stack's current animation type is dispatched once.
     */
    private int lastSeenAnimationId = Integer.MIN_VALUE;
    /** Game tick of the last confirmed shot; starts far in the past. */
    private long lastShotTick = Long.MIN_VALUE / 2;

    public void registerTracks(AzAnimationTrackContainer<ItemStack> trackContainer)
    {
        // The single "main" track is the one applyClipSpeed and isPlaying look up by name, so the
        // names must stay the same.
        trackContainer.add(
                AzAnimationTrack.<ItemStack>builder(this, "main")
                        .setTransitionLength(1)
                        .build()
        );
    }

    @Override
    @NotNull
    public ResourceLocation getAnimationLocation(ItemStack animatable)
    {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(ItemStack animatable, float partialTick)
    {
        super.setCustomAnimations(animatable, partialTick);

        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        if (player == null || client.level == null) return;
        long now = client.level.getGameTime();

        Integer animId = animatable.getOrDefault(HumanDataComponents.GUN_ANIMATION_ID.get(), 0);
        Integer animType = animatable.getOrDefault(HumanDataComponents.GUN_ANIMATION_TYPE.get(), 0);
        // Dispatch happens only when the id changes, so an unchanged id never restarts unload,
        // insert or idle on later frames.
        if (!animId.equals(this.lastSeenAnimationId))
        {
            this.lastSeenAnimationId = animId;

            // Id 0 is the default when the component is absent, so unload, insert and idle need a
            // non-zero id; the fire branch has no such check.
            if (animId != 0 && animType == 6)
            {
                ChemThrowerAnimationDispatcher.INSTANCE.unload(player, animatable);
            }
            else if (animId != 0 && animType == 7)
            {
                ChemThrowerAnimationDispatcher.INSTANCE.insert(player, animatable);
            }
            else if (animType == 1)
            {
                // Server confirmed a fire — refresh the grace window.
                this.lastShotTick = now;
            }
            else if (animId != 0 && animType == 0)
            {
                ChemThrowerAnimationDispatcher.INSTANCE.idle(player, animatable);
            }
        }

        // Runs every frame, not only on id changes.
        runGunAnimationEvents(animatable, ChemThrowerAnimationDispatcher.INSTANCE);
        // Applied after this frame's dispatch calls.
        applyClipSpeed(animatable, client.level);

        // The initial lastShotTick of Long.MIN_VALUE / 2 keeps this subtraction from overflowing.
        // With the last shot at tick 100, the clip is forced to idle from tick 105.
        if (now - this.lastShotTick > FIRE_SETTLE_TICKS && this.isPlaying("fire"))
        {
            ChemThrowerAnimationDispatcher.INSTANCE.idle(player, animatable);
        }
    }

    /** Quick-charge: the reload remove/insert clips play faster by the quick-charge scale. */
    private void applyClipSpeed(ItemStack stack, Level level)
    {
        AzAnimationTrack<ItemStack> track = this.getAnimationTrackContainer().getOrNull("main");
        if (track == null) return;
        // With no current clip, clip is null and the speed falls back to 1.0.
        String clip = track.currentAnimation() == null ? null : track.currentAnimation().animation().name();
        boolean fast = "reload.remove".equals(clip) || "reload.insert".equals(clip);
        // Example: a scale of 0.5 gives speed 2.0, so the clip plays twice as fast.
        double speed = fast
                ? 1.0D / ChemThrowerReloading.quickChargeScale(level, stack)
                : 1.0D;
        AzAnimationProperties props = track.animationProperties();
        // Writes only on change, which also restores 1.0 once a reload clip has ended.
        if (props.animationSpeed() != speed)
        {
            track.setAnimationProperties(props.withAnimationSpeed(speed));
        }
    }

    private boolean isPlaying(String clip)
    {
        AzAnimationTrack<ItemStack> track = this.getAnimationTrackContainer().getOrNull("main");
        return track != null && track.currentAnimation() != null
                && clip.equals(track.currentAnimation().animation().name());
    }
}
