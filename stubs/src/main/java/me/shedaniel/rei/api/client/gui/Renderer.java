// Stand-in for REI's Renderer: only what this project calls.
package me.shedaniel.rei.api.client.gui;

/** Something REI can draw as an icon; nothing is drawn here. */
public interface Renderer {
}
