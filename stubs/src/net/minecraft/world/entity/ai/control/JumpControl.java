// Stand-in for Minecraft: makes a mob jump on the next tick it stands on the ground.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class JumpControl {
    protected final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void jump() {
        jump = true;
    }

    public void tick() {
        if (!jump) return;
        jump = false;
        if (!mob.onGround()) return;
        AttributeInstance strength = mob.getAttribute(Attributes.JUMP_STRENGTH);
        Vec3 v = mob.getDeltaMovement();
        mob.setDeltaMovement(new Vec3(v.x, strength == null ? 0.42 : strength.getValue(), v.z));
    }
}
