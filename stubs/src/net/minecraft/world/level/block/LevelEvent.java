// Stand-in for Minecraft: ids of the level events (client effects) the mod triggers.
package net.minecraft.world.level.block;

public final class LevelEvent {
    public static final int SOUND_GHAST_WARNING = 1015;
    public static final int SOUND_GHAST_FIREBALL = 1016;
    public static final int PARTICLES_DESTROY_BLOCK = 2001;

    private LevelEvent() {
    }
}
