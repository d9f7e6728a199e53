// Stand-in for NeoForge: posted when the client works out the field-of-view modifier; listeners may change it.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class ComputeFovModifierEvent extends Event {
    private final Player player;
    private final float fovModifier;
    private final float fovScale;
    private float newFovModifier;

    /** fovModifier is already blended by fovScale (the FOV effects setting): lerp(fovScale, 1, raw). */
    public ComputeFovModifierEvent(Player player, float fovModifier, float fovScale) {
        this.player = player;
        this.fovModifier = fovModifier;
        this.fovScale = fovScale;
        this.newFovModifier = fovModifier;
    }

    public Player getPlayer() {
        return player;
    }

    public float getFovModifier() {
        return fovModifier;
    }

    public float getFovScale() {
        return fovScale;
    }

    public float getNewFovModifier() {
        return newFovModifier;
    }

    public void setNewFovModifier(float newFovModifier) {
        this.newFovModifier = newFovModifier;
    }
}
