// Stand-in for Minecraft: the kinds of memory a mob's brain can hold.
package net.minecraft.world.entity.ai.memory;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Carries only a name in this stub, with no codec, unlike Minecraft, where a memory type may hold
 * a codec, returned by getCodec, so the brain can save that memory.
 */
public final class MemoryModuleType<U> {
    public static final MemoryModuleType<List<Player>> NEAREST_PLAYERS = new MemoryModuleType<>("nearest_players");
    public static final MemoryModuleType<Player> NEAREST_VISIBLE_PLAYER = new MemoryModuleType<>("nearest_visible_player");
    public static final MemoryModuleType<LivingEntity> NEAREST_VISIBLE_ADULT = new MemoryModuleType<>("nearest_visible_adult");
    public static final MemoryModuleType<ItemEntity> NEAREST_VISIBLE_WANTED_ITEM = new MemoryModuleType<>("nearest_visible_wanted_item");
    public static final MemoryModuleType<Vec3> WALK_TARGET = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<Vec3> LOOK_TARGET = new MemoryModuleType<>("look_target");
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<LivingEntity> INTERACTION_TARGET = new MemoryModuleType<>("interaction_target");
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>("angry_at");
    public static final MemoryModuleType<Boolean> ADMIRING_ITEM = new MemoryModuleType<>("admiring_item");
    public static final MemoryModuleType<Boolean> ADMIRING_DISABLED = new MemoryModuleType<>("admiring_disabled");
    public static final MemoryModuleType<Boolean> HUNTED_RECENTLY = new MemoryModuleType<>("hunted_recently");
    public static final MemoryModuleType<BlockPos> JOB_SITE = new MemoryModuleType<>("job_site");
    public static final MemoryModuleType<Integer> TRANSPORT_ITEMS_COOLDOWN_TICKS = new MemoryModuleType<>("transport_items_cooldown_ticks");
    public static final MemoryModuleType<Player> TEMPTING_PLAYER = new MemoryModuleType<>("tempting_player");
    public static final MemoryModuleType<Boolean> IS_TEMPTED = new MemoryModuleType<>("is_tempted");
    public static final MemoryModuleType<Integer> TEMPTATION_COOLDOWN_TICKS = new MemoryModuleType<>("temptation_cooldown_ticks");

    private final String name;

    private MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
