package com.ralnetia.reversemod;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the mod as the launcher does, then a fresh flat world with one player per test. */
public abstract class ModTestBase {
    /** The mod's cooldowns are static and keyed by game time, so every world starts far past the last one. */
    private static long clock = 0;

    @TempDir
    protected Path worldDir;
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeAll
    static void loadMod() {
        ModLoader.load(Dist.CLIENT);
    }

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(worldDir);
        server.start();
        clock += 1_000_000;
        server.getAllLevels().forEach(l -> l.setGameTime(clock));
        level = server.overworld();
        player = server.addNewPlayer("Player");
    }

    @AfterEach
    void stopServer() {
        if (Minecraft.getInstance() != null) Minecraft.stop();
        if (server.isRunning()) server.stop();
    }

    protected <T extends Entity> T spawn(EntityType<T> type, double dx, double dy, double dz) {
        T entity = type.create(level, EntitySpawnReason.COMMAND);
        entity.setPos(player.getX() + dx, player.getY() + dy, player.getZ() + dz);
        level.addFreshEntity(entity);
        return entity;
    }

    protected void tick(int n) {
        server.runTicks(n);
    }

    /** Ticks until the condition holds, failing after max ticks. */
    protected void tickUntil(int max, BooleanSupplier condition) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) server.tickServer();
        assertTrue(condition.getAsBoolean(), "condition not met in " + max + " ticks");
    }
}
