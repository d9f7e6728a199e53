// Stand-in for Minecraft: every entity type the mod names (and one per mob class it names), with size and defaults.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.dolphin.Dolphin;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.entity.animal.fox.Fox;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.polarbear.PolarBear;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.entity.animal.turtle.Turtle;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.Items;

/**
 * Only the types listed here exist, so byName and all know no other vanilla type; size and
 * attribute defaults are fixed on each type here, while vanilla keeps default attributes in
 * separate tables.
 */
public final class EntityTypes {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, 20, 0.1, 1);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 5, 0, 0);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5F, 1.975F, 20, 0, 0);
    public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", EndCrystal::new, 2.0F, 2.0F, 1, 0, 0);
    public static final EntityType<ThrownEgg> EGG = register("egg", ThrownEgg::new, 0.25F, 0.25F, 1, 0, 0);
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL = register("ender_pearl", ThrownEnderpearl::new, 0.25F, 0.25F, 1, 0, 0);
    public static final EntityType<ThrownSplashPotion> SPLASH_POTION = register("splash_potion", ThrownSplashPotion::new, 0.25F, 0.25F, 1, 0, 0);
    public static final EntityType<LargeFireball> FIREBALL = register("fireball", LargeFireball::new, 1.0F, 1.0F, 1, 0, 0);
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", FishingHook::new, 0.25F, 0.25F, 1, 0, 0);
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat", (t, l) -> new Boat(t, l, () -> Items.OAK_BOAT), 1.375F, 0.5625F, 1, 0, 0);
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = register("item_display", Display.ItemDisplay::new, 0.0F, 0.0F, 1, 0, 0);
    public static final EntityType<Bee> BEE = register("bee", Bee::new, 0.7F, 0.6F, 10, 0.3, 2);
    public static final EntityType<Chicken> CHICKEN = register("chicken", Chicken::new, 0.4F, 0.7F, 4, 0.25, 0);
    public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9F, 1.4F, 10, 0.2, 0);
    public static final EntityType<Dolphin> DOLPHIN = register("dolphin", Dolphin::new, 0.9F, 0.6F, 10, 1.2, 3);
    /**
     * Fixed values here; vanilla rolls each horse's max health, speed and jump strength when it
     * spawns.
     */
    public static final EntityType<Horse> HORSE = register("horse", Horse::new, 1.3964844F, 1.6F, 22, 0.225, 0);
    public static final EntityType<Cod> COD = register("cod", Cod::new, 0.5F, 0.3F, 3, 0.7, 0);
    public static final EntityType<Fox> FOX = register("fox", Fox::new, 0.6F, 0.7F, 10, 0.3, 2);
    public static final EntityType<Goat> GOAT = register("goat", Goat::new, 0.9F, 1.3F, 10, 0.2, 2);
    public static final EntityType<CopperGolem> COPPER_GOLEM = register("copper_golem", CopperGolem::new, 0.49F, 0.98F, 12, 0.2, 0);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, 1.4F, 2.7F, 100, 0.25, 15);
    public static final EntityType<SnowGolem> SNOW_GOLEM = register("snow_golem", SnowGolem::new, 0.7F, 1.9F, 4, 0.2, 0);
    public static final EntityType<HappyGhast> HAPPY_GHAST = register("happy_ghast", HappyGhast::new, 4.0F, 4.0F, 20, 0.05, 0);
    public static final EntityType<Parrot> PARROT = register("parrot", Parrot::new, 0.5F, 0.9F, 6, 0.2, 0);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9F, 0.9F, 10, 0.25, 0);
    public static final EntityType<PolarBear> POLAR_BEAR = register("polar_bear", PolarBear::new, 1.4F, 1.4F, 30, 0.25, 6);
    public static final EntityType<Rabbit> RABBIT = register("rabbit", Rabbit::new, 0.4F, 0.5F, 3, 0.3, 0);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, 0.9F, 1.3F, 8, 0.23, 0);
    public static final EntityType<Sniffer> SNIFFER = register("sniffer", Sniffer::new, 1.9F, 1.75F, 14, 0.1, 0);
    public static final EntityType<Squid> SQUID = register("squid", Squid::new, 0.8F, 0.8F, 10, 0.7, 0);
    public static final EntityType<Turtle> TURTLE = register("turtle", Turtle::new, 1.2F, 0.4F, 30, 0.25, 0);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6F, 0.85F, 8, 0.3, 4);
    public static final EntityType<Blaze> BLAZE = register("blaze", Blaze::new, 0.6F, 1.8F, 20, 0.23, 6);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6F, 1.7F, 20, 0.25, 0);
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new, 0.6F, 2.9F, 40, 0.3, 7);
    public static final EntityType<Ghast> GHAST = register("ghast", Ghast::new, 4.0F, 4.0F, 10, 0.1, 0);
    public static final EntityType<Ravager> RAVAGER = register("ravager", Ravager::new, 1.95F, 2.2F, 100, 0.3, 12);
    public static final EntityType<Witch> WITCH = register("witch", Witch::new, 0.6F, 1.95F, 26, 0.25, 0);
    public static final EntityType<Creaking> CREAKING = register("creaking", Creaking::new, 0.9F, 2.7F, 1, 0.4, 3);
    public static final EntityType<Hoglin> HOGLIN = register("hoglin", Hoglin::new, 1.3964844F, 1.4F, 40, 0.3, 6);
    public static final EntityType<Evoker> EVOKER = register("evoker", Evoker::new, 0.6F, 1.95F, 24, 0.5, 0);
    public static final EntityType<Pillager> PILLAGER = register("pillager", Pillager::new, 0.6F, 1.95F, 24, 0.35, 5);
    public static final EntityType<Vindicator> VINDICATOR = register("vindicator", Vindicator::new, 0.6F, 1.95F, 24, 0.35, 5);
    public static final EntityType<Piglin> PIGLIN = register("piglin", Piglin::new, 0.6F, 1.95F, 16, 0.35, 5);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, 0.6F, 1.99F, 20, 0.25, 2);
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = register("wither_skeleton", WitherSkeleton::new, 0.7F, 2.4F, 20, 0.25, 4);
    public static final EntityType<CaveSpider> CAVE_SPIDER = register("cave_spider", CaveSpider::new, 0.7F, 0.5F, 12, 0.3, 2);
    public static final EntityType<Warden> WARDEN = register("warden", Warden::new, 0.9F, 2.9F, 500, 0.3, 30);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, 20, 0.23, 3);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = register("zombie_villager", ZombieVillager::new, 0.6F, 1.95F, 20, 0.23, 3);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6F, 1.95F, 20, 0.5, 0);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, 0.9F, 3.5F, 300, 0.6, 0);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16.0F, 8.0F, 200, 0.7, 0);

    private EntityTypes() { }

    /** Loads this class so that every type is known to EntityType.byName. */
    static void bootstrap() { }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory,
            float width, float height, double maxHealth, double speed, double attackDamage) {
        return new EntityType<>(name, factory, width, height, maxHealth, speed, attackDamage);
    }
}
