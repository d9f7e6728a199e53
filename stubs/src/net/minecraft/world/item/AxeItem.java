// Stand-in for Minecraft: an axe (the mod checks for it to break shields).
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class AxeItem extends Item {
    public AxeItem(Identifier id) {
        super(id, 1);
    }
}
