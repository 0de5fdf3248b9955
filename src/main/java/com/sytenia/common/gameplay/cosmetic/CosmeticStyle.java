package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.gameplay.fabrication.Faction;

import org.jetbrains.annotations.Nullable;

/**
 * <h1>Cosmetic Style — the Cosmetic Crafter's three styles</h1>
 *
 * <p>A neutral industrial style plus one style for each of the {@code wy} and
 * {@code uscm} factions, see {@link #faction()}.</p>
 */
public enum CosmeticStyle {

  /**
   * Swatches are ARGB with a full 0xFF alpha.
   */
  INDUSTRIAL("industrial", "", null, 0xFF747A7D),
  WY("wy", "wy_", Faction.WY, 0xFFEAEAEA),
  USCM("uscm", "uscm_", Faction.USCM, 0xFF707362);

  /**
   * Used in the translation key, e.g. WY gives "gui.avp_human.cosmetic_crafter.style.wy".
   */
  private final String id;
  /** Put in front of the design's name by this style's variants; empty for the neutral style. */
  private final String prefix;
  /** {@code null} for the neutral style. */
  @Nullable private final Faction faction;
  /** The style's colour (ARGB). */
  private final int swatch;

  CosmeticStyle(String id, String prefix, @Nullable Faction faction, int swatch) {
    this.id = id;
    this.prefix = prefix;
    this.faction = faction;
    this.swatch = swatch;
  }

  /** The identifier, also used in the translation key. */
  public String id() { return id; }

  /** What this palette's production variants put in front of the design name. */
  public String prefix() { return prefix; }

  /** The faction this style belongs to, or {@code null}. */
  @Nullable
  public Faction faction() { return faction; }

  public int swatch() { return swatch; }

  public String translationKey() { return "gui.avp_human.cosmetic_crafter.style." + id; }

  /**
   * The style whose faction is {@code faction} ({@link #INDUSTRIAL} for {@code null}),
   * or {@code null} if there is none.
   */
  @Nullable
  public static CosmeticStyle of(Faction faction) {
    // The comparison is by reference. A null faction matches INDUSTRIAL, whose faction is null.
    for (CosmeticStyle style : values()) {
      if (style.faction == faction) return style;
    }
    // Reached only for a faction that no style is tied to.
    return null;
  }
}
