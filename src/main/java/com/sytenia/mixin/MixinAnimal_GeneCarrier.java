/*
 * Adds gene inheritance and bonus embryos to animal breeding. At the head of
 * spawnChildFromBreeding it may birth extra children through avp_human$birthChild, after a crowd
 * check. Each of those calls finalizeSpawnChildFromBreeding, and vanilla calls it for its own baby
 * too. At the head of that method, every non-null child gets its parents' genes blended in and may
 * then die of gene decay. Neither injection cancels, so vanilla breeding always continues
 * afterwards.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.gene.GeneInheritance;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.model.GeneDecayLevelType;
import com.sytenia.common.registry.init.HumanGameRules;
import com.sytenia.common.util.EmbryoUtil;
import com.sytenia.common.util.GeneIntegrityUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Animal.class)
public abstract class MixinAnimal_GeneCarrier extends AgeableMob implements GeneCarrier {

    /** Bonus embryos are skipped at this many living animals of the same type within {@link #avp_human$BONUS_EMBRYO_CROWD_RADIUS} blocks. */
    @Unique
    private static final int avp_human$BONUS_EMBRYO_CROWD_CAP = 60;
    /**
     * inflate adds this to every side of the animal's box, so the crowd is counted in a cube
     * reaching 32 blocks beyond it on each axis, not a sphere.
     */
    @Unique
    private static final double avp_human$BONUS_EMBRYO_CROWD_RADIUS = 32.0D;

    public MixinAnimal_GeneCarrier(EntityType<? extends Animal> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Called by avp_human$birthChild, and it is also where this mixin's gene blending is injected,
     * so bonus children inherit genes exactly like the vanilla one.
     */
    @Shadow
    public abstract void finalizeSpawnChildFromBreeding(ServerLevel level, Animal animal, @Nullable AgeableMob baby);

    @Inject(at = @At(value = "HEAD"), method = "spawnChildFromBreeding")
    public void avp_human$spawnChildFromBreeding(final ServerLevel level, final Animal otherParent, CallbackInfo callback) {
        // With the crowd cap game rule on, no bonus embryos are born where this entity type is
        // already crowded; the vanilla offspring still follows either way.
        if (level.getGameRules().getBoolean(HumanGameRules.BONUS_EMBRYO_CROWD_CAP)
                && level.getEntities(this.getType(), this.getBoundingBox()
                        .inflate(avp_human$BONUS_EMBRYO_CROWD_RADIUS), Entity::isAlive).size()
                >= avp_human$BONUS_EMBRYO_CROWD_CAP) {
            // Returning without cancelling only skips the bonus embryos.
            return;
        }
        // EmbryoUtil decides from the gene container how often to call the lambda, which ignores
        // its list argument and births one child per call.
        EmbryoUtil.birthEmbryos(this, this.getOrCreateGeneManager().getGeneContainer(), list -> this.avp_human$birthChild(level, otherParent), 0);
    }

    @Inject(at = @At("HEAD"), method = "finalizeSpawnChildFromBreeding")
    public void avp_human$finalizeSpawnChildFromBreeding(final ServerLevel level, final Animal otherParent, @Nullable final AgeableMob baby, CallbackInfo callback) {
        if (baby == null)
            return;
        // Relies on the offspring being an Animal, which this mixin makes a GeneCarrier.
        GeneCarrier child = (GeneCarrier) baby;
        //Pull in parent genes
        GeneContainer childGenes = child.getOrCreateGeneManager().getGeneContainer();
        GeneContainer parent1Genes = this.getOrCreateGeneManager().getGeneContainer();
        GeneContainer parent2Genes = ((GeneCarrier) otherParent).getOrCreateGeneManager().getGeneContainer();
        // Both parent UUIDs go along with their genes, and the child's own random source drives
        // the blend.
        GeneInheritance.blendInto(parent1Genes, this.getUUID(), parent2Genes, otherParent.getUUID(), childGenes, baby.getRandom());
        // Fatal decay kills the child at birth; volatile decay kills it with a chance taken from
        // the fractional part of its total genetic integrity.
        switch (GeneIntegrityUtil.getGeneDecayLevel(child)) {
            case FATAL -> baby.kill();
            case VOLATILE -> {
                // Example: an integrity of -2.3 gives abs 2.3 and a chance of about 0.3, so
                // roughly 30% of such children die; a whole-number integrity gives chance 0 and
                // never kills.
                double genetic = Math.abs(GeneIntegrityUtil.getTotalGeneticIntegrity(child));
                double chance = genetic - Math.floor(genetic);
                if (baby.getRandom().nextDouble() < chance) {
                    baby.kill();
                }
            }
            // Any other decay level leaves the child alive.
            default -> {}
        }
    }

    //=================
    //Helper Methods
    //=================

    //Birth a child immediately
    @Unique
    @Nullable
    public AgeableMob avp_human$birthChild(final ServerLevel level, Animal otherParent) {
        // Can be null, and then nothing is spawned and null is returned.
        AgeableMob baby = this.getBreedOffspring(level, otherParent);
        if (baby != null) {
            baby.setBaby(true);
            // The child appears at this parent's position with zero yaw and pitch.
            baby.moveTo(this.getX(), this.getY(), this.getZ(), 0.0F, 0.0F);
            // Finalizing before adding to the world means genes are set, and a decay kill has
            // already happened, before the child enters the level.
            this.finalizeSpawnChildFromBreeding(level, otherParent, baby);
            level.addFreshEntityWithPassengers(baby);
        }
        return baby;
    }
}
