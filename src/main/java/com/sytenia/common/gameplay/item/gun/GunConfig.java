package com.sytenia.common.gameplay.item.gun;

import com.sytenia.common.gameplay.item.gun.attack.GunAttackAction;
import com.sytenia.common.gameplay.item.gun.targeting.GunTargetingProfile;

import java.util.function.Supplier;

import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/**
 * How a gun works: its default fire mode, the ammunition it takes and how much it holds, what a
 * shot does, and its optional heat and smart-targeting profiles. The guns' configs are the
 * constants of {@link GunData}; a gun item is built from one.
 */
public class GunConfig {

    private final String name;
    private final GunFireModeConfig defaultFireMode;
    @Nullable
    private final Supplier<ItemLike> ammunitionItemSupplier;
    private final int maximumAmmunition;
    private GunAttackAction attackAction;
    @Nullable
    private final GunHeatProfile heatProfile;
    @Nullable
    private final GunTargetingProfile targetingProfile;

    public GunConfig(String name, GunFireModeConfig defaultFireMode, @Nullable Supplier<ItemLike> ammunitionItemSupplier,
                     int maximumAmmunition, GunAttackAction attackAction, @Nullable GunHeatProfile heatProfile,
                     @Nullable GunTargetingProfile targetingProfile) {
        this.name = name;
        this.defaultFireMode = defaultFireMode;
        this.ammunitionItemSupplier = ammunitionItemSupplier;
        this.maximumAmmunition = maximumAmmunition;
        this.attackAction = attackAction;
        this.heatProfile = heatProfile;
        this.targetingProfile = targetingProfile;
    }

    /** The gun's registry name, for example "m41a_pulse_rifle". */
    public String name() {
        return name;
    }

    public GunFireModeConfig getDefaultFireMode() {
        return defaultFireMode;
    }

    /** The rounds the gun loads, or null for a gun that loads something else (the chem thrower). */
    @Nullable
    public Supplier<ItemLike> ammunitionItemSupplier() {
        return ammunitionItemSupplier;
    }

    public int maximumAmmunition() {
        return maximumAmmunition;
    }

    public GunAttackAction attackAction() {
        return attackAction;
    }

    /**
     * For a gun whose attack lives with a part built later than the gun core: the chem thrower's
     * blast is set when the guns' network side starts ({@code HumanServerListener.initialize}).
     */
    public void setAttackAction(GunAttackAction attackAction) {
        this.attackAction = attackAction;
    }

    /** Null for a gun that does not heat up. */
    @Nullable
    public GunHeatProfile heatProfile() {
        return heatProfile;
    }

    /** Null for a gun without smart targeting of its own. */
    @Nullable
    public GunTargetingProfile targetingProfile() {
        return targetingProfile;
    }
}
