// Stand-in for REI's Widget: only what this project calls.
package me.shedaniel.rei.api.client.gui.widgets;

/** A piece of a recipe page; this stand-in keeps what each widget was told and draws nothing. */
public abstract class Widget {
}
