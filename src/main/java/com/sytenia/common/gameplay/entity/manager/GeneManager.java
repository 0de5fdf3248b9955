package com.sytenia.common.gameplay.entity.manager;

import com.blib.api.common.nbt.v1.model.NBTSerializable;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneDefects;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.infusion.PlayerGeneInfusion;
import com.sytenia.common.gameplay.harvest.HarvestGenes;
import com.sytenia.common.registry.init.HumanGeneSync;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Manages all of the Genes of a given Entity. This is responsible for loading and saving
 * gene data, as well as applying gene bonuses, effects, and infusing genes into the given Entity.
 */
public class GeneManager implements NBTSerializable {

	private static final String NBT_SAMPLE_COOLDOWN_UNTIL = "geneSampleCooldownUntil";

	/** Ticks (2.5 min) before the same creature can be sampled again. */
	public static final int SAMPLE_COOLDOWN_TICKS = 3_000;

	private static final TagKey<EntityType<?>> XENOMORPH_TAG =
			TagKey.create(Registries.ENTITY_TYPE,
					ResourceLocation.fromNamespaceAndPath("avp_alien", "aliens"));
	private final LivingEntity entity;
	/**
	 * Absolute game tick when sampling is allowed again. 0 means no cooldown.
	 */
	private long sampleCooldownUntil;
	private static final String NBT_HARVEST_READY = "geneHarvestReady";

	/** Per-tool harvest cooldowns (game-time tick when each is ready again). */
	private final long[] harvestReadyAt = new long[HarvestGenes.Tool.values().length];

	/** Derived advanced-gene capability, recomputed when genes change. */
	private AdvancedGenes.State advancedState = AdvancedGenes.State.NONE;

	/** Attribute modifier ids owned by this manager. */
	private static final ResourceLocation MOD_REACH_ENTITY =
			HumanResources.location("advanced_reach_entity");
	private static final ResourceLocation MOD_REACH_BLOCK =
			HumanResources.location("advanced_reach_block");
	private static final ResourceLocation MOD_LEAP_JUMP =
			HumanResources.location("advanced_leap_jump");
	private static final ResourceLocation MOD_LEAP_FALL =
			HumanResources.location("advanced_leap_fall");
	private static final ResourceLocation MOD_MOONWALK_GRAVITY =
			HumanResources.location("advanced_moonwalk_gravity");
	private static final ResourceLocation MOD_AMPHIBIOUS_MINING =
			HumanResources.location("advanced_amphibious_mining");
	private static final ResourceLocation MOD_BRITTLE_ARMOR =
			HumanResources.location("defect_brittle_armor");
	private final GeneContainer geneContainer;
	private final Map<GeneModifierKey, Double> infusionKeys = new LinkedHashMap<>();
	private final List<ResourceLocation> infusionEngineered = new ArrayList<>();
	private long infusionUntil;

	private static final String NBT_INFUSION_UNTIL = "geneInfusionUntil";
	private static final String NBT_INFUSION_KEYS = "geneInfusionKeys";
	private static final String NBT_INFUSION_ENGINEERED = "geneInfusionEngineered";

	public static final double NIGHT_VISION_THRESHOLD = 0.5;

	public GeneManager(LivingEntity entity) {
		this.entity = entity;
		geneContainer = new GeneContainer();
	}

	/**
	 * Invoked every tick. Applies any changes, if present.
	 */
	public void tick() {
		var activeGeneMap = geneContainer.getActiveGeneMap();
		// Client-side instances return here and never evaluate, apply or clear dirty keys. All
		// gene effects are driven from the server.
		if (this.entity.level().isClientSide) return;
		// The expiry check only runs while an infusion is recorded, on the same per-entity
		// one-second offset as below.
		if ((!infusionKeys.isEmpty() || !infusionEngineered.isEmpty())
				&& (this.entity.tickCount + this.entity.getId()) % 20 == 0) {
			PlayerGeneInfusion.checkExpiry(this.entity, this);
		}
		if ((this.entity.tickCount + this.entity.getId()) % 20 == 0
				&& (!activeGeneMap.isEmpty() || advancedState.anyActive())) {
			tickTimedGenes(); // once per second, offset per entity to avoid all-at-once spikes
		}
		// Nothing below runs unless a gene changed, so advanced state and modifiers are re-derived
		// only on change.
		if (!activeGeneMap.isDirty()) return;

		// Gene changes: re-derive advanced + defect state first so attribute
		// application below reads consistent stats.
		advancedState = AdvancedGenes.evaluate(geneContainer);
		applyAdvancedAndDefectStats();

		// Mirror the synced harvest state to the tracker.
		HarvestGenes.refreshSyncedMask(entity, geneContainer);

		// Mirror the active human genes to the synced-data tracker.
		HumanGeneSync.refresh(entity, geneContainer, advancedState);

		// Snapshot health BEFORE applying bonuses, so a full-health entity is still
		// recognised as such after MAX_HEALTH changes.
		float previousMaxHealth = this.entity.getMaxHealth();
		// Exact comparison: health even slightly below the maximum is treated as not full and is
		// only re-capped.
		boolean wasFullHealth = this.entity.getHealth() == previousMaxHealth;

		// Must run after the health snapshot above, because this is where MAX_HEALTH modifiers
		// change.
		activeGeneMap.getDirtyKeys().forEach(this::applyGeneEffects);

		var maxHealthAttribute = this.entity.getAttribute(Attributes.MAX_HEALTH);
		if (maxHealthAttribute != null) {
			double newMax = maxHealthAttribute.getValue();
			float currentHealth = this.entity.getHealth();
			// Keep a full-health entity full when the maximum changes, and
			// re-cap health when the maximum shrinks below it.
			if (wasFullHealth || currentHealth > newMax) {
				this.entity.setHealth((float) newMax);
			}
		}

		// Clear the dirty elements.
		activeGeneMap.clearDirtyKeys();
	}

	/**
	 * Evaluates genes that act on a repeating tick (called once per second from
	 * {@link #tick()}).
	 */
	private void tickTimedGenes() {
		if (!this.entity.isAlive()) return;
		var activeGeneMap = geneContainer.getActiveGeneMap();

		if (advancedState.isActive(Genes.PHOTOSYNTHESIS)
				&& this.entity instanceof Player player) {
			// Sunlight feeds photosynthesizers: one hunger point every 5s, lit
			// and under the open sky only - shade, night, rain and indoors
			// yield nothing.
			if ((this.entity.tickCount / 20) % 5 == 0 && inOpenSunlight()) {
				// Calls arrive 20 ticks apart, so tickCount / 20 steps by one per call and the
				// modulo admits every fifth call.
				player.getFoodData().eat(1, 0.25F);
			}
		}
		if (GeneDefects.carries(geneContainer, Genes.PHOTOPHOBIA)
				&& this.entity.level().getMaxLocalRawBrightness(this.entity.blockPosition()) >= 12) {
			// The 40-tick duration outlasts the 20-tick call interval, so both effects stay on
			// continuously in bright light and lapse within 2 s after leaving it.
			this.entity.addEffect(new MobEffectInstance(
					MobEffects.WEAKNESS, 40, 0, true, false, true));
			this.entity.addEffect(new MobEffectInstance(
					MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false, true));
		}
		if (this.entity instanceof Player
				&& activeGeneMap.getValue(Genes.NIGHT_VISION) >= NIGHT_VISION_THRESHOLD * Genes.cap(Genes.NIGHT_VISION)) {
			// Refresh night vision (ambient, no particles or icon) while the gene
			// is strong enough, before the running effect expires.
			var nightVision = this.entity.getEffect(MobEffects.NIGHT_VISION);
			// Refreshing below 220 rather than 200 catches the effect on a 20-tick check before it
			// reaches vanilla's last-10-seconds flicker. Infinite-duration night vision from
			// elsewhere is left untouched.
			if (nightVision == null || (!nightVision.isInfiniteDuration()
					&& nightVision.getDuration() < 220)) {
				this.entity.addEffect(new MobEffectInstance(
						MobEffects.NIGHT_VISION, 400, 0, true, false, false));
			}
		}
		HarvestGenes.tickEggLaying(this.entity);
		double regeneration = activeGeneMap.getValue(Genes.REGENERATION);
		if (regeneration > 0 && this.entity.getHealth() < this.entity.getMaxHealth()) {
			// Heals by the gene value once per second, only while below maximum health.
			this.entity.heal((float) regeneration);
		}
		// Child growth genes nudge vanilla's negative age counter toward zero,
		// so the child matures sooner.
		if (this.entity instanceof AgeableMob ageable) {
			int age = ageable.getAge();
			if (age < 0) {
				double growth = activeGeneMap.getValue(Genes.ACCELERATED_GROWTH);
				// Example: growth 0.5 adds round(10.0) = 10 ticks per one-second call on top of
				// vanilla's 20, so childhood passes 1.5× as fast. A negative gene value makes
				// extra negative and lengthens childhood.
				int extra = (int) Math.round(20.0 * growth);
				if (extra != 0) {
					// Clamped at 0 so overshooting never turns the age positive, which would start
					// a breeding cooldown.
					ageable.setAge(Math.min(0, age + extra));
				}
			} else if (age > 0) {
				// Rapid gestation shortens the breeding cooldown the same way
				// growth shortens childhood; the gene value is capped at 0.9.
				double gestation = Math.min(activeGeneMap.getValue(Genes.RAPID_GESTATION), 0.9);
				if (gestation > 0) {
					// Example: gestation 0.5 gives round(20 × (2 − 1)) = 20 extra ticks per call,
					// so the cooldown runs twice as fast. At the 0.9 cap it is round(20 × 9) =
					// 180. Without the cap, a value of 1.0 would divide by zero.
					int extra = (int) Math.round(20.0 * ((1.0 / (1.0 - gestation)) - 1.0));
					if (extra > 0) {
						// Clamped at 0 so overshooting never turns the age negative, which would
						// make the mob a child again.
						ageable.setAge(Math.max(0, age - extra));
					}
				}
			}
		}
	}

	/** True during the day when the block above this entity sees the sky and isn't rained on. */
	private boolean inOpenSunlight() {
		Level level = this.entity.level();
		BlockPos top = this.entity.blockPosition().above();
		return level.isDay()
				&& !level.isRainingAt(top)
				&& level.canSeeSky(top);
	}

	/**
	 * Re-derives the advanced-gene and defect attribute modifiers from the current
	 * state: each modifier is re-applied or removed here.
	 */
	private void applyAdvancedAndDefectStats() {
		boolean reach = advancedState.isActive(Genes.REACH);
		boolean leaper = advancedState.isActive(Genes.LEAPER);
		boolean moonwalker = advancedState.isActive(Genes.MOONWALKER);
		boolean amphibious = advancedState.isActive(Genes.AMPHIBIOUS);
		boolean brittle = GeneDefects.carries(geneContainer, Genes.BRITTLE_ARMOR);

		setModifier(Attributes.ENTITY_INTERACTION_RANGE, MOD_REACH_ENTITY,
				reach, 1.5, AttributeModifier.Operation.ADD_VALUE);
		setModifier(Attributes.BLOCK_INTERACTION_RANGE, MOD_REACH_BLOCK,
				reach, 1.5, AttributeModifier.Operation.ADD_VALUE);
		setModifier(Attributes.JUMP_STRENGTH, MOD_LEAP_JUMP,
				leaper || moonwalker, 0.2, AttributeModifier.Operation.ADD_VALUE);
		// ADD_MULTIPLIED_TOTAL with -1.0 multiplies the total by 0, so this removes fall damage
		// entirely. The same operation gives ×0.5 for gravity and ×0.75 for armor below.
		setModifier(Attributes.FALL_DAMAGE_MULTIPLIER, MOD_LEAP_FALL,
				leaper || moonwalker, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
		// Moon-gravity: halves the entity's gravity.
		setModifier(Attributes.GRAVITY, MOD_MOONWALK_GRAVITY,
				moonwalker, -0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
		setModifier(Attributes.SUBMERGED_MINING_SPEED, MOD_AMPHIBIOUS_MINING,
				amphibious, 0.8, AttributeModifier.Operation.ADD_VALUE);
		// Brittle-Armor defect: armor contributes 25% less protection.
		setModifier(Attributes.ARMOR, MOD_BRITTLE_ARMOR,
				brittle, -0.25, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
	}

	/**
	 * Each modifier has a fixed id, so repeated calls replace it instead of stacking. If the
	 * entity lacks the attribute, nothing happens.
	 */
	private void setModifier(Holder<Attribute> attribute, ResourceLocation id,
			boolean present, double amount, AttributeModifier.Operation operation) {
		AttributeInstance instance = this.entity.getAttribute(attribute);
		if (instance == null) return;
		if (present) {
			instance.addOrReplacePermanentModifier(
					new AttributeModifier(id, amount, operation));
		} else if (instance.hasModifier(id)) {
			instance.removeModifier(id);
		}
	}

	/** Derived advanced-gene capability (active genes only). */
	public AdvancedGenes.State getAdvancedState() {
		return advancedState;
	}

	public boolean hasAdvanced(Gene gene) {
		return advancedState.isActive(gene);
	}

	private void applyGeneEffects(GeneModifierKey dirtyGeneModifierKey) {
		var activeGeneMap = geneContainer.getActiveGeneMap();
		ResourceLocation id = dirtyGeneModifierKey.resourceLocation();

		// Get the gene associated with the given resource location.
		Gene gene = GeneRegistry.getValueOrNull(id);
		if (gene == null) return;

		switch (gene) {
			// Gene has attributes, so we apply or remove the gene's attribute modifier
			// on the entity according to the provided details.
			case Gene.Attribute attribute -> {
				AttributeInstance attributeInstance = this.entity.getAttribute(attribute.attributeHolder());
				// Xenomorphs never keep the step-height bonus; strip any leftover modifier.
				if (attributeInstance != null && gene == Genes.STEP_HEIGHT
						&& entity.getType().is(XENOMORPH_TAG)) {
					// Runs whether or not the gene is active, so this entity type never keeps the
					// bonus.
					attributeInstance.removeModifier(id);
					break;
				}
				// Check to see if the attribute is actually available.
				if (attributeInstance == null) break;

				boolean hasGeneModifier = activeGeneMap.hasGeneModifier(dirtyGeneModifierKey);
				if (hasGeneModifier) {
					applyGeneAttributeBonus(dirtyGeneModifierKey, attributeInstance);
				} else {
					attributeInstance.removeModifier(id);
				}
			}
			// The hook runs on every change of the key, for both gain and loss.
			case Gene.Effect effectGene -> effectGene.onChange().accept(this.entity);
			case Gene.Simple ignored -> {
				// Nothing to do here.
			}
			case Gene.Loot ignored -> {
				// Nothing to do here.
			}
			case Gene.Product product -> {
				// Nothing to do here.
			}
		}

	}

	private void applyGeneAttributeBonus(GeneModifierKey geneModifierKey, AttributeInstance attributeInstance) {
		ResourceLocation id = geneModifierKey.resourceLocation();
		Gene gene = GeneRegistry.getValueOrNull(id);
		double bonusValue = geneContainer.getActiveGeneMap().getValue(gene, geneModifierKey.operation());
		double scale = gene instanceof Gene.Attribute attribute ? attribute.attributeScale() : 1.0;
		double finalBonusValue = switch (geneModifierKey.operation()) {
			case ADDITIVE -> scale * bonusValue;
			// MULTIPLICATIVE is turned into a flat bonus from the base value at this moment.
			// Example: base 20, value 0.1, scale 1 gives +2. A later change to the base value is
			// not picked up until the gene is dirty again.
			case MULTIPLICATIVE -> scale * (attributeInstance.getBaseValue() * bonusValue);
		};

		// The modifier id is the gene id, so re-applying replaces the old bonus instead of
		// stacking it.
		AttributeModifier modifier = new AttributeModifier(id, finalBonusValue, AttributeModifier.Operation.ADD_VALUE);
		attributeInstance.addOrReplacePermanentModifier(modifier);
	}

	public GeneContainer getGeneContainer() {
		return geneContainer;
	}

	public long getSampleCooldownRemaining() {
		// Absolute game time, so the cooldown survives save and reload. An expired cooldown
		// reports 0, never a negative value.
		return Math.max(0, sampleCooldownUntil - this.entity.level().getGameTime());
	}

	public void startSampleCooldown() {
		sampleCooldownUntil = this.entity.level().getGameTime() + SAMPLE_COOLDOWN_TICKS;
	}

	public long getHarvestCooldownRemaining(HarvestGenes.Tool tool) {
		// Indexed by ordinal. Saved arrays follow enum order, so reordering Tool shifts loaded
		// cooldowns onto other tools.
		return Math.max(0, harvestReadyAt[tool.ordinal()] - this.entity.level().getGameTime());
	}

	public void startHarvestCooldown(HarvestGenes.Tool tool, int ticks) {
		harvestReadyAt[tool.ordinal()] = this.entity.level().getGameTime() + ticks;
	}

	/**
	 * The infused amount by key. Returns the backing map itself, so callers' changes alter and
	 * persist the infusion state.
	 */
	public java.util.Map<GeneModifierKey, Double> infusionKeys() {
		return infusionKeys;
	}

	public java.util.List<ResourceLocation> infusionEngineered() {
		return infusionEngineered;
	}

	public long infusionUntil() {
		return infusionUntil;
	}

	public void setInfusionUntil(long infusionUntil) {
		this.infusionUntil = infusionUntil;
	}

	@Override
	public void load(CompoundTag compoundTag) {
		geneContainer.load(compoundTag);
		infusionKeys.clear();
		infusionEngineered.clear();
		// A missing key reads back as 0, matching save, which omits zero values.
		this.infusionUntil = compoundTag.getLong(NBT_INFUSION_UNTIL);
		for (Tag element : compoundTag.getList(NBT_INFUSION_KEYS, Tag.TAG_STRING)) {
			// The pipe is escaped because split takes a regex. Entries without one or two
			// separators are skipped; one without its amount (an older save) takes back the whole value.
			String[] parts = element.getAsString().split("\\|");
			ResourceLocation id = parts.length == 2 || parts.length == 3 ? ResourceLocation.tryParse(parts[0]) : null;
			if (id != null) {
				try {
					GeneModifierKey key = new GeneModifierKey(id, GeneOperationType.valueOf(parts[1]));
					infusionKeys.put(key, parts.length == 3 ? Double.parseDouble(parts[2])
							: geneContainer.getActiveGeneMap().getBackingMap().getOrDefault(key, 0D));
				} catch (IllegalArgumentException ignored) {
					// Corrupt entry (e.g. a renamed operation); skip rather than fail the load.
				}
			}
		}
		for (Tag element : compoundTag.getList(NBT_INFUSION_ENGINEERED, Tag.TAG_STRING)) {
			ResourceLocation id = ResourceLocation.tryParse(element.getAsString());
			if (id != null) {
				infusionEngineered.add(id);
			}
		}
		this.sampleCooldownUntil = compoundTag.getLong(NBT_SAMPLE_COOLDOWN_UNTIL);
		long[] ready = compoundTag.getLongArray(NBT_HARVEST_READY);
		for (int i = 0; i < harvestReadyAt.length; i++) {
			// Saved arrays shorter than the tool count pad with 0 (ready). Extra saved entries are
			// ignored.
			harvestReadyAt[i] = i < ready.length ? ready[i] : 0L;
		}
	}

	@Override
	public void save(CompoundTag compoundTag) {
		geneContainer.save(compoundTag);
		// Zero means no infusion and is not written.
		if (infusionUntil > 0) {
			compoundTag.putLong(NBT_INFUSION_UNTIL, infusionUntil);
		}
		if (!infusionKeys.isEmpty()) {
			net.minecraft.nbt.ListTag keys = new net.minecraft.nbt.ListTag();
			for (Map.Entry<GeneModifierKey, Double> infused : infusionKeys.entrySet()) {
				// Stored as plain string tags in the form "id|OPERATION|amount".
				GeneModifierKey key = infused.getKey();
				keys.add(net.minecraft.nbt.StringTag.valueOf(
						key.resourceLocation() + "|" + key.operation().name() + "|" + infused.getValue()));
			}
			compoundTag.put(NBT_INFUSION_KEYS, keys);
		}
		if (!infusionEngineered.isEmpty()) {
			net.minecraft.nbt.ListTag engineered = new net.minecraft.nbt.ListTag();
			for (ResourceLocation id : infusionEngineered) {
				engineered.add(net.minecraft.nbt.StringTag.valueOf(id.toString()));
			}
			compoundTag.put(NBT_INFUSION_ENGINEERED, engineered);
		}
		if (sampleCooldownUntil > 0) {
			compoundTag.putLong(NBT_SAMPLE_COOLDOWN_UNTIL, sampleCooldownUntil);
		}
		for (long readyAt : harvestReadyAt) {
			if (readyAt > 0) {
				// Written whole once any tool has a cooldown. The clone keeps the tag from sharing
				// the live array.
				compoundTag.putLongArray(NBT_HARVEST_READY, harvestReadyAt.clone());
				break;
			}
		}
	}

}
