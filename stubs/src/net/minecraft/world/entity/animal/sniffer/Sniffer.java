// Stand-in for Minecraft: a sniffer and its sniffing states.
package net.minecraft.world.entity.animal.sniffer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Sniffer extends Animal {
    public enum State { IDLING, FEELING_HAPPY, SCENTING, SNIFFING, SEARCHING, DIGGING, RISING }

    private State state = State.IDLING;

    public Sniffer(EntityType<? extends Sniffer> type, Level level) {
        super(type, level);
    }

    public State getState() { return state; }

    /**
     * This only stores the state; Minecraft's sniffer also plays sounds for some states here.
     */
    public Sniffer transitionTo(State state) {
        this.state = state;
        return this;
    }
}
