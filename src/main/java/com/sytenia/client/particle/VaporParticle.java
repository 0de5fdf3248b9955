package com.sytenia.client.particle;

import com.sytenia.common.gameplay.vapor.VaporKind;
import com.sytenia.common.gameplay.vapor.VaporLook;
import com.sytenia.common.gameplay.vapor.VaporParticleOptions;
import com.sytenia.common.gameplay.vapor.VaporStyle;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/** One chemical-vapour puff. */
public class VaporParticle extends TextureSheetParticle {

    /** Opacity cap; the peak alpha stays below 1. */
    private static final float MAX_ALPHA = 0.85F;
    /** Velocity kept per tick (drag). */
    private static final double FRICTION = 0.94;
    /** Fraction of velocity kept per wall bounce. */
    private static final double BOUNCE = 0.35;

    /**
     * Packed light value returned for glowing vapours in place of the world's light.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final SpriteSet sprites;
    private final VaporStyle style;
    private final float drift;
    private final boolean glow;
    private final float startSize;
    private final float endSize;

    protected VaporParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                            VaporParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;

        this.style = VaporStyle.byOrdinal(options.style());
        VaporKind kind = VaporKind.byOrdinal(options.vapor());
        // An unknown vapour ordinal gives a null kind and look, so the puff is white, does not
        // drift and does not glow.
        VaporLook look = kind == null ? null : VaporLook.of(kind);
        int colour = kind == null ? 0xFFFFFF : look.colour(kind);
        this.drift = look == null ? 0F : look.drift();
        this.glow = look != null && look.glow();
        this.startSize = options.startSize();
        this.endSize = options.endSize();

        // Slight per-puff shade so the cloud isn't a flat single tone
        float shade = 0.85F + this.random.nextFloat() * 0.15F;
        // Unpacks 0xRRGGBB into 0..1 channels, then darkens by the shade: 0xFF8000 with shade 0.9
        // gives r 0.9, g about 0.45, b 0.
        this.rCol = (((colour >> 16) & 0xFF) / 255F) * shade;
        this.gCol = (((colour >> 8) & 0xFF) / 255F) * shade;
        this.bCol = ((colour & 0xFF) / 255F) * shade;
        this.alpha = MAX_ALPHA;

        this.hasPhysics = false;          // collide manually (custom bounce)
        this.gravity = 0F;
        // A non-positive lifetime from the options falls back to a random 20 to 33 ticks.
        this.lifetime = options.lifetime() > 0 ? options.lifetime() : 20 + this.random.nextInt(14);

        // A startSize of 1.0 gives quadSize 0.5, so the puff is one block across on its first
        // frame.
        this.quadSize = startSize / 2F; // quadSize is a half-extent; anchor on frame 0
        this.setSize(0.1F, 0.1F);
        this.setSprite(sprites.get(this.style.sprite(0), VaporStyle.SPRITES - 1));
    }

    @Override
    @NotNull
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Glowing vapours render at full brightness instead of using the world's lighting.
        return this.glow ? FULL_BRIGHT : super.getLightColor(partialTick);
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // Age is compared before it is incremented, so t below runs from 1/lifetime up to exactly
        // 1.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        float t = (float) this.age / this.lifetime;
        // At t = 1 the product is 6, which is clamped so the index stays within frames 0 to 5.
        int frame = Math.min(5, (int) (t * 6.0F));
        this.setSprite(this.sprites.get(this.style.sprite(frame), VaporStyle.SPRITES - 1));

        // Grow smoothly across the whole life, then fade out over the last third.
        this.quadSize = (this.startSize + (this.endSize - this.startSize) * t) / 2F;
        // The fade is continuous at t = 0.66, where alpha is 0.85. At t = 0.83 alpha is about
        // 0.425, and at t = 1 it is 0.
        this.alpha = t < 0.66F ? MAX_ALPHA : MAX_ALPHA * Math.max(0F, (1F - t) / 0.34F);

        // With drag applied after the move, the vertical speed settles at 0.94 × drift. The fixed
        // point is v = (v + 0.06d) × 0.94.
        this.yd += this.drift * (1.0 - FRICTION); // buoyant rise / heavy sink drift, a gentle nudge

        // Manual collision: bounce off block faces rather than passing through.
        moveAndBounce();

        // Drag is applied after the move, so this tick's displacement uses the undamped velocity.
        this.xd *= FRICTION;
        this.yd *= FRICTION;
        this.zd *= FRICTION;
    }

    /** Moves by velocity, reflecting (and damping) the velocity off any block face we hit, so puffs
     * collide with surfaces instead of passing through them. */
    private void moveAndBounce() {
        // The squared-speed threshold 1e-8 means speeds below 1e-4 blocks per tick skip movement
        // entirely.
        if ((this.xd * this.xd + this.yd * this.yd + this.zd * this.zd) < 1.0E-8) return; // ~at rest: don't scan collisions
        Vec3 desired = new Vec3(this.xd, this.yd, this.zd);
        // A null entity and an empty entity-box list mean only block shapes can stop the puff.
        Vec3 actual = Entity.collideBoundingBox(null, desired, this.getBoundingBox(), this.level, List.of());
        this.setBoundingBox(this.getBoundingBox().move(actual));
        this.setLocationFromBoundingbox();
        // Any axis the collision shortened is reversed and damped: a yd of -0.2 into a floor
        // becomes 0.07.
        if (actual.x != desired.x) this.xd = -this.xd * BOUNCE;
        if (actual.y != desired.y) this.yd = -this.yd * BOUNCE;
        if (actual.z != desired.z) this.zd = -this.zd * BOUNCE;
    }

    public static class Provider implements ParticleProvider<VaporParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(@NotNull VaporParticleOptions options, @NotNull ClientLevel level,
                                       double x, double y, double z, double xd, double yd, double zd) {
            return new VaporParticle(level, x, y, z, xd, yd, zd, options, this.sprites);
        }
    }
}
