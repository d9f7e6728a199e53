// Stand-in for Minecraft: a particle kind (with its options) that can be shown in the world.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String name();
}
