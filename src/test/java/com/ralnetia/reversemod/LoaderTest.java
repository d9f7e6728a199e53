/*
 * Smoke test that the mod has loaded into the test server. It checks that both effects are
 * registered under revmobs ids, the revmobs command exists and the three network payload types are
 * registered. It then shows that the ravager implements RevmobsDashable and that a started dash
 * breaks a block in its path.
 */
package com.ralnetia.reversemod;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.network.GhastFireballPayload;
import com.ralnetia.reversemod.network.PigHitPayload;
import com.ralnetia.reversemod.network.RavagerDashPayload;
import com.ralnetia.reversemod.util.RevmobsDashable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LoaderTest extends ModTestBase {
    @Test
    void modIsLoadedAndJoined() {
        assertSame(ModEffects.NON_TOUCHABLE.value(), BuiltInRegistries.MOB_EFFECT.get(Identifier.fromNamespaceAndPath("revmobs", "non_touchable")));
        assertSame(ModEffects.INVENTORY_LOCK.value(), BuiltInRegistries.MOB_EFFECT.get(Identifier.fromNamespaceAndPath("revmobs", "inventory_lock")));
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("revmobs"));
        assertTrue(NetworkRegistry.isRegistered(GhastFireballPayload.TYPE));
        assertTrue(NetworkRegistry.isRegistered(RavagerDashPayload.TYPE));
        assertTrue(NetworkRegistry.isRegistered(PigHitPayload.TYPE));

        Ravager ravager = spawn(EntityTypes.RAVAGER, 0, 0, 3);
        // A yaw of 0 faces +z, so the dirt placed one block up and two blocks along z lies
        // directly in the dash path.
        ravager.setYRot(0);
        BlockPos ahead = BlockPos.containing(ravager.getX(), ravager.getY() + 1, ravager.getZ() + 2);
        level.setBlock(ahead, Blocks.DIRT.defaultBlockState(), 3);
        assertInstanceOf(RevmobsDashable.class, ravager);
        ((RevmobsDashable) ravager).revmobs$startDash(1.0f);
        tick(2);
        assertTrue(level.getBlockState(ahead).isAir(), "the dash hook in Ravager.aiStep breaks the block ahead");
    }
}
