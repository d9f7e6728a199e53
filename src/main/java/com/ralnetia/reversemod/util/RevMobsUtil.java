package com.ralnetia.reversemod.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.level.Level;

public class RevMobsUtil {

    public static final Identifier PIG_RIDE_LOCK_ID =
            Identifier.fromNamespaceAndPath("revmobs", "pig_ride_lock");

    /**
     * Retorna um jogador válido para o mob perseguir, ignorando os que estão
     * montados. Se o jogador mais próximo estiver montado, retorna null
     * até ele desmontar.
     */
    public static Player getTargetablePlayer(Mob mob, double range) {
        Player player = mob.level().getNearestPlayer(mob, range);
        // Only the nearest player is checked; if mounted, null is returned rather than the next
        // player.
        if (player != null && isRidingMount(player)) return null;
        return player;
    }

    private static boolean isRidingMount(Player player) {
        if (!player.isPassenger()) return false;
        Entity vehicle = player.getVehicle();
        // Any vehicle other than a boat counts as a mount.
        if (vehicle instanceof Boat) return false; // barco não classifica como montaria
        return true;
    }

    /**
     * Indica se o jogador pode ser alvo: não nulo e não montado.
     */
    public static boolean isTargetable(Player player) {
        return player != null && !isRidingMount(player);
    }

    // Cooldown global por tipo de mob.
    // Chave = tipo (String). Valor = game time (level.getGameTime()) até quando
    // o tipo fica bloqueado.
    private static final Map<String, Long> mobTypeCooldownUntil = new HashMap<>();

    public static boolean isMobTypeOnCooldown(String key, Level level) {
        Long until = mobTypeCooldownUntil.get(key);
        // The map is static and keyed only by type, so a cooldown is compared against whichever
        // level is passed in.
        return until != null && level.getGameTime() < until;
    }

    public static void setMobTypeCooldown(String key, Level level, int ticks) {
        // A new call overwrites the previous end time, even with a shorter one.
        mobTypeCooldownUntil.put(key, level.getGameTime() + ticks);
    }

    // ── Vagas de interação (cap de mobs por jogador) ─────────────────────────
    // Por chave (tipo@jogador), no máximo `capacity` mobs podem interagir com
    // o mesmo jogador ao mesmo tempo.
    private static final Map<String, List<Mob>> activeInteractors = new HashMap<>();

    private static String interactionKey(String type, Player player) {
        // Type plus player UUID, so each player gets separate slots per type.
        return type + "@" + player.getUUID();
    }

    /**
     * Tenta pegar uma vaga para este mob interagir com o jogador. Retorna true
     * se o mob já é holder ou conseguiu uma vaga nova (limite `capacity`, no
     * mínimo 1). Remove passivamente holders inválidos (nulos/removidos/mortos)
     * da lista.
     */
    public static boolean tryClaimInteraction(String type, Mob mob, Player player, int capacity) {
        String key = interactionKey(type, player);
        List<Mob> holders = activeInteractors.computeIfAbsent(key, k -> new ArrayList<>(2));
        // Dead or removed holders are pruned only here, on the next claim for the same key.
        holders.removeIf(m -> m == null || m.isRemoved() || !m.isAlive());
        if (holders.contains(mob)) return true;
        // A capacity of zero or less is treated as 1.
        if (holders.size() >= Math.max(1, capacity)) return false;
        holders.add(mob);
        return true;
    }

    /**
     * No pruning here; a dead holder still counts.
     */
    public static boolean isInteractionHolder(String type, Mob mob, Player player) {
        List<Mob> holders = activeInteractors.get(interactionKey(type, player));
        return holders != null && holders.contains(mob);
    }

    public static void releaseInteraction(String type, Mob mob) {
        // Removes the mob from this type's lists for every player; emptied lists stay in the map.
        activeInteractors.forEach((key, holders) -> {
            if (key.startsWith(type + "@")) holders.removeIf(m -> m == mob);
        });
    }

    // Limpa todas as vagas.
    public static void clearInteractions() {
        activeInteractors.clear();
    }
}
