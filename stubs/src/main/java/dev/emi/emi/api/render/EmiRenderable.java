// Stand-in for EMI's EmiRenderable: only what this project calls.
package dev.emi.emi.api.render;

/** Something EMI can draw; nothing is drawn here. */
public interface EmiRenderable {
}
