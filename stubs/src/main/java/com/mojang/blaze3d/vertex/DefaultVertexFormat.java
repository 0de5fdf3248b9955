// Stand-in for Minecraft 1.21.1's DefaultVertexFormat: only what this project calls.
package com.mojang.blaze3d.vertex;

/** The stock vertex layouts. */
public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}

    /**
     * Formats here hold only a name, not Minecraft's vertex element lists.
     */
    public static final VertexFormat BLOCK = new VertexFormat("block");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex");
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal");
    public static final VertexFormat POSITION_COLOR_LIGHTMAP = new VertexFormat("position_color_lightmap");
}
