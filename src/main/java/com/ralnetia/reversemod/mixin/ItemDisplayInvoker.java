/*
 * Mixin invoker interface that lets outside code call ItemDisplay's non-public setItemStack and
 * setItemTransform by casting an ItemDisplay to this type. The revmobs$ prefix keeps the generated
 * methods from clashing with the target's own names.
 */
package com.ralnetia.reversemod.mixin;

import net.minecraft.world.entity.Display;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.ItemDisplay.class)
public interface ItemDisplayInvoker {
    @Invoker("setItemStack")
    void revmobs$setItemStack(ItemStack itemStack);

    @Invoker("setItemTransform")
    void revmobs$setItemTransform(net.minecraft.world.item.ItemDisplayContext transform);
}
