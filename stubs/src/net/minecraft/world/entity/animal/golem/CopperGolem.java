// Stand-in for Minecraft: a copper golem, which carries items around.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class CopperGolem extends PathfinderMob {
    /**
     * A plain field in this stub, unlike Minecraft, where the state is synced entity data so
     * clients can animate it.
     */
    private CopperGolemState state = CopperGolemState.IDLE;

    public CopperGolem(EntityType<? extends CopperGolem> type, Level level) {
        super(type, level);
    }

    public CopperGolemState getState() { return state; }
    public void setState(CopperGolemState state) { this.state = state; }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<CopperGolem> getBrain() { return (Brain<CopperGolem>) super.getBrain(); }
}
