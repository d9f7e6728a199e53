// Stand-in for Minecraft: three angles in degrees (an armor stand's limb pose).
package net.minecraft.core;

public record Rotations(float x, float y, float z) {
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
