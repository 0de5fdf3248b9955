package com.sytenia.common.gameplay.item.gun;

import org.jetbrains.annotations.Nullable;

/**
 * Per-gun tuning for the shot-heat/overheat system.
 * <p>
 * The system runs on a heat counter from 0 to {@link #maxHeat()}: firing adds
 * {@link #heatPerShot()}, and hitting {@link #maxHeat()} locks the gun out.
 *
 * @param displayName              name shown in the warning messages (empty for no messages)
 * @param lockoutTicks             how long the gun locks out once the heat cap is hit
 * @param maxHeat                  heat cap that triggers overheat and starts the lockout (unitless)
 * @param heatPerShot              heat added per shot (unitless)
 * @param overheatedCoolingPerTick heat removed per tick once locked out (unitless)
 * @param passiveCoolingPerTick    heat removed per tick while not overheated (unitless)
 * @param smokeThreshold           heat fraction (0-1) above which smoke starts (disabled at 1 or above)
 * @param warningThreshold         heat fraction (0-1) above which the OVERHEATING
 *                                 warning message flashes, with OVERHEATED while
 *                                 overheated (disabled at 0 or below)
 */
public record GunHeatProfile(
		String displayName,
		int lockoutTicks,
		int maxHeat,
		int heatPerShot,
		int overheatedCoolingPerTick,
		int passiveCoolingPerTick,
		float smokeThreshold,
		float warningThreshold
) {
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Any field left unset keeps the default assigned in the constructor.
	 */
	public static class Builder {

		private String displayName;
		private int lockoutTicks;
		private int maxHeat;
		private int heatPerShot;
		private int overheatedCoolingPerTick;
		private int passiveCoolingPerTick;
		private float smokeThreshold;
		private float warningThreshold;

		private Builder() {
			// An empty name makes both message methods return null, so no messages are shown.
			displayName = "";
			lockoutTicks = 100;
			maxHeat = 420;
			heatPerShot = 4;
			overheatedCoolingPerTick = 4;
			passiveCoolingPerTick = 1;
			// warningThreshold is left at 0.0, which disables the warning flash.
			smokeThreshold = 0.3f;
		}

		public Builder withDisplayName(String displayName) {
			this.displayName = displayName;
			return this;
		}

		public Builder withLockoutTicks(int lockoutTicks) {
			this.lockoutTicks = lockoutTicks;
			return this;
		}

		public Builder withMaxHeat(int maxHeat) {
			this.maxHeat = maxHeat;
			return this;
		}

		public Builder withHeatPerShot(int heatPerShot) {
			this.heatPerShot = heatPerShot;
			return this;
		}

		public Builder withOverheatedCoolingPerTick(int overheatedCoolingPerTick) {
			this.overheatedCoolingPerTick = overheatedCoolingPerTick;
			return this;
		}

		public Builder withPassiveCoolingPerTick(int passiveCoolingPerTick) {
			this.passiveCoolingPerTick = passiveCoolingPerTick;
			return this;
		}

		public Builder withSmokeThreshold(float smokeThreshold) {
			this.smokeThreshold = smokeThreshold;
			return this;
		}

		public Builder withWarningThreshold(float warningThreshold) {
			this.warningThreshold = warningThreshold;
			return this;
		}

		public GunHeatProfile build() {
			// Equal values are rejected as well. With the defaults, 4 per shot against 1 per tick
			// passes. No other field is checked here.
			if (heatPerShot <= passiveCoolingPerTick)
				throw new IllegalStateException(
						"A gun whose heat per shot does not exceed its passive cooling can never overheat."
				);
			return new GunHeatProfile(
					displayName,
					lockoutTicks,
					maxHeat,
					heatPerShot,
					overheatedCoolingPerTick,
					passiveCoolingPerTick,
					smokeThreshold,
					warningThreshold
			);
		}
	}

	@Nullable
	public String overheatedMessage() {
		// Callers skip a null message, so a gun with an empty name stays silent.
		return displayName.isEmpty() ? null : displayName + " OVERHEATED - COOLING";
	}

	@Nullable
	public String overheatingMessage() {
		return displayName.isEmpty() ? null : displayName + " OVERHEATING";
	}
}
