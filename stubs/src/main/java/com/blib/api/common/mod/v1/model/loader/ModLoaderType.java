// Stand-in for BLib's ModLoaderType: only what this project calls.
package com.blib.api.common.mod.v1.model.loader;

/** The mod loader the game runs on. */
public enum ModLoaderType { FABRIC, NEOFORGE }
