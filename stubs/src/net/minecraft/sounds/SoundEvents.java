// Stand-in for Minecraft: the sound events the mod plays.
package net.minecraft.sounds;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
    public static final SoundEvent CHICKEN_EGG = register("chicken_egg");
    public static final SoundEvent COPPER_GOLEM_ITEM_DROP = register("copper_golem_item_drop");
    public static final SoundEvent COPPER_GOLEM_ITEM_GET = register("copper_golem_item_get");
    public static final SoundEvent COPPER_GOLEM_ITEM_NO_GET = register("copper_golem_item_no_get");
    public static final SoundEvent COPPER_GOLEM_SPIN = register("copper_golem_spin");
    public static final SoundEvent COW_MILK = register("cow_milk");
    public static final SoundEvent CREAKING_FREEZE = register("creaking_freeze");
    public static final SoundEvent CREAKING_TWITCH = register("creaking_twitch");
    public static final SoundEvent CREAKING_UNFREEZE = register("creaking_unfreeze");
    public static final SoundEvent CREEPER_PRIMED = register("creeper_primed");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent ENDER_DRAGON_FLAP = register("ender_dragon_flap");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("ender_dragon_growl");
    public static final SoundEvent ENDER_PEARL_THROW = register("ender_pearl_throw");
    public static final SoundEvent END_PORTAL_SPAWN = register("end_portal_spawn");
    public static final SoundEvent EVOKER_CAST_SPELL = register("evoker_cast_spell");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience_orb_pickup");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = register("fishing_bobber_retrieve");
    public static final SoundEvent FISHING_BOBBER_SPLASH = register("fishing_bobber_splash");
    public static final SoundEvent FISHING_BOBBER_THROW = register("fishing_bobber_throw");
    public static final SoundEvent GHAST_SCREAM = register("ghast_scream");
    public static final SoundEvent GHAST_SHOOT = register("ghast_shoot");
    public static final SoundEvent GLASS_PLACE = register("glass_place");
    public static final SoundEvent GRASS_BREAK = register("grass_break");
    public static final SoundEvent GRASS_PLACE = register("grass_place");
    public static final SoundEvent GRAVEL_BREAK = register("gravel_break");
    public static final SoundEvent GRAVEL_PLACE = register("gravel_place");
    public static final SoundEvent HORSE_ANGRY = register("horse_angry");
    public static final SoundEvent IRON_GOLEM_ATTACK = register("iron_golem_attack");
    public static final SoundEvent ITEM_PICKUP = register("item_pickup");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning_bolt_thunder");
    public static final SoundEvent PHANTOM_BITE = register("phantom_bite");
    public static final SoundEvent PIGLIN_ADMIRING_ITEM = register("piglin_admiring_item");
    public static final SoundEvent PILLAGER_CELEBRATE = register("pillager_celebrate");
    public static final SoundEvent PLAYER_BURP = register("player_burp");
    public static final SoundEvent RABBIT_ATTACK = register("rabbit_attack");
    public static final SoundEvent RAVAGER_ATTACK = register("ravager_attack");
    public static final SoundEvent RAVAGER_CELEBRATE = register("ravager_celebrate");
    public static final SoundEvent RAVAGER_ROAR = register("ravager_roar");
    public static final SoundEvent RAVAGER_STEP = register("ravager_step");
    public static final SoundEvent SHEEP_SHEAR = register("sheep_shear");
    public static final SoundEvent SNIFFER_HURT = register("sniffer_hurt");
    public static final SoundEvent SOUL_SAND_PLACE = register("soul_sand_place");
    public static final SoundEvent SPIDER_HURT = register("spider_hurt");
    public static final SoundEvent SQUID_SQUIRT = register("squid_squirt");
    public static final SoundEvent STONE_PLACE = register("stone_place");
    public static final SoundEvent TOTEM_USE = register("totem_use");
    public static final SoundEvent VINDICATOR_CELEBRATE = register("vindicator_celebrate");
    public static final SoundEvent WARDEN_ROAR = register("warden_roar");
    public static final SoundEvent WITCH_CELEBRATE = register("witch_celebrate");
    public static final SoundEvent WITCH_THROW = register("witch_throw");
    public static final SoundEvent WITHER_SKELETON_AMBIENT = register("wither_skeleton_ambient");
    public static final SoundEvent WITHER_SPAWN = register("wither_spawn");
    public static final SoundEvent WOLF_SHAKE = register("wolf_shake");
    public static final SoundEvent WOODEN_BUTTON_CLICK_ON = register("wooden_button_click_on");
    public static final SoundEvent WOOD_BREAK = register("wood_break");
    public static final SoundEvent WOOD_FALL = register("wood_fall");
    public static final SoundEvent WOOD_PLACE = register("wood_place");
    public static final SoundEvent ZOMBIE_BREAK_WOODEN_DOOR = register("zombie_break_wooden_door");
    public static final SoundEvent ZOMBIE_VILLAGER_CURE = register("zombie_villager_cure");
    /**
     * In Minecraft these are registry references; Holder.direct here wraps an event that sits in
     * no registry.
     */
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(register("armor_equip_leather"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(register("generic_explode"));
    public static final Holder<SoundEvent> HORSE_SADDLE = Holder.direct(register("horse_saddle"));
    public static final Holder<SoundEvent> PIG_SADDLE = Holder.direct(register("pig_saddle"));
    public static final Holder<SoundEvent> SHIELD_BLOCK = Holder.direct(register("shield_block"));
    public static final Holder<SoundEvent> SHIELD_BREAK = Holder.direct(register("shield_break"));
    /**
     * Minecraft registers eight goat horn sound variants, item.goat_horn.sound.0 to 7, but this
     * list holds only the first two.
     */
    public static final List<Holder<SoundEvent>> GOAT_HORN_SOUND_VARIANTS = List.of(
            Holder.direct(register("item.goat_horn.sound.0")), Holder.direct(register("item.goat_horn.sound.1")));

    private SoundEvents() {
    }

    /**
     * Minecraft registers each sound in the built-in sound event registry under dotted ids such as
     * entity.blaze.shoot; this registers nothing and builds an id in the minecraft namespace
     * straight from the given name.
     */
    private static SoundEvent register(String name) {
        return new SoundEvent(Identifier.withDefaultNamespace(name));
    }
}
