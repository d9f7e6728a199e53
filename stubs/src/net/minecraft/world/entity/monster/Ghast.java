// Stand-in for Minecraft: a ghast, a big flying nether mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Ghast extends Mob {
    public Ghast(EntityType<? extends Ghast> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    @Override
    protected void registerGoals() {
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Flies: the input pushes it, no gravity, air drag each tick. */
    @Override
    public void travel(Vec3 input) {
        moveRelative(getSpeed(), input);
        move(getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.91));
    }
}
