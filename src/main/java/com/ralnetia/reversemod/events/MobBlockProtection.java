/*
 * Keeps the shared static set ModEvents.mobPlacedBlocks in step with the server lifecycle and
 * rewrites each explosion's affected-block list. When noDropExplosion is set, it takes precedence
 * over the mob-placed handling. Otherwise, only tracked positions are pulled out of the list and
 * turned to air without drops. A tick handler also discards flagged boats after they stay empty
 * for a while.
 */
package com.ralnetia.reversemod.events;

import com.ralnetia.reversemod.util.MobBlocksData;
import com.ralnetia.reversemod.util.RevMobsUtil;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "revmobs")
public class MobBlockProtection {

    private static final Logger LOGGER = LogUtils.getLogger();

    // ==================== LIFECYCLE ====================

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // The set is static and outlives a single server in the same process, so it is emptied
        // before the overworld's MobBlocksData is fetched or created.
        ModEvents.mobPlacedBlocks.clear();
        event.getServer().overworld().getDataStorage()
             .computeIfAbsent(MobBlocksData.TYPE);
        LOGGER.info("[RevMobs] {} mob-placed block(s) loaded from world data",
                    ModEvents.mobPlacedBlocks.size());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ModEvents.mobPlacedBlocks.clear();
        RevMobsUtil.clearInteractions();
    }

    // ==================== ON DETONATE ====================

    /** Explosion kill switch. */
    public static boolean noDropExplosion = false;

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();

        // ===== Explosion Kill Switch (overrides the mob-placed block handling) =====
        if (noDropExplosion) {
            // Removing a position from the list stops vanilla from breaking it and dropping items,
            // so the lambda sets air itself. Air positions are simply dropped, while positions
            // holding a block entity stay in the list and explode normally.
            event.getAffectedBlocks().removeIf(pos -> {
                BlockState state = level.getBlockState(pos);

                if (state.isAir()) return true;
                if (level.getBlockEntity(pos) != null) return false;

                // Remove without drops; TNT still gets its explosion reaction
                if (state.is(Blocks.TNT) && level instanceof ServerLevel sl) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 35);
                    // This keeps TNT's vanilla reaction to being exploded even though the block
                    // was already replaced with air.
                    state.getBlock().wasExploded(sl, pos, event.getExplosion());
                } else {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 35);
                }
                // The block is gone, so its position no longer needs tracking.
                ModEvents.mobPlacedBlocks.remove(pos);
                return true;
            });
            return;
        }

        // Quick exit when tracker is empty
        if (ModEvents.mobPlacedBlocks.isEmpty()) return;

        // ===== Mob-Placed Block Protection =====
        event.getAffectedBlocks().removeIf(pos -> {
            // Untracked positions stay in the list and explode with their normal drops.
            if (!ModEvents.mobPlacedBlocks.contains(pos)) return false;
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 35);
            ModEvents.mobPlacedBlocks.remove(pos);
            return true;
        });
    }

    // ==================== BOAT CLEANUP ====================

    @SubscribeEvent
    public static void onMobBoatTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractBoat boat)) return;
        if (boat.level().isClientSide()) return;
        // Only boats carrying the revmobs_mob_boat persistent flag are timed, and a missing flag
        // counts as false.
        if (!boat.getPersistentData().getBoolean("revmobs_mob_boat").orElse(false)) return;

        if (boat.isVehicle()) {
            boat.getPersistentData().putInt("revmobs_boat_empty", 0);
        } else {
            // The counter rises once per tick while the boat has no passenger and resets whenever
            // it has one. The stored values run from 1 to 60, and the 61st consecutive empty tick
            // discards the boat.
            int empty = boat.getPersistentData().getInt("revmobs_boat_empty").orElse(0) + 1;
            if (empty > 60) {
                boat.discard();
            } else {
                boat.getPersistentData().putInt("revmobs_boat_empty", empty);
            }
        }
    }
}
