// Stand-in for Minecraft: a mob with an age; below zero it is a baby growing up.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public void setBaby(boolean baby) { this.age = baby ? -24000 : 0; }

    @Override
    public boolean isBaby() { return age < 0; }

    @Override
    public void aiStep() {
        if (age < 0) age++;
        super.aiStep();
    }
}
