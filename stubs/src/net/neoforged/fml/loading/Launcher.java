// Stand-in for NeoForge's mod loader: the launcher, which loads the mod, starts a server with one player and runs what its arguments say.
package net.neoforged.fml.loading;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;

/**
 * Arguments, run in order: a mob name (ghast, ravager, pig...) spawns it beside the player; "--ticks N" runs N game
 * ticks; "/command ..." runs as the player. Options: --client (also runs the client), --world DIR (else a temporary
 * folder), --screenshot FILE (client: saves the last frame as PNG).
 */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        boolean client = false;
        Path world = null;
        String screenshot = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--client")) client = true;
            if (args[i].equals("--world")) world = Path.of(args[++i]);
            if (args[i].equals("--screenshot")) screenshot = args[++i];
        }
        ModLoader.load(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        MinecraftServer.PRINT = true;
        MinecraftServer server = new MinecraftServer(world != null ? world : Files.createTempDirectory("revmobs-world"));
        server.start();
        ServerPlayer player = server.addNewPlayer("Player");
        player.setPermissionLevel(4); // the host of a world with cheats on, so operator commands run
        ServerLevel level = server.overworld();
        if (client) Minecraft.start(server, player);
        int spawned = 0;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("--world") || arg.equals("--screenshot")) {
                i++;
            } else if (arg.equals("--ticks")) {
                int ticks = Integer.parseInt(args[++i]);
                System.out.println("[launcher] running " + ticks + " ticks");
                for (int t = 0; t < ticks; t++) {
                    server.tickServer();
                    if (client) Minecraft.getInstance().tick();
                }
            } else if (arg.startsWith("/")) {
                int result = server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), arg);
                System.out.println("[launcher] " + arg + " returned " + result);
            } else if (!arg.startsWith("--")) {
                EntityType<?> type = EntityType.byName(arg).orElseThrow(() -> new IllegalArgumentException("unknown entity type " + arg));
                Entity entity = type.create(level, EntitySpawnReason.COMMAND);
                if (entity == null) throw new IllegalArgumentException("cannot spawn " + arg);
                double angle = spawned++ * 0.9;
                entity.setPos(player.getX() + 4 * Math.cos(angle), player.getY(), player.getZ() + 4 * Math.sin(angle));
                level.addFreshEntity(entity);
            }
        }
        if (client && screenshot != null) {
            ImageIO.write(Minecraft.getInstance().renderFrame(), "png", new File(screenshot));
            System.out.println("[launcher] saved " + screenshot);
        }
        System.out.println("[launcher] after " + server.getTickCount() + " ticks:");
        for (Entity entity : level.getAllEntities()) {
            System.out.printf("[launcher]   %s at (%.1f, %.1f, %.1f)%s%n", entity.getName().getString(), entity.getX(), entity.getY(), entity.getZ(),
                    entity.isPassenger() ? " riding " + entity.getVehicle().getName().getString() : "");
        }
        server.stop();
    }
}
