package com.ralnetia.reversemod.events;

import com.ralnetia.reversemod.util.RevMobsUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Rotations;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "revmobs")
public class ModEvents {

    /**
     * Positions of blocks that mobs placed: warden obsidian, golem dirt pillars, villager and cow
     * enclosures, and sheep trap blocks. It is a concurrent set, and goals add entries to it; in
     * this class only the iron golem's breakCurrentTower removes any.
     */
    public static final Set<BlockPos> mobPlacedBlocks = ConcurrentHashMap.newKeySet();

    /**
     * Marks a boat as mob-placed: invulnerable and tagged in its persistent data.
     */
    public static void markMobBoat(AbstractBoat boat) {
        boat.setInvulnerable(true);
        boat.getPersistentData().putBoolean("revmobs_mob_boat", true);
    }

    /**
     * Player UUID mapped to the game time before which leaving a Boat is cancelled in
     * onEntityMount. The sheep trap writes now + 60 to 79, and the entry is removed on the first
     * dismount attempt at or after that time.
     */
    public static final Map<UUID, Long> boatLockTimers = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> villagerPlayerCooldowns = new HashMap<>();
    private static final Map<UUID, Long> cowPlayerCooldowns = new HashMap<>();
    /**
     * Mob UUID mapped to the game time until which its shield may not be raised. Both axe handlers
     * write now + 100 to 119, SkeletonShieldGoal and ZombieCritGoal read it, and only
     * SkeletonShieldGoal removes an expired entry.
     */
    private static final Map<UUID, Long> shieldDisabledUntil = new HashMap<>();

    /**
     * Keyed by player UUID, so each player has their own fuse counter and primed flag.
     */
    private static final Map<UUID, Integer> playerFuseTimes = new HashMap<>();
    /**
     * Fuse ticks needed to blow up the player. The counter rises by one per tick while a creeper
     * is within 4 blocks and falls by one per tick otherwise, so 30 net close ticks trigger the
     * explosion.
     */
    private static final int MAX_FUSE = 30;
    /**
     * UUIDs whose priming sound has already played for the current fuse. A player leaves the set
     * when the counter is back at zero or right after the explosion.
     */
    private static final Set<UUID> primedPlayers = new HashSet<>();

    /**
     * Runs at the start of every player tick. It reads the player's fuse counter and primed flag
     * into locals, changes them according to the creepers around the player, and writes both back
     * at the end, so every branch must fall through to that write instead of returning.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event) {
        // Fuse state and the explosion exist only on the server; the ServerLevel cast used for the
        // smoke particles relies on this return.
        if (event.getEntity().level().isClientSide()) return;

        var player = event.getEntity();
        var level = player.level();
        // Absent players start at a counter of 0 and an unprimed flag.
        int playerFuseTime = playerFuseTimes.getOrDefault(player.getUUID(), 0);
        boolean hasPrimed = primedPlayers.contains(player.getUUID());

        // Buscar Creepers perto do player (Hitbox 6.0 para começar a fugir)
        List<Creeper> creepers = level.getEntitiesOfClass(Creeper.class, player.getBoundingBox().inflate(6.0));

        // The search box is the player's bounding box grown by 6 in every axis, so every creeper
        // inside it is pacified. Only creepers within 4 blocks (distance squared under 16) feed
        // the fuse.
        if (!creepers.isEmpty()) {
            // 1. Os Creepers desistem e fogem de ti
            for (Creeper c : creepers) {
                // Clearing the target is repeated on every player tick for every creeper in the
                // box, which keeps them from taking the player back as a target while it stays
                // near.
                c.setTarget(null); // Os Creepers perdem o alvo

                // Unit vector from the player to the creeper; if both share a position the vector
                // is zero and the destination equals the creeper's own spot. Example: a creeper 3
                // blocks east of the player gets a point 4 blocks further east, 7 blocks from the
                // player.
                Vec3 away = c.position().subtract(player.position()).normalize();
                Vec3 dest = c.position().add(away.scale(4.0)); // Foge correndo

                // The move order is issued again on each player tick at speed factor 1.1, so the
                // flee point follows the player as it moves.
                c.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.1);
            }

            // 2. Se um deles se aproximar mesmo assim, arde o pavio do player!
            boolean anyClose = creepers.stream().anyMatch(c -> c.distanceToSqr(player) < 16.0);

            // Example: one creeper at 3.5 blocks (12.25 under 16) makes this true even if the rest
            // of the group has already fled to 5 or 6 blocks.
            if (anyClose) {
                // Smoke goes out on fuse values 5, 10, 15, 20, 25 and 30. The smoke check comes
                // before the explosion test, so the last puff and the blast fall on the same tick.
                playerFuseTime++;

                // Fumo constante por cima da cabeça (Cada 5 ticks)
                if (playerFuseTime % 5 == 0) {
                    ((ServerLevel) level).sendParticles(ParticleTypes.LARGE_SMOKE, player.getX(), player.getY() + 1.0, player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
                }

                // Som de pavio aceso (uma vez)
                if (!hasPrimed) {
                    // Played at pitch 0.5 with no excluded player, so the fused player hears it
                    // along with everyone nearby. The hasPrimed flag stops repeats until the fuse
                    // resets.
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 1.0F, 0.5F);
                    hasPrimed = true;
                }

                // Example: a creeper stays at 3 blocks for 30 straight ticks, the counter goes 1
                // to 30 and the blast fires. Had the creeper left for 5 ticks in between, 40 close
                // ticks would be needed in total.
                if (playerFuseTime >= MAX_FUSE) {
                    // No-drop explosion (see MobBlockProtection)
                    MobBlockProtection.noDropExplosion = true;
                    // The flag is raised only for this explode call and lowered in finally, so an
                    // exception from explode cannot leave it set for unrelated explosions.
                    try {
                        // The player is passed as the source entity; the blast has power 3 with
                        // TNT block interaction and is centred on the player's feet.
                        level.explode(player, player.getX(), player.getY(), player.getZ(), 3.0F, Level.ExplosionInteraction.TNT);
                    } finally {
                        MobBlockProtection.noDropExplosion = false;
                    }
                    // Resetting both the counter and the primed flag means a fresh 30 close ticks
                    // and a new priming sound are needed before the next blast.
                    playerFuseTime = 0;
                    hasPrimed = false;
                }
            } else {
                // Os Creepers fugiram para longe! O pavio desce progressivamente
                if (playerFuseTime > 0) {
                    // Decay is one per tick, so a counter at 20 takes 20 ticks without a close
                    // creeper to reach zero. Meanwhile the primed flag stays set, and no second
                    // sound plays if a creeper comes back.
                    playerFuseTime--;
                } else {
                    // The primed flag clears only after the counter has already reached zero.
                    hasPrimed = false;
                }
            }
        } else {
            // Nenhum Creeper à volta. O pavio desce progressivamente.
            if (playerFuseTime > 0) {
                // With no creeper in the box at all, the counter decays the same way as when
                // creepers are nearby but none is within 4 blocks.
                playerFuseTime--;
            } else {
                hasPrimed = false;
            }
        }
        // Written back on every tick, even when nothing changed, so the map keeps an entry for
        // each player that has ticked during this server run.
        playerFuseTimes.put(player.getUUID(), playerFuseTime);
        // Mirrors the local flag into the set, adding or removing the UUID.
        if (hasPrimed) primedPlayers.add(player.getUUID()); else primedPlayers.remove(player.getUUID());
    }

    /**
     * Called for each entity joining a server level, including entities loaded from disk. Every
     * goal below is therefore attached again to each freshly loaded mob instance, and per-goal
     * fields start from their initial values each time. Cancelling does not return, so later
     * checks still run for a cancelled entity. The else-if chain from the iron golem onward gives
     * each entity at most one branch, tested in the order written.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Client copies of entities get no goals; AI runs on the server.
        if (event.getLevel().isClientSide()) return;

        if (event.getEntity() instanceof Chicken chicken) {
            // Math.random() above 0.05 cancels about 95 percent of baby chickens, including chicks
            // that hatch from thrown eggs. A cancelled chick still reaches the chicken branch
            // below and gets its goal attached.
            if (chicken.isBaby() && Math.random() > 0.05) {
                event.setCanceled(true);
            }
        }

        // Armor stands tagged as pig rod holders are refused on join. PigRiderGoal sets this tag
        // only after adding its stand, so the fresh spawn goes through and only a saved stand
        // loaded back later is dropped.
        if (event.getEntity() instanceof ArmorStand armorStand
                && armorStand.getPersistentData().getBoolean("revmobs_pig_rod").orElse(false)) {
            event.setCanceled(true);
        }

        // Priority 0 is the most urgent slot in a goal selector. Most goals are wrapped in
        // ExclusiveGoal with a type string, while the skeleton, warden and zombie goals are added
        // bare.
        if (event.getEntity() instanceof net.minecraft.world.entity.animal.golem.IronGolem golem) {
            golem.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("iron_golem", golem, new IronGolemTrollGoal(golem)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.npc.villager.Villager villager) {
            villager.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("villager", villager, new VillagerTrollGoal(villager)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.piglin.Piglin piglin) {
            // Piglin: no violence, only the reverse barter goal
            piglin.setCanPickUpLoot(false);
            // Both selectors are emptied, so after this the barter goal is the piglin's only goal.
            // The two erased memories stop any item admiring that was already in progress.
            piglin.goalSelector.removeAllGoals(g -> true);
            piglin.targetSelector.removeAllGoals(g -> true);
            piglin.getBrain().eraseMemory(MemoryModuleType.ADMIRING_ITEM);
            piglin.getBrain().eraseMemory(MemoryModuleType.NEAREST_VISIBLE_WANTED_ITEM);
            piglin.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("piglin", piglin, new PiglinReverseBarterGoal(piglin)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.Witch witch) {
            witch.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("witch", witch, new WitchMilkGoal(witch)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.skeleton.Skeleton skeleton) {
            skeleton.goalSelector.addGoal(0, new SkeletonShieldGoal(skeleton));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.EnderMan enderman) {
            // Outside the End this is always true. Inside the End the chance depends on the live
            // count kept in endRevEndermen.
            if (shouldEndermanRev(enderman, event.getLevel())) {
                enderman.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("enderman", enderman, new EndermanBoatGoal(enderman)));
            }
            // In the End, endermen that are not chosen stay vanilla.
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.sheep.Sheep sheep) {
            sheep.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("sheep", sheep, new SheepTrollGoal(sheep)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.equine.Horse horse) {
            horse.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("horse", horse, new HorseKickGoal(horse)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.chicken.Chicken chicken) {
            chicken.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("chicken", chicken, new ChickenEggGoal(chicken)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.cow.Cow cow) {
            cow.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("cow", cow, new CowFarmerGoal(cow)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.polarbear.PolarBear bear) {
            bear.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("polar_bear", bear, new PolarBearPetSnatcherGoal(bear)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.bee.Bee bee) {
            bee.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("bee", bee, new BeeFlowerGiverGoal(bee)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.dolphin.Dolphin dolphin) {
            dolphin.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("dolphin", dolphin, new DolphinDrownerGoal(dolphin)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.parrot.Parrot parrot) {
            parrot.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("parrot", parrot, new ParrotMimicGoal(parrot)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.turtle.Turtle turtle) {
            // Removes the turtle's panic goal so being hurt does not make it flee. The removal
            // runs on the wrapped goal list before the trample goal is added.
            turtle.goalSelector.getAvailableGoals().removeIf(g -> g.getGoal() instanceof net.minecraft.world.entity.ai.goal.PanicGoal);
            turtle.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("turtle", turtle, new TurtleTrampleGoal(turtle)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.fox.Fox fox) {
            fox.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("fox", fox, new FoxThiefGoal(fox)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.pig.Pig pig) {
            // Clear invulnerability that may have been left on the pig
            if (pig.isInvulnerable()) pig.setInvulnerable(false);
            // The pig's invulnerable flag is cleared on every join, before its riding goal is
            // attached.
            pig.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("pig", pig, new PigRiderGoal(pig)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.fish.AbstractFish fish) {
            // The fish goal passes an extra argument of 3 to ExclusiveGoal, unlike the other
            // wrapped goals.
            fish.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("fish", fish, new FishFishermanGoal(fish), 3));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.warden.Warden warden) {
            warden.goalSelector.addGoal(0, new WardenCrystalPvpGoal(warden));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.golem.SnowGolem snowGolem) {
            snowGolem.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("snow_golem", snowGolem, new SnowGolemPumpkinGoal(snowGolem)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.squid.Squid squid) {
            squid.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("squid", squid, new SquidInkGoal(squid)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.wolf.Wolf wolf) {
            wolf.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("wolf", wolf, new WolfBoneThrowerGoal(wolf)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.rabbit.Rabbit rabbit) {
            rabbit.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("rabbit", rabbit, new RabbitKillerGoal(rabbit)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.animal.goat.Goat goat) {
            goat.goalSelector.addGoal(0, new com.ralnetia.reversemod.util.ExclusiveGoal("goat", goat, new GoatKickableGoal(goat)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.zombie.Zombie zombie && !(event.getEntity() instanceof net.minecraft.world.entity.monster.zombie.ZombieVillager)) {
            // ZombieVillager is excluded by the condition above, so zombie villagers keep their
            // vanilla goals. Every other Zombie subclass gets the crit goal, whose constructor
            // also gives it equipment.
            zombie.goalSelector.addGoal(0, new ZombieCritGoal(zombie));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.illager.Evoker evoker) {
            // Avoidance goals are removed first so the evoker no longer keeps its distance and can
            // walk up to the player. The illager goals all sit at priority 1.
            evoker.goalSelector.removeAllGoals(g -> g instanceof net.minecraft.world.entity.ai.goal.AvoidEntityGoal);
            evoker.goalSelector.addGoal(1, new com.ralnetia.reversemod.util.ExclusiveGoal("evoker", evoker, new EvokerPacifistGoal(evoker)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.illager.Pillager pillager) {
            pillager.goalSelector.addGoal(1, new com.ralnetia.reversemod.util.ExclusiveGoal("pillager", pillager, new PillagerAllyGoal(pillager)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.illager.Vindicator vindicator) {
            vindicator.goalSelector.addGoal(1, new com.ralnetia.reversemod.util.ExclusiveGoal("vindicator", vindicator, new VindicatorAllyGoal(vindicator)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.Ravager ravager) {
            ravager.goalSelector.addGoal(1, new com.ralnetia.reversemod.util.ExclusiveGoal("ravager", ravager, new RavagerAllyGoal(ravager)));
        }
        else if (event.getEntity() instanceof net.minecraft.world.entity.monster.Ghast ghast) {
            // Remove targeting and attack goals
            ghast.targetSelector.removeAllGoals(g -> true);
            // Goals are removed when their class's simple name contains Shoot, Fireball or
            // ChargeAttack. The target selector was emptied just above, so the ghast has no target
            // goals left.
            ghast.goalSelector.removeAllGoals(g -> {
                String name = g.getClass().getSimpleName();
                return name.contains("Shoot") || name.contains("Fireball") || name.contains("ChargeAttack");
            });

            // Increase HP
            ghast.getAttribute(Attributes.MAX_HEALTH).setBaseValue(30.0);
            // The max health is raised first because setHealth caps health at the maximum. Since
            // this runs on every join, a damaged ghast is restored to 30 health each time it is
            // loaded.
            ghast.setHealth(30.0f);

            // Friendly goal
            ghast.goalSelector.addGoal(1, new com.ralnetia.reversemod.util.ExclusiveGoal("ghast", ghast, new GhastFriendGoal(ghast)));
        }
    }

    // In the End only a limited number of endermen (8-9 per run) get the reverse goal
    private static final java.util.Map<UUID, net.minecraft.world.entity.monster.EnderMan> endRevEndermen =
            new java.util.HashMap<>();
    /**
     * Rolled once when the class loads, giving 8 or 9. It caps how many chosen End endermen are
     * alive at the same time, not how many are chosen in total, because dead or removed ones are
     * pruned before counting.
     */
    private static final int END_ENDERMAN_QUOTA = 8 + new Random().nextInt(2);

    /**
     * Decides whether an enderman joining the level gets the boat goal. In the End the choice is
     * stored in the enderman's persistent data, so a chosen one keeps its goal after being saved
     * and reloaded.
     */
    private static boolean shouldEndermanRev(net.minecraft.world.entity.monster.EnderMan enderman, Level level) {
        if (level.dimension() != Level.END) return true; // Overworld/Nether: normal rules
        // An already chosen enderman is re-registered and accepted before the quota test, so after
        // reloads the map can hold more entries than the quota.
        if (enderman.getPersistentData().getBoolean("revmobs_end_chosen").orElse(false)) {
            endRevEndermen.put(enderman.getUUID(), enderman);
            return true;
        }
        // Stale entries are pruned first, so only endermen that are still alive and in the world
        // count against the quota.
        endRevEndermen.values().removeIf(e -> e.isRemoved() || !e.isAlive());
        // Example: a quota of 8 with 8 live entries refuses every new enderman until one of them
        // dies or is removed.
        if (endRevEndermen.size() >= END_ENDERMAN_QUOTA) return false;
        // Each unchosen enderman gets a 35 percent roll. A failed roll writes nothing, so the same
        // enderman rolls again the next time it joins.
        if (enderman.getRandom().nextFloat() < 0.35f) {
            enderman.getPersistentData().putBoolean("revmobs_end_chosen", true);
            endRevEndermen.put(enderman.getUUID(), enderman);
            return true;
        }
        return false;
    }

    /**
     * Three independent checks run on every mount or dismount. Sheep may not enter a Boat,
     * endermen may not mount anything, and a player may not leave a Boat while its lock time in
     * boatLockTimers is still ahead.
     */
    @SubscribeEvent
    public static void onEntityMount(EntityMountEvent event) {
        // Only Boat is tested here, not every AbstractBoat.
        if (event.getEntityMounting() instanceof Sheep && event.getEntityBeingMounted() instanceof Boat) {
            event.setCanceled(true);
        }

        // Endermen never mount anything
        if (event.getEntityMounting() instanceof EnderMan) {
            event.setCanceled(true);
        }

        // Blocks dismounting a boat while the player's lock timer is running
        if (!event.isMounting() && event.getEntityMounting() instanceof Player player) {
            // The lookup is by the player's UUID alone, so a lock set while entering one boat also
            // holds if the player sits in another Boat.
            if (event.getEntityBeingMounted() instanceof Boat boat) {
                Long lockUntil = boatLockTimers.get(player.getUUID());
                // Example: a lock at game time 1060 and a current time of 1050 cancel the
                // dismount. At 1060 or later the entry is removed and the dismount goes ahead.
                if (lockUntil != null && player.level().getGameTime() < lockUntil) {
                    event.setCanceled(true);
                } else {
                    boatLockTimers.remove(player.getUUID());
                }
            }
        }
    }

    /**
     * Runs after each player tick on the server. Darkness is stripped every tick, and every 20
     * ticks of the player's age the pig-ride speed lock is checked for a leaked modifier.
     */
    @SubscribeEvent
    public static void onPlayerTickEffect(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity().hasEffect(MobEffects.DARKNESS)) {
            event.getEntity().removeEffect(MobEffects.DARKNESS);
        }

        if (event.getEntity().tickCount % 20 == 0) {
            // ensureLockConsistent only acts if the ride modifier is present and no pig is found
            // on the player's head.
            PigRiderGoal.ensureLockConsistent(event.getEntity());
        }
    }

    /**
     * Adjusts damage in its final stage. Hits by piglins and zombie villagers on players are set
     * to zero. A player hitting one of the listed mobs marks it as angered in its persistent data
     * and becomes its target.
     */
    @SubscribeEvent
    public static void onMobAttackPlayer(LivingDamageEvent.Pre event) {
        // Piglins can't attack the player
        if (event.getSource().getEntity() instanceof Piglin && event.getEntity() instanceof Player) {
            event.setNewDamage(0f);
        }
        // Zombie villagers can't attack the player
        if (event.getSource().getEntity() instanceof ZombieVillager && event.getEntity() instanceof Player) {
            event.setNewDamage(0f);
        }

        // These mobs turn hostile only once the player attacks them
        if (event.getEntity() instanceof Mob mob) {
            if (event.getSource().getEntity() instanceof Player) {
                if (mob instanceof net.minecraft.world.entity.monster.illager.Evoker ||
                        mob instanceof net.minecraft.world.entity.monster.illager.Pillager ||
                        mob instanceof net.minecraft.world.entity.monster.illager.Vindicator ||
                        mob instanceof net.minecraft.world.entity.monster.Ravager ||
                        mob instanceof net.minecraft.world.entity.monster.Witch ||
                        mob instanceof net.minecraft.world.entity.monster.EnderMan) {

                    // WitchMilkGoal, PillagerAllyGoal, VindicatorAllyGoal, EvokerPacifistGoal and
                    // RavagerAllyGoal read this tag in canUse, and onPiglinTick reads it for
                    // ravagers. It is stored in persistent data and never cleared in this class,
                    // so a single player hit ends the friendly behaviour for good.
                    mob.getPersistentData().putBoolean("revmobs_angered", true);
                    // The cast is covered by the instanceof Player test above.
                    mob.setTarget((Player) event.getSource().getEntity());
                }
            }
        }
    }

    private static final Set<UUID> brokenShields = new HashSet<>();
    private static final Map<UUID, Integer> shieldDamage = new HashMap<>();
    private static final Map<UUID, Long> endermanBoatCooldowns = new HashMap<>();

    /**
     * Applies the same axe shield logic as onSkeletonAttacked, but at the damage stage and without
     * its player exclusion. A player struck with an axe while holding a shield in the offhand
     * therefore also gets a deadline entry.
     */
    @SubscribeEvent
    public static void onPlayerAttackMob(LivingDamageEvent.Pre event) {
        // Player hits with an axe -> the target's offhand shield is disabled for a while
        if (event.getSource().getEntity() instanceof Player player) {
            ItemStack weapon = player.getMainHandItem();
            // Any hit by a player that is not made with an axe ends the handler here.
            if (!(weapon.getItem() instanceof AxeItem)) {
                return;  // Only with an axe
            }

            LivingEntity mob = event.getEntity();

            // Any entity holding a shield in its offhand
            ItemStack offhand = mob.getItemInHand(InteractionHand.OFF_HAND);
            if (offhand.is(Items.SHIELD)) {
                // Lowers a raised shield at once, rather than waiting for a goal to read the
                // deadline.
                mob.stopUsingItem();
                // Example: a hit at game time 5000 stores a deadline between 5100 and 5119.
                long disableUntil = mob.level().getGameTime() + 100L + mob.getRandom().nextInt(20);
                shieldDisabledUntil.put(mob.getUUID(), disableUntil);
                mob.playSound(SoundEvents.SHIELD_BREAK.value(), 1.0F, 1.0F);

                // Particles need a ServerLevel; 15 crit particles are spread 0.3 around a point 1
                // block above the mob's feet.
                if (mob.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                            ParticleTypes.CRIT,
                            mob.getX(), mob.getY() + 1.0, mob.getZ(),
                            15,
                            0.3, 0.3, 0.3,
                            0.1
                    );
                }
            }
            return;
        }
    }

    /**
     * Runs at HIGHEST priority so the shield is already lowered when onLivingAttacked, at default
     * priority, checks whether a skeleton is using its shield. The axe hit then goes through
     * instead of being cancelled as blocked.
     */
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.HIGHEST)
    public static void onSkeletonAttacked(LivingIncomingDamageEvent event) {
        // Disable the shield when a player hits a shield-holding mob with an axe.
        // Only non-player entities.
        LivingEntity mob = event.getEntity();
        // Players are skipped here; onPlayerAttackMob still handles players at the damage stage.
        if (mob instanceof Player) return;

        if (event.getSource().getEntity() instanceof Player player) {
            ItemStack weapon = player.getMainHandItem();
            if (!(weapon.getItem() instanceof AxeItem)) {
                return;
            }

            // Any mob, not just skeletons
            ItemStack offhand = mob.getItemInHand(InteractionHand.OFF_HAND);
            if (offhand.is(Items.SHIELD)) {
                mob.stopUsingItem();
                // Example: game time 2000 gives a deadline of 2100 to 2119. When both axe handlers
                // run for one hit, the later one overwrites the entry with its own draw.
                long disableUntil = mob.level().getGameTime() + 100L + mob.getRandom().nextInt(20);
                shieldDisabledUntil.put(mob.getUUID(), disableUntil);
                mob.playSound(SoundEvents.SHIELD_BREAK.value(), 1.0F, 1.0F);

                if (mob.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                            ParticleTypes.CRIT,
                            mob.getX(), mob.getY() + 1.0, mob.getZ(),
                            15,
                            0.3, 0.3, 0.3,
                            0.1
                    );
                }
            }
            return;
        }
    }

    /**
     * Runs before each entity tick. Every tick it silences piglins and wipes anything that would
     * let them attack. It also keeps unprovoked ravagers off players and stops ridden ravagers
     * from chasing anything.
     */
    @SubscribeEvent
    public static void onPiglinTick(EntityTickEvent.Pre event) {
        // Piglins never attack the player
        if (event.getEntity() instanceof Piglin piglin) {
            // Silence is forced on every tick, so piglins stay mute while this handler runs.
            piglin.setSilent(true);

            if (piglin.getTarget() instanceof Player) {
                piglin.setTarget(null);
            }

            // The two brain memories are erased each tick because piglin combat runs through the
            // brain, which the goal selector changes in onEntityJoin do not touch.
            if (piglin.getBrain().hasMemoryValue(MemoryModuleType.ANGRY_AT)) {
                piglin.getBrain().eraseMemory(MemoryModuleType.ANGRY_AT);
            }
            if (piglin.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)) {
                piglin.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
            }

            // The swing and attack animation fields are zeroed so no attack motion stays visible.
            piglin.swinging = false;
            piglin.swingTime = 0;
            piglin.attackAnim = 0f;
            piglin.oAttackAnim = 0f;
            piglin.setAggressive(false);
            // Clearing the last-hurt links removes revenge data that could point the piglin back
            // at an attacker.
            piglin.setLastHurtByMob(null);
            piglin.setLastHurtMob(null);
        }

        if (event.getEntity() instanceof net.minecraft.world.entity.monster.Ravager ravager) {
            // Pacify the Ravager unless it has been provoked (revmobs_angered)
            if (!ravager.getPersistentData().getBoolean("revmobs_angered").orElse(false)) {
                if (ravager.getTarget() instanceof Player) {
                    ravager.setTarget(null);
                }
                ravager.setAggressive(false);
            }

            // While a player rides it, the Ravager stops its own navigation
            // and drops its target, even if provoked.
            if (ravager.isVehicle() && ravager.getFirstPassenger() instanceof Player) {
                // While a player rides, the ravager's own path and target are dropped every tick.
                ravager.getNavigation().stop();
                ravager.setTarget(null);
            }

        }
    }

    /**
     * Picks an attack by distance on each tick. Beyond 17 blocks it throws an ender pearl, within
     * 6 blocks it places obsidian behind the player and sets off a crystal blast, and in between
     * it walks toward the player.
     */
    static class WardenCrystalPvpGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final net.minecraft.world.entity.monster.warden.Warden warden;
        /**
         * Ticks to skip before the next attack: 40 after a pearl, 10 after a crystal. It does not
         * count down while the player has NON_TOUCHABLE, because that return comes first.
         */
        private int cooldown = 0;

        public WardenCrystalPvpGoal(net.minecraft.world.entity.monster.warden.Warden warden) {
            this.warden = warden;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Starts only with a targetable player within 30 blocks, the same range that tick
            // uses.
            return RevMobsUtil.getTargetablePlayer(this.warden, 30.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.warden, 30.0);
            if (player == null) return;
            if (player.hasEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE)) return;

            // The warden keeps looking at the player even during the cooldown ticks that follow.
            this.warden.getLookControl().setLookAt(player);

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            double distSqr = this.warden.distanceToSqr(player);
            Level level = this.warden.level();

            // 289 is 17 squared. Example: a player 20 blocks away (400) draws a pearl.
            if (distSqr > 289.0) { // Long range: ender pearl
                ThrownEnderpearl pearl = new ThrownEnderpearl(EntityTypes.ENDER_PEARL, level);
                pearl.setPos(this.warden.getX(), this.warden.getEyeY(), this.warden.getZ());
                // The warden is set as the pearl's owner.
                pearl.setOwner(this.warden);
                double dx = player.getX() - this.warden.getX();
                double dy = player.getEyeY() - pearl.getY();
                double dz = player.getZ() - this.warden.getZ();
                // Aimed from the warden's eye height toward the player's eyes, with speed 1.5 and
                // inaccuracy 1.0.
                pearl.shoot(dx, dy, dz, 1.5F, 1.0F);
                level.addFreshEntity(pearl);
                this.warden.playSound(SoundEvents.ENDER_PEARL_THROW, 1.0F, 1.0F);
                this.cooldown = 40;
            } else if (distSqr < 36.0) { // Short range: crystal
                BlockPos targetPos = player.blockPosition();
                // The block beside the player's feet on the side opposite the way the player
                // faces, that is, directly behind them.
                BlockPos placePos = targetPos.relative(player.getDirection().getOpposite());

                // Place obsidian if necessary
                if (level.getBlockState(placePos).isAir() || !level.getBlockState(placePos).is(Blocks.OBSIDIAN)) {
                    // Any block that is not already obsidian is replaced, using flag 3 so
                    // neighbours update and clients get the change.
                    level.setBlock(placePos, Blocks.OBSIDIAN.defaultBlockState(), 3);
                    // Recorded only when obsidian is placed here; an obsidian block that already
                    // stood there is not added.
                    mobPlacedBlocks.add(placePos);
                }

                BlockPos crystalPos = placePos.above();
                // With a block above the obsidian, no crystal is spawned and the cooldown stays at
                // zero, so the warden tries again on its next tick.
                if (level.getBlockState(crystalPos).isAir()) {
                    // Centred on top of the obsidian block.
                    EndCrystal crystal = new EndCrystal(level, placePos.getX() + 0.5, placePos.getY() + 1, placePos.getZ() + 0.5);
                    crystal.setShowBottom(false);
                    level.addFreshEntity(crystal);

                    // Detonate the crystal right away as a no-drop explosion
                    MobBlockProtection.noDropExplosion = true;
                    try {
                        // Power 6 with BLOCK interaction and no source entity. The warden,
                        // standing within 6 blocks, takes no harm because onLivingAttacked cancels
                        // explosion damage on wardens.
                        level.explode(null, crystal.getX(), crystal.getY(), crystal.getZ(), 6.0F, Level.ExplosionInteraction.BLOCK);
                    } finally {
                        MobBlockProtection.noDropExplosion = false;
                    }
                    // The crystal is added and discarded within the same tick; the blast comes
                    // from the direct explode call, not from damaging the crystal.
                    crystal.discard(); // Consome após a explosão

                    this.cooldown = 10;
                }
            } else {
                // Between 6 and 17 blocks the warden walks toward the player at speed 1.3, and no
                // cooldown is set.
                this.warden.getNavigation().moveTo(player, 1.3D);
            }
        }
    }

    /**
     * Throws an egg at a targetable player within 15 blocks. After each throw the cooldown of 10
     * puts the next throw on the 11th goal tick.
     */
    static class ChickenEggGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final net.minecraft.world.entity.animal.chicken.Chicken chicken;
        private int cooldown = 0;

        public ChickenEggGoal(net.minecraft.world.entity.animal.chicken.Chicken chicken) {
            this.chicken = chicken;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Starts only with a targetable player within 15 blocks; tick looks the player up
            // again each time.
            return RevMobsUtil.getTargetablePlayer(this.chicken, 15.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.chicken, 15.0);
            if (player == null) return;

            // The look is kept on every tick, cooldown included.
            this.chicken.getLookControl().setLookAt(player);

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            ThrownEgg egg = new ThrownEgg(EntityTypes.EGG, this.chicken.level());
            egg.setPos(this.chicken.getX(), this.chicken.getEyeY(), this.chicken.getZ());

            double dx = player.getX() - this.chicken.getX();
            double dy = (player.getY() + 1.0) - egg.getY();
            double dz = player.getZ() - this.chicken.getZ();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);
            // dy is raised by a tenth of the horizontal distance to lift the arc. Example: at 10
            // blocks of horizontal distance the aim gains 1.0 upward. The throw speed is 1.2 and
            // the inaccuracy 5.
            egg.shoot(dx, dy + horizontalDist * 0.1, dz, 1.2F, 5.0F);

            this.chicken.level().addFreshEntity(egg);
            this.chicken.playSound(SoundEvents.CHICKEN_EGG, 1.0F, 1.0F);

            this.cooldown = 10; // Sets cooldown for next throw
        }
    }

    /**
     * Runs at default priority on incoming damage. Wardens ignore explosions, skeletons ignore
     * every hit while a shield is raised, and endermen take projectile hits as generic damage.
     */
    @SubscribeEvent
    public static void onLivingAttacked(LivingIncomingDamageEvent event) {
        // Warden doesn't take explosion damage
        if (event.getEntity() instanceof net.minecraft.world.entity.monster.warden.Warden warden) {
            // This also covers the crystal blasts the warden sets off itself in
            // WardenCrystalPvpGoal.
            if (event.getSource().is(net.minecraft.tags.DamageTypeTags.IS_EXPLOSION)) {
                event.setCanceled(true);
                return;
            }
        }

        // Skeleton blocks all damage while raising its shield
        if (event.getEntity() instanceof net.minecraft.world.entity.monster.skeleton.Skeleton skeleton) {
            // Only a skeleton actively using a shield blocks. SkeletonShieldGoal raises it every
            // tick while the skeleton has a target and the shield is not disabled.
            if (skeleton.isUsingItem() && skeleton.getUseItem().is(Items.SHIELD)) {
                skeleton.playSound(SoundEvents.SHIELD_BLOCK.value(), 1.0F, 1.0F);
                event.setCanceled(true); // Cancels damage
                return;
            }
        } else if (event.getEntity() instanceof net.minecraft.world.entity.monster.EnderMan enderman) {
            if (event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
                // The projectile hit is cancelled and replaced by the hurt call below. That nested
                // call passes through this handler again with a generic source, which is not a
                // projectile, so it is not cancelled a second time.
                event.setCanceled(true);
                // Enderman takes the hit as generic damage (no teleport) and the projectile is removed
                enderman.hurt(enderman.damageSources().generic(), event.getAmount());
                // The direct entity, the projectile itself, is discarded so it does not stay in
                // the world or hit again.
                if (event.getSource().getDirectEntity() != null) {
                    event.getSource().getDirectEntity().discard();
                }
            }
        }
    }

    /**
     * When a player kills a Rabbit, a Skeleton or a Zombie other than a ZombieVillager (subclasses
     * included), NON_TOUCHABLE is extended by 400 ticks.
     */
    @SubscribeEvent
    public static void onMobKilled(LivingDeathEvent event) {
        if (event.getSource().getEntity() instanceof Player player) {
            boolean giveEffect = false;

            if (event.getEntity() instanceof net.minecraft.world.entity.animal.rabbit.Rabbit) {
                giveEffect = true;
            }

            if (event.getEntity() instanceof net.minecraft.world.entity.monster.skeleton.Skeleton) {
                giveEffect = true;
            }

            if (event.getEntity() instanceof net.minecraft.world.entity.monster.zombie.Zombie && !(event.getEntity() instanceof net.minecraft.world.entity.monster.zombie.ZombieVillager)) {
                giveEffect = true;
            }

            if (giveEffect) {
                // Example: 150 ticks left become 550; with no effect active it starts at 400, so
                // kills stack their time.
                int remaining = 0;
                if (player.hasEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE)) {
                    remaining = player.getEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE).getDuration();
                }
                // Amplifier 0, not ambient, particles visible.
                player.addEffect(new MobEffectInstance(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE, remaining + 400, 0, false, true));
            }
        }
    }

    /**
     * Hunts tame animals within 15 blocks and takes the first one onto its back once within 2
     * blocks. It then keeps the pet sitting and carries it away from any targetable player closer
     * than 50 blocks.
     */
    static class PolarBearPetSnatcherGoal extends Goal {
        private final net.minecraft.world.entity.animal.polarbear.PolarBear bear;
        /**
         * Set by canUse to the first tame animal in the search result, which is not necessarily
         * the nearest one; it stays set between runs.
         */
        private net.minecraft.world.entity.TamableAnimal targetPet;

        public PolarBearPetSnatcherGoal(net.minecraft.world.entity.animal.polarbear.PolarBear bear) {
            this.bear = bear;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // While it carries any passenger the goal stays usable without searching, so the bear
            // keeps fleeing.
            if (this.bear.isVehicle()) return true;

            // Any tame animal qualifies, whatever its owner.
            List<net.minecraft.world.entity.TamableAnimal> pets = this.bear.level().getEntitiesOfClass(
                    net.minecraft.world.entity.TamableAnimal.class,
                    this.bear.getBoundingBox().inflate(15.0),
                    pet -> pet.isTame()
            );

            if (!pets.isEmpty()) {
                this.targetPet = pets.get(0);
                return true;
            }
            return false;
        }

        @Override
        public void tick() {
            // Every passenger that is a Mob is stopped and made passive on each tick; tame
            // passengers are also forced to sit.
            if (this.bear.isVehicle()) {
                // Lock your pets and move away from you!
                for (Entity passenger : this.bear.getPassengers()) {
                    if (passenger instanceof Mob mob) {
                        mob.getNavigation().stop();
                        mob.setTarget(null);
                        mob.setAggressive(false);
                        if (mob instanceof net.minecraft.world.entity.TamableAnimal pet) {
                            pet.setOrderedToSit(true); // Força a sentar
                            pet.setInSittingPose(true);
                        }
                    }
                }

                // The lookup reaches 100 blocks, but the bear flees only when the player is closer
                // than 50.
                Player player = RevMobsUtil.getTargetablePlayer(this.bear, 100.0);
                if (player != null) {
                    double distToPlayer = this.bear.distanceTo(player);
                    if (distToPlayer < 50.0) {
                        Vec3 away = this.bear.position().subtract(player.position()).normalize();
                        // The destination is 20 blocks straight away from the player, recomputed
                        // each tick and run at speed 2.
                        Vec3 dest = this.bear.position().add(away.scale(20.0));
                        this.bear.getNavigation().moveTo(dest.x, dest.y, dest.z, 2.0D);
                    }
                }
                return;
            }

            // A dead or missing target pet leaves the bear idle inside this goal.
            if (this.targetPet != null && this.targetPet.isAlive()) {
                double distSqr = this.bear.distanceToSqr(this.targetPet);
                if (distSqr < 4.0) {
                    // Within 2 blocks (distance squared under 4) the pet becomes the bear's
                    // passenger, which switches the following ticks to the carrying branch.
                    this.targetPet.startRiding(this.bear);
                } else {
                    this.bear.getNavigation().moveTo(this.targetPet, 2.0D); // Corre em direção ao pet
                }
            }
        }
    }

    private static final Map<UUID, Long> horsePlayerCooldowns = new HashMap<>();

    /**
     * An untamed horse runs at a targetable player within 10 blocks and kicks once closer than
     * about 2.45 blocks. The kick launches the player and sets the horse type cooldown of 900,
     * during which canUse refuses.
     */
    static class HorseKickGoal extends Goal {
        private final net.minecraft.world.entity.animal.equine.Horse horse;
        private int cooldown = 0;
        private boolean hasKicked = false;

        public HorseKickGoal(net.minecraft.world.entity.animal.equine.Horse horse) {
            this.horse = horse;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Tamed horses never start this goal.
            if (this.horse.isTamed()) return false;
            if (RevMobsUtil.isMobTypeOnCooldown("horse", this.horse.level())) return false;
            return RevMobsUtil.getTargetablePlayer(this.horse, 10.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.horse, 10.0);
            if (player == null) return;

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            double distSqr = this.horse.distanceToSqr(player);
            // Checked after the cooldown and before the distance test, so a protected player is
            // neither kicked nor chased.
            if (player.hasEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE)) return;

            if (distSqr < 6.0) { // Close to player
                this.horse.lookAt(player, 180.0F, 0.0F);
                this.horse.swing(InteractionHand.MAIN_HAND);

                // Animation + damage + launch
                double dx = player.getX() - this.horse.getX();
                double dz = player.getZ() - this.horse.getZ();
                // Normalises the horizontal direction. When the player is straight above or below
                // the horse, the length is zero and dx, dz stay 0, giving a purely vertical
                // launch.
                double len = Math.sqrt(dx * dx + dz * dz);
                if (len > 0.0) {
                    dx /= len;
                    dz /= len;
                }
                // Vertical + horizontal launch (hurtMarked syncs)
                player.setDeltaMovement(dx * 5.0D, 1.0D, dz * 5.0D);
                // Example: with the player due east, the launch velocity set just above is (5.0,
                // 1.0, 0.0), and then 2 damage is dealt.
                player.hurtMarked = true;

                player.hurt(this.horse.damageSources().mobAttack(this.horse), 2.0F);
                this.horse.playSound(SoundEvents.HORSE_ANGRY, 1.0F, 1.0F);

                // Set under the shared horse key, so it also holds back other horses whose goals
                // check that key.
                RevMobsUtil.setMobTypeCooldown("horse", this.horse.level(), 900);
            } else {
                // Run toward player
                this.horse.getNavigation().moveTo(player, 1.5D);
            }
        }
    }

    private static final Map<UUID, Long> beePlayerCooldowns = new HashMap<>();

    /**
     * A bee flies to a targetable player within 10 blocks and tosses two poppies. The bee type
     * cooldown of 3600 set afterwards makes canContinueToUse, which repeats canUse, return false.
     */
    static class BeeFlowerGiverGoal extends Goal {
        private final net.minecraft.world.entity.animal.bee.Bee bee;
        private int cooldown = 0;

        public BeeFlowerGiverGoal(net.minecraft.world.entity.animal.bee.Bee bee) {
            this.bee = bee;
            // Only MOVE is claimed, so the bee's look goals keep running.
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (RevMobsUtil.isMobTypeOnCooldown("bee", this.bee.level())) return false;
            return RevMobsUtil.getTargetablePlayer(this.bee, 10.0) != null;
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void stop() {
            // stop halts the path and resets the local cooldown, so a restarted goal acts on its
            // first tick.
            this.bee.getNavigation().stop();
            this.cooldown = 0;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.bee, 10.0);
            if (player == null) return;

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            double distSqr = this.bee.distanceToSqr(player);

            // Fly toward the player and drop flowers
            if (distSqr < 4.0) { // Close, drop flowers
                // Each poppy is thrown at 0.3 toward the player with a random offset of up to 0.05
                // per axis, and can be picked up at once.
                for (int i = 0; i < 2; i++) {
                    ItemStack flower = new ItemStack(Items.POPPY);
                    ItemEntity item = new ItemEntity(this.bee.level(), this.bee.getX(), this.bee.getY(), this.bee.getZ(), flower);
                    // Throws the flower toward the player
                    Vec3 vec = player.position().subtract(this.bee.position()).normalize().scale(0.3D);
                    vec = vec.add((Math.random() - 0.5) * 0.1, (Math.random() - 0.5) * 0.1, (Math.random() - 0.5) * 0.1);
                    item.setDeltaMovement(vec);
                    item.setPickUpDelay(0);
                    this.bee.level().addFreshEntity(item);
                }
                // 3 minute cooldown
                RevMobsUtil.setMobTypeCooldown("bee", this.bee.level(), 3600);
                // Navigation is halted so the bee stops in place once the cooldown is set.
                this.bee.getNavigation().stop();
            } else {
                // Fly toward the player at 1.2 speed
                if (this.bee.getNavigation().isDone() || this.bee.tickCount % 10 == 0) {
                    // The path is refreshed only when the last one is done or on every tenth tick
                    // of the bee's age. This limits path work while still tracking a moving
                    // player.
                    this.bee.getNavigation().moveTo(player, 1.2D);
                }
            }
        }
    }

    /**
     * Chases a targetable player within 20 blocks who is in water; within 5 blocks it drags them
     * down, slows them and drains air. When the goal stops, the targetable player found within 30
     * blocks gains 400 extra NON_TOUCHABLE ticks.
     */
    static class DolphinDrownerGoal extends Goal {
        private final net.minecraft.world.entity.animal.dolphin.Dolphin dolphin;

        public DolphinDrownerGoal(net.minecraft.world.entity.animal.dolphin.Dolphin dolphin) {
            this.dolphin = dolphin;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A player with NON_TOUCHABLE cannot start the goal. canContinueToUse does not test
            // the effect, so a chase already running continues and only tick skips that player.
            Player player = RevMobsUtil.getTargetablePlayer(this.dolphin, 20.0);
            if (player != null && player.hasEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE)) {
                return false; // Leaves untouchable players alone
            }
            return player != null && player.isInWater();
        }

        @Override
        public boolean canContinueToUse() {
            Player player = RevMobsUtil.getTargetablePlayer(this.dolphin, 20.0);
            return player != null && player.isInWater();
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.dolphin, 20.0);
            if (player != null && player.isInWater()) {
                if (player.hasEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE)) {
                    return;
                }
                this.dolphin.getLookControl().setLookAt(player);
                this.dolphin.getNavigation().moveTo(player, 2.0D);

                double distSqr = this.dolphin.distanceToSqr(player);
                // Within 5 blocks (25 squared) each tick adds 0.04 of downward motion to the
                // player, applies Slowness II for 10 ticks, refreshed every tick, and drains air
                // as below.
                if (distSqr < 25.0D) {
                    // Pulls the player to the bottom
                    Vec3 current = player.getDeltaMovement();
                    player.setDeltaMovement(current.x, current.y - 0.04D, current.z);
                    player.hurtMarked = true;

                    // Slows the player and consumes air
                    player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 10, 1, false, false));
                    // Every 15th tick of the dolphin's age removes 5 air, floored at 0. Example:
                    // 300 air loses 5 per 15 ticks on top of the normal underwater drain.
                    if (player.getAirSupply() > 0 && this.dolphin.tickCount % 15 == 0) {
                        player.setAirSupply(Math.max(0, player.getAirSupply() - 5));
                    }
                }
            }
        }

        @Override
        public void stop() {
            // The lookup here reaches 30 blocks, so a player who has just left the 20-block range
            // still gets the protection.
            Player player = RevMobsUtil.getTargetablePlayer(this.dolphin, 30.0);
            if (player != null) {
                int remaining = 0;
                if (player.hasEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE)) {
                    remaining = player.getEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE).getDuration();
                }
                // Example: 100 ticks left become 500; with none active, the effect starts at 400.
                player.addEffect(new MobEffectInstance(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE, remaining + 400, 0, false, true));
            }
        }
    }

    /**
     * Plays a random alarming sound near a targetable player within 10 blocks. No flags are set,
     * so it runs alongside the parrot's other goals.
     */
    static class ParrotMimicGoal extends Goal {
        private final net.minecraft.world.entity.animal.parrot.Parrot parrot;
        private int cooldown = 0;
        /**
         * Ten sounds, picked uniformly in tick; GENERIC_EXPLODE is a holder, hence value().
         */
        private final net.minecraft.sounds.SoundEvent[] scarySounds = {
                SoundEvents.ENDER_DRAGON_GROWL, SoundEvents.WITHER_SPAWN, SoundEvents.CREEPER_PRIMED,
                SoundEvents.GENERIC_EXPLODE.value(), SoundEvents.GHAST_SCREAM, SoundEvents.WARDEN_ROAR,
                SoundEvents.PHANTOM_BITE, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR,
                SoundEvents.END_PORTAL_SPAWN
        };

        public ParrotMimicGoal(net.minecraft.world.entity.animal.parrot.Parrot parrot) {
            this.parrot = parrot;
        }

        @Override
        public boolean canUse() {
            return RevMobsUtil.getTargetablePlayer(this.parrot, 10.0) != null;
        }

        @Override
        public void tick() {
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            // A 1 in 550 chance per tick, followed by 50 ticks of silence, so sounds come on
            // average about every 600 goal ticks while a player is near.
            if (this.parrot.getRandom().nextInt(550) == 0) {
                SoundEvent sound = scarySounds[this.parrot.getRandom().nextInt(scarySounds.length)];
                // A volume of 2.0 widens the range at which the sound is heard.
                this.parrot.playSound(sound, 2.0F, 1.0F);
                this.cooldown = 50;
            }
        }
    }

    /**
     * Walks to farmland within 10 blocks horizontally and 2 vertically and turns several blocks
     * into dirt per run, breaking crops on top. The turtle's stored hit count makes it faster,
     * less patient and more destructive.
     */
    static class TurtleTrampleGoal extends Goal {
        private final net.minecraft.world.entity.animal.turtle.Turtle turtle;
        /**
         * Current farmland target. It is cleared after each trample and on stop, and replaced when
         * it stops being farmland.
         */
        private BlockPos targetFarmland = null;
        /**
         * Blocks trampled in this run; the run ends when it reaches maxTrample.
         */
        private int trampleCount = 0;
        private int maxTrample = 0;
        private int waitTicks = 0; // Temporizador para esperar após esmagar

        public TurtleTrampleGoal(net.minecraft.world.entity.animal.turtle.Turtle turtle) {
            this.turtle = turtle;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        private int hits() {
            // Hit count read from persistent data, 0 when absent; this goal reads it but does not
            // write it.
            return this.turtle.getPersistentData().getInt("revmobs_turtle_hits").orElse(0);
        }

        @Override
        public boolean canUse() {
            // Hit fewer than 2 times: respects the type cooldown
            if (this.hits() < 2 && RevMobsUtil.isMobTypeOnCooldown("turtle", this.turtle.level())) return false;
            // A turtle with 2 or more hits ignores the shared cooldown; in both cases a scan for
            // farmland decides whether the goal starts.
            return findNearbyFarmland() != null;
        }

        @Override
        public boolean canContinueToUse() {
            // Runs until the per-run quota is met. tick sets the count to the quota when no
            // farmland is left, which also ends the run.
            return trampleCount < maxTrample;
        }

        /**
         * Example: the quota is 3 + (0 or 1) + min(hits, 4), so 0 hits gives 3 or 4 blocks, 2 hits
         * gives 5 or 6, and 9 hits gives 7 or 8.
         */
        @Override
        public void start() {
            // Each hit (up to 4) adds one more trampled block per cycle
            this.maxTrample = 3 + this.turtle.getRandom().nextInt(2) + Math.min(this.hits(), 4);
            this.trampleCount = 0;
            this.targetFarmland = null;
            this.waitTicks = 0;
        }

        /**
         * stop sets a turtle type cooldown of 100, which keeps turtles with fewer than 2 hits from
         * restarting at once; turtles with more hits restart as soon as farmland is found.
         */
        @Override
        public void stop() {
            // Short pause before the next cycle
            RevMobsUtil.setMobTypeCooldown("turtle", this.turtle.level(), 100);
            this.targetFarmland = null;
        }

        @Override
        public void tick() {
            if (this.trampleCount >= this.maxTrample) return;

            // Harassment: each hit -> faster and less waiting between steps
            int h = this.hits();
            // Example: 0 hits gives speed 1.3 and 20 wait ticks, 1 hit gives 1.65 and 14, 3 hits
            // give 2.35 and 2, and 5 or more hits reach the caps of 3.0 and 2.
            double speed = Math.min(1.3 + 0.35 * h, 3.0);
            int waitPerBlock = Math.max(2, 20 - 6 * h);

            // A target that something else has already trampled is no longer farmland and is
            // replaced by a fresh scan.
            if (targetFarmland == null || !this.turtle.level().getBlockState(targetFarmland).is(Blocks.FARMLAND)) {
                targetFarmland = findNearbyFarmland();
                if (targetFarmland == null) {
                    // Forcing the count to the quota makes canContinueToUse false and stops
                    // further work in this tick method.
                    this.trampleCount = this.maxTrample; // Forces exit
                    return;
                }
            }

            // Measured to the block's centre at its bottom level; under 3 squared means within
            // about 1.73 blocks.
            double distSqr = this.turtle.distanceToSqr(targetFarmland.getX() + 0.5D, targetFarmland.getY(), targetFarmland.getZ() + 0.5D);

            if (distSqr < 3.0D) { // Chegou ao lado do farmland
                // The wait only counts down beside the next target, so after a trample the turtle
                // walks there first and pauses on arrival. The first block of a run is trampled
                // without waiting.
                if (waitTicks > 0) {
                    waitTicks--;
                    return;
                }

                // Weak vertical jump
                if (this.turtle.onGround()) {
                    // A small hop of 0.3 is added only while on the ground; hurtMarked pushes the
                    // new motion to clients.
                    this.turtle.setDeltaMovement(this.turtle.getDeltaMovement().add(0.0D, 0.3D, 0.0D));
                    this.turtle.hurtMarked = true;
                }

                // Trample the farmland into dirt
                this.turtle.level().setBlock(targetFarmland, Blocks.DIRT.defaultBlockState(), 3);

                BlockState above = this.turtle.level().getBlockState(targetFarmland.above());
                // Only crop blocks above are broken, with drops; other plants are left in place.
                if (above.getBlock() instanceof CropBlock) {
                    this.turtle.level().destroyBlock(targetFarmland.above(), true); // Quebra a plantação em cima
                }

                this.turtle.playSound(SoundEvents.GRASS_BREAK, 1.0F, 0.8F);
                // The count advances and the target clears only on a trample; walking ticks never
                // advance the run.
                this.trampleCount++;
                targetFarmland = null;

                // Defines wait time after trampling: shorter at harassment level
                waitTicks = waitPerBlock;
            } else {
                // Approaches the farmland using the navigation system
                this.turtle.getNavigation().moveTo(targetFarmland.getX() + 0.5D, targetFarmland.getY() + 1, targetFarmland.getZ() + 0.5D, speed);
            }
        }

        /**
         * Scans 21 by 21 columns, 5 blocks tall, around the turtle (2205 positions) in order x,
         * then z, then y, and returns the first farmland found, so the choice favours the lowest x
         * rather than the nearest block. Example: farmland at offsets (-9, 0, 4) and (1, 0, 0)
         * yields the first.
         */
        private BlockPos findNearbyFarmland() {
            BlockPos center = this.turtle.blockPosition();
            for (int x = -10; x <= 10; x++) {
                for (int z = -10; z <= 10; z++) {
                    for (int y = -2; y <= 2; y++) {
                        BlockPos pos = center.offset(x, y, z);
                        if (this.turtle.level().getBlockState(pos).is(Blocks.FARMLAND)) {
                            return pos;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Walks up to a targetable player within 10 blocks, sits and shows hearts for 3 to 4 seconds,
     * then takes the player's main-hand stack. It then runs 20 blocks away and waits out a 200
     * tick cooldown.
     */
    static class FoxThiefGoal extends Goal {
        private final net.minecraft.world.entity.animal.fox.Fox fox;
        private int cooldown = 0;
        private int cuteTimer = 0;
        /**
         * The phase is kept across goal stops, so a fox that loses the player mid-sequence resumes
         * the same phase later.
         */
        private int phase = 0; // 0: STALKING, 1: CUTE, 2: STEAL, 3: FLEE

        public FoxThiefGoal(net.minecraft.world.entity.animal.fox.Fox fox) {
            this.fox = fox;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return RevMobsUtil.getTargetablePlayer(this.fox, 10.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.fox, 10.0);
            if (player == null) return;

            // The cooldown holds back every phase, so after the flee order the fox follows that
            // single path with no new orders.
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            double distSqr = this.fox.distanceToSqr(player);

            switch (phase) {
                case 0: // Aproximar do player
                    // Under 3 squared means within about 1.73 blocks.
                    if (distSqr < 3.0) {
                        phase = 1;
                        // nextInt(20) gives 0 to 19, so the sit lasts 60 to 79 ticks.
                        cuteTimer = 60 + this.fox.getRandom().nextInt(20); // 3 a 4 segundos
                    } else {
                        this.fox.getNavigation().moveTo(player, 1.0D);
                    }
                    break;

                case 1: // Fica sentada, cute e inofensiva
                    // Path, motion and sitting are forced again on every tick of this phase, so
                    // nothing moves the fox while it sits.
                    this.fox.getNavigation().stop();
                    this.fox.setDeltaMovement(Vec3.ZERO);
                    this.fox.hurtMarked = true;
                    this.fox.getLookControl().setLookAt(player);
                    this.fox.setSitting(true);
                    cuteTimer--;
                    // Hearts fall on cuteTimer values divisible by 10; a start of 75 gives hearts
                    // at 70, 60, and so on down to 0.
                    if (cuteTimer % 10 == 0 && this.fox.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.HEART, this.fox.getX(), this.fox.getEyeY() + 0.3D, this.fox.getZ(), 1, 0.2D, 0.2D, 0.2D, 0.0D);
                    }
                    if (cuteTimer <= 0) {
                        this.fox.setSitting(false);
                        phase = 2;
                    }
                    break;

                case 2: // Approach and steal item
                    this.fox.setSitting(false);
                    if (distSqr < 3.0) {
                        ItemStack item = player.getMainHandItem();
                        // An empty hand skips the theft but still sends the fox into the flee
                        // phase.
                        if (!item.isEmpty()) {
                            // The fox's own main-hand item is overwritten by the copy, and the
                            // player's slot is emptied after copying.
                            this.fox.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, item.copy());
                            player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                        }
                        phase = 3;
                    } else {
                        this.fox.getNavigation().moveTo(player, 1.5D);
                    }
                    break;

                case 3: // Foge do player
                    // The flee order is issued once, 20 blocks straight away from the player at
                    // speed 1.5, and the phase resets to 0 in the same tick.
                    Vec3 away = this.fox.position().subtract(player.position()).normalize();
                    Vec3 dest = this.fox.position().add(away.scale(20.0));
                    // Runs 20 blocks away from the player
                    this.fox.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.5D);
                    this.cooldown = 200;
                    phase = 0;
                    break;
            }
        }
    }

    /**
     * Walks to a targetable player within 10 blocks and, within about 1.58 blocks, drops every
     * worn armor piece on the ground. If nothing was worn, no cooldown is set and it tries again
     * on the next tick.
     */
    static class SheepShearGoal extends Goal {
        private final net.minecraft.world.entity.animal.sheep.Sheep sheep;
        private int cooldown = 0;

        public SheepShearGoal(net.minecraft.world.entity.animal.sheep.Sheep sheep) {
            this.sheep = sheep;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (RevMobsUtil.isMobTypeOnCooldown("sheep", this.sheep.level())) return false;
            return RevMobsUtil.getTargetablePlayer(this.sheep, 10.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.sheep, 10.0);
            if (player == null) return;

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            double distSqr = this.sheep.distanceToSqr(player);

            if (distSqr < 2.5) {
                boolean stripped = false;
                // Scans the armor slots: removes whatever is equipped there
                for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                    // isArmor selects the armor slots; the hands are skipped.
                    if (slot.isArmor()) {
                        ItemStack armor = player.getItemBySlot(slot);
                        if (!armor.isEmpty()) {
                            // A copy is dropped before the slot is emptied, so the original stack
                            // is not put into the world while still equipped.
                            player.drop(armor.copy(), true);
                            player.setItemSlot(slot, ItemStack.EMPTY);
                            stripped = true;
                        }
                    }
                }

                if (stripped) {
                    this.sheep.playSound(SoundEvents.SHEEP_SHEAR, 1.0F, 1.0F);
                    // Sets 400 on the sheep type key plus a local 60 tick pause.
                    RevMobsUtil.setMobTypeCooldown("sheep", this.sheep.level(), 400);
                    this.cooldown = 60;
                }
            } else {
                this.sheep.getNavigation().moveTo(player, 1.3D);
            }
        }
    }

    private static final Map<UUID, Long> ironGolemPlayerCooldowns = new HashMap<>();

    /**
     * Runs six phases: close in and punch, back off to 6 blocks, build a 3 block dirt pillar under
     * itself, and fight from the top. It then either breaks the pillar to chase again, or after
     * the second pillar gives up with a type cooldown of 1800.
     */
    static class IronGolemTrollGoal extends Goal {
        private final net.minecraft.world.entity.animal.golem.IronGolem golem;

        // States: 0: Approaching, 1: Slight retreat, 2: Tower (remains stationary), 3: Melee Combat (remains stationary),
        // 4: Break tower and chase, 5: Reset with cooldown
        private int phase = 0;
        /**
         * Pillar blocks placed so far in phase 2, from 0 to 3.
         */
        private int towerStep = 0;
        /**
         * Ticks to wait before the next action. It holds back all phases and keeps the golem
         * looking at the player.
         */
        private int timer = 0;
        /**
         * Ticks until the next punch in phase 3. It can go below zero while the player is out of
         * reach, which only means a punch is ready.
         */
        private int meleeTimer = 0;

        /**
         * Horizontal position fixed at the first pillar step; phases 2 and 3 snap the golem back
         * to it every tick.
         */
        private double towerX = 0;
        private double towerZ = 0;
        /**
         * Pillar blocks still standing, kept so breakCurrentTower can remove them.
         */
        private final java.util.List<BlockPos> currentTowerBlocks = new java.util.ArrayList<>();
        private boolean isDone = false;
        /**
         * Pillars built in this cycle. At 2, a player walking off leads to the reset in phase 5
         * instead of another pillar.
         */
        private int towerCount = 0;

        public IronGolemTrollGoal(net.minecraft.world.entity.animal.golem.IronGolem golem) {
            this.golem = golem;
            // TARGET is claimed along with MOVE and LOOK, so the golem's vanilla goals that use
            // those flags cannot run at the same time.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.TARGET, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (RevMobsUtil.isMobTypeOnCooldown("iron_golem", this.golem.level())) return false;
            // Starts with a player within 20 blocks, while tick itself looks up to 30.
            return RevMobsUtil.getTargetablePlayer(this.golem, 20.0) != null;
        }

        @Override
        public void tick() {
            Player target = RevMobsUtil.getTargetablePlayer(this.golem, 30.0);
            if (target == null) return;

            this.golem.getLookControl().setLookAt(target, 30.0F, 30.0F);

            // Wait between actions
            if (this.timer > 0) {
                this.timer--;
                return;
            }

            double distSqr = this.golem.distanceToSqr(target);

            switch (phase) {
                case 0: // Approaching
                    // Within 3 blocks the opening hit deals 3 magic damage, then the golem waits 5
                    // ticks and backs off.
                    if (distSqr < 9.0) { // Close (approx 3 blocks)
                        this.golem.swing(InteractionHand.MAIN_HAND);
                        target.hurt(this.golem.damageSources().magic(), 3.0F);
                        this.golem.playSound(SoundEvents.IRON_GOLEM_ATTACK, 1.0F, 1.0F);

                        this.phase = 1;
                        this.timer = 5;
                    } else {
                        this.golem.getNavigation().moveTo(target, 1.4D); // Sprint until distance is met
                    }
                    break;

                case 1: // Slight retreat so the player sees the tower
                    // Each tick heads for a point 8 blocks away from the player until at least 6
                    // blocks separate them.
                    if (distSqr < 36.0) { // Less than 6 blocks
                        Vec3 away = this.golem.position().subtract(target.position()).normalize();
                        Vec3 dest = this.golem.position().add(away.scale(8.0));
                        this.golem.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.4D);
                    } else {
                        this.golem.getNavigation().stop();
                        this.phase = 2;
                        this.towerStep = 0;
                    }
                    break;

                case 2: // Towering (Stationary: no navigation)
                    this.golem.getNavigation().stop(); // Completely immobile

                    // Example: with the golem's feet at y 64, step 0 lifts it to 65 and fills 64
                    // with dirt, step 1 lifts it to 66 and fills 65, and step 2 lifts it to 67 and
                    // fills 66, leaving it on a 3 block pillar.
                    if (this.towerStep < 3) {
                        if (this.towerStep == 0) {
                            this.towerX = this.golem.getX();
                            this.towerZ = this.golem.getZ();
                        }

                        this.golem.setPos(towerX, this.golem.getY() + 1.0, towerZ);

                        // The block directly under the golem after the lift, which is where its
                        // feet were a moment ago.
                        BlockPos pos = BlockPos.containing(towerX, this.golem.getY() - 1.0, towerZ);
                        this.golem.level().setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
                        ModEvents.mobPlacedBlocks.add(pos);
                        this.currentTowerBlocks.add(pos);

                        this.golem.playSound(SoundEvents.GRAVEL_PLACE, 1.0F, 1.0F);
                        this.towerStep++;
                        // With 8 waiting ticks between steps, the third block lands 18 ticks after
                        // the first, and phase 3 begins 9 ticks after that.
                        this.timer = 8;

                    } else {
                        this.phase = 3; // Enters melee phase
                        this.meleeTimer = 0;
                        this.towerCount++;
                    }
                    break;

                case 3: // Locked Melee Combat (Stationary: no navigation)
                    // The golem is pinned to the pillar's column every tick, so pushes and
                    // leftover navigation cannot move it off.
                    this.golem.getNavigation().stop(); // Stays on top!

                    // Snaps horizontally in place
                    this.golem.setPos(towerX, this.golem.getY(), towerZ);

                    if (distSqr < 9.0) { // Close so the fist reaches
                        // Example: after a punch meleeTimer is 30 and counts down on each
                        // following tick, close or not, reaching 0 after 30 ticks. The punch then
                        // fires on the next tick, so punches come every 31 ticks while the player
                        // stays within 3 blocks.
                        if (this.meleeTimer <= 0) {
                            this.golem.swing(InteractionHand.MAIN_HAND);
                            // 5 mob-attack damage credited to the golem, unlike the 3 magic damage
                            // of the ground punches.
                            target.hurt(this.golem.damageSources().mobAttack(this.golem), 5.0F); // Fist damage

                            // Horizontal knockback (push) away from the golem
                            Vec3 kb = target.position().subtract(this.golem.position()).normalize().scale(0.3D);
                            // Horizontal push of 0.3 away from the golem, with 0.15 of lift.
                            target.push(kb.x, 0.15D, kb.z);

                            this.golem.playSound(SoundEvents.IRON_GOLEM_ATTACK, 1.0F, 1.0F);
                            this.meleeTimer = 30; // 1 attack every 1.5 seconds (30 ticks)
                        } else {
                            this.meleeTimer--;
                        }
                    } else {
                        this.meleeTimer--; // Timer keeps running regardless of distance
                    }

                    // Strict spam control
                    if (distSqr > 100.0) { // Walks more than 10 blocks away
                        // Beyond 10 blocks (100 squared), the golem either resets after two
                        // pillars or breaks the current one and chases.
                        if (this.towerCount >= 2) {
                            this.phase = 5; // Abandons and resets
                        } else {
                            this.phase = 4; // Break back to prepare a new tower
                        }
                    }
                    break;

                case 4: // Breaks back to chase more
                    // Breaking is called on every tick of phase 4, but only the first call finds
                    // blocks; later calls see an empty list.
                    breakCurrentTower();

                    // Chases at 1.5 until within 3 blocks, then punches and starts another retreat
                    // and pillar.
                    if (distSqr > 9.0) {
                        this.golem.getNavigation().moveTo(target, 1.5D);
                    } else {
                        this.golem.swing(InteractionHand.MAIN_HAND);
                        target.hurt(this.golem.damageSources().magic(), 3.0F);
                        this.golem.playSound(SoundEvents.IRON_GOLEM_ATTACK, 1.0F, 1.0F);

                        this.phase = 1;
                        this.timer = 5;
                    }
                    break;

                case 5: // Abandons and resets
                    // The pillar is removed before the cooldown is set, so no dirt is left behind.
                    // With the cooldown in place canUse refuses, and phase 0 is ready for the next
                    // run.
                    breakCurrentTower();
                    RevMobsUtil.setMobTypeCooldown("iron_golem", this.golem.level(), 1800); // 90 seconds cooldown
                    this.phase = 0;
                    this.towerStep = 0;
                    this.timer = 0;
                    this.meleeTimer = 0;
                    this.towerCount = 0;
                    break;
            }
        }

        /**
         * Destroys each recorded position only if it still holds dirt, without drops. It always
         * removes the position from mobPlacedBlocks and from the local list.
         */
        private void breakCurrentTower() {
            for (BlockPos bp : currentTowerBlocks) {
                if (this.golem.level().getBlockState(bp).is(Blocks.DIRT)) {
                    this.golem.level().destroyBlock(bp, false);
                }
                ModEvents.mobPlacedBlocks.remove(bp);
            }
            currentTowerBlocks.clear();
        }
    }

    /**
     * On every tick, a villager with the fletcher profession loses it. Near a targetable player
     * within 10 blocks, the villager walls the player in with a fletching table and planks and
     * tosses sticks, then sets a villager type cooldown of 500 and a local pause of 20.
     */
    static class VillagerTrollGoal extends Goal {
        private final net.minecraft.world.entity.npc.villager.Villager villager;
        private int cooldown = 0;
        private net.minecraft.world.entity.npc.villager.VillagerData fixedData;

        public VillagerTrollGoal(net.minecraft.world.entity.npc.villager.Villager villager) {
            this.villager = villager;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
            this.fixedData = villager.getVillagerData();
        }

        @Override
        public boolean canUse() {
            // Checks mob-type cooldown globally
            if (RevMobsUtil.isMobTypeOnCooldown("villager", this.villager.level())) return false;
            return RevMobsUtil.getTargetablePlayer(this.villager, 10.0) != null;
        }

        @Override
        public void tick() {
            // A villager that became a Fletcher is reverted to NONE immediately
            if (this.villager.getVillagerData().profession().is(net.minecraft.world.entity.npc.villager.VillagerProfession.FLETCHER)) {
                // The check comes before the player lookup, so the profession is removed on each
                // tick the goal runs, even with no player in reach; the job site memory is erased
                // with it.
                this.villager.setVillagerData(this.villager.getVillagerData().withProfession(this.villager.registryAccess(), net.minecraft.world.entity.npc.villager.VillagerProfession.NONE));
                this.villager.getBrain().eraseMemory(MemoryModuleType.JOB_SITE);
            }

            Player player = RevMobsUtil.getTargetablePlayer(this.villager, 10.0);
            if (player == null) return;

            this.villager.getLookControl().setLookAt(player);

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            // Checked again after the local cooldown, because another villager may have set the
            // shared cooldown since canUse ran.
            if (RevMobsUtil.isMobTypeOnCooldown("villager", this.villager.level())) return;

            double distSqr = this.villager.distanceToSqr(player);

            // Within 3 blocks (9 squared) the whole build happens in one tick.
            if (distSqr < 9.0) { // Close to player
                Level level = this.villager.level();
                // The player's feet block. The player is then centred in it so the placements
                // around them sit flush.
                BlockPos pPos = player.blockPosition();

                // Centers player on the block
                player.teleportTo(pPos.getX() + 0.5, pPos.getY(), pPos.getZ() + 0.5);

                // Builds an enclosure around the player
                //    [ Fletching ] sobre o norte do chão
                if (level.getBlockState(pPos.north()).isAir()) {
                    // North at foot level gets a fletching table; no block is placed north at head
                    // height.
                    level.setBlock(pPos.north(), Blocks.FLETCHING_TABLE.defaultBlockState(), 3);
                    ModEvents.mobPlacedBlocks.add(pPos.north());
                }

                // Side walls (only places if the current block is air)
                BlockPos[] walls = {
                        pPos.east(), pPos.south(), pPos.west()
                };

                // Covers east, south and west at foot level, then the same sides one block up, and
                // finally the block two above the feet. Each position is filled only if it is air,
                // and is then recorded in mobPlacedBlocks.
                for (BlockPos pos : walls) {
                    if (level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, Blocks.OAK_PLANKS.defaultBlockState(), 3);
                        ModEvents.mobPlacedBlocks.add(pos);
                    }
                }

                // Upper walls (only places if air)
                BlockPos[] upperWalls = {
                        pPos.above().east(), pPos.above().south(), pPos.above().west()
                };

                for (BlockPos pos : upperWalls) {
                    if (level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, Blocks.OAK_PLANKS.defaultBlockState(), 3);
                        ModEvents.mobPlacedBlocks.add(pos);
                    }
                }

                // Cap above the player's head (only places if air)
                if (level.getBlockState(pPos.above(2)).isAir()) {
                    level.setBlock(pPos.above(2), Blocks.OAK_PLANKS.defaultBlockState(), 3);
                    ModEvents.mobPlacedBlocks.add(pPos.above(2));
                }

                this.villager.playSound(SoundEvents.WOOD_PLACE, 1.0F, 1.0F);
                this.villager.swing(InteractionHand.MAIN_HAND);

                // Drops sticks at the player's face
                int stickCount = 1 + this.villager.getRandom().nextInt(2);
                // Throws 1 or 2 sticks, each launched at 0.8 toward the player's eyes with up to
                // 0.1 random offset per axis; no pickup delay is changed for them.
                for (int i = 0; i < stickCount; i++) {
                    ItemStack stick = new ItemStack(Items.STICK);
                    ItemEntity item = new ItemEntity(level, this.villager.getX(), this.villager.getEyeY(), this.villager.getZ(), stick);
                    Vec3 vec = player.getEyePosition().subtract(this.villager.getEyePosition()).normalize().scale(0.8D);
                    vec = vec.add((Math.random() - 0.5) * 0.2, (Math.random() - 0.5) * 0.2, (Math.random() - 0.5) * 0.2);
                    item.setDeltaMovement(vec);
                    level.addFreshEntity(item);
                }

                // 500 on the villager key holds back every villager goal that checks it; the local
                // 20 only pauses this villager.
                RevMobsUtil.setMobTypeCooldown("villager", level, 500); // 25 seconds cooldown
                this.cooldown = 20;
            } else {
                // Approaches the player slowly
                this.villager.getNavigation().moveTo(player, 0.6D);
            }
        }
    }

    /**
     * Near a targetable player within 5 blocks, the cow centres the player on their block and
     * rings them with 8 oak fences. It then tosses 1 or 2 wheat and sets a cow type cooldown of
     * 700.
     */
    static class CowFarmerGoal extends Goal {
        private final net.minecraft.world.entity.animal.cow.Cow cow;
        private int cooldown = 0;

        public CowFarmerGoal(net.minecraft.world.entity.animal.cow.Cow cow) {
            this.cow = cow;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Checks mob-type cooldown
            if (RevMobsUtil.isMobTypeOnCooldown("cow", this.cow.level())) return false;
            return RevMobsUtil.getTargetablePlayer(this.cow, 5.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.cow, 5.0);
            if (player == null) return;

            this.cow.getLookControl().setLookAt(player);

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            // Checks mob-type cooldown again
            if (RevMobsUtil.isMobTypeOnCooldown("cow", this.cow.level())) return;

            // Taken before the centring teleport; the teleport only moves the player within the
            // same block, so the positions still match.
            BlockPos pPos = player.blockPosition();
            Level level = this.cow.level();
            double distSqr = this.cow.distanceToSqr(player);

            if (distSqr < 9.0) { // Close to the player
                // Centers player on the block
                player.teleportTo(pPos.getX() + 0.5, pPos.getY(), pPos.getZ() + 0.5);

                // Builds the 3x3 fence area (8 blocks around the player)
                BlockPos[] fencePositions = {
                        pPos.north(), pPos.north().east(), pPos.east(), pPos.south().east(),
                        pPos.south(), pPos.south().west(), pPos.west(), pPos.north().west()
                };

                for (BlockPos pos : fencePositions) {
                    // Air and any non-solid block are replaced. Solid blocks in the ring are left,
                    // so walls already there become part of the pen.
                    if (level.getBlockState(pos).isAir() || !level.getBlockState(pos).isSolid()) {
                        level.setBlock(pos, Blocks.OAK_FENCE.defaultBlockState(), 3);
                        ModEvents.mobPlacedBlocks.add(pos);
                    }
                }

                this.cow.playSound(SoundEvents.WOOD_PLACE, 1.0F, 1.0F);
                this.cow.swing(InteractionHand.MAIN_HAND);

                // Drops wheat at the player's face
                int wheatCount = 1 + this.cow.getRandom().nextInt(2);
                // Each wheat flies at 0.5 toward the player's eyes, with up to 0.1 random offset
                // per axis and no pickup delay.
                for (int i = 0; i < wheatCount; i++) {
                    ItemStack wheat = new ItemStack(Items.WHEAT);
                    ItemEntity wheatEntity = new ItemEntity(level, this.cow.getX(), this.cow.getEyeY(), this.cow.getZ(), wheat);
                    Vec3 vec = player.getEyePosition().subtract(this.cow.getEyePosition()).normalize().scale(0.5D);
                    vec = vec.add((Math.random() - 0.5) * 0.2, (Math.random() - 0.5) * 0.2, (Math.random() - 0.5) * 0.2);
                    wheatEntity.setDeltaMovement(vec);
                    wheatEntity.setPickUpDelay(0);
                    level.addFreshEntity(wheatEntity);
                }

                this.cow.playSound(SoundEvents.COW_MILK, 1.0F, 1.0F);
                RevMobsUtil.setMobTypeCooldown("cow", level, 700); // 35 seconds cooldown
                this.cooldown = 20;
            } else {
                // Walks to the player
                this.cow.getNavigation().moveTo(player, 1.0D);
            }
        }
    }

    /**
     * Puts a carved pumpkin on a targetable player within 15 blocks and drops their old helmet. It
     * then runs away for 100 ticks before setting the snow golem type cooldown of 900.
     */
    static class SnowGolemPumpkinGoal extends Goal {
        private final net.minecraft.world.entity.animal.golem.SnowGolem golem;
        private int cooldown = 0;
        /**
         * The run-away state and its countdown live in the goal object, so if the player leaves
         * range mid-run, the run resumes the next time the goal ticks.
         */
        private boolean isRunningAway = false;
        private int runTimer = 0;

        public SnowGolemPumpkinGoal(net.minecraft.world.entity.animal.golem.SnowGolem golem) {
            this.golem = golem;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (RevMobsUtil.isMobTypeOnCooldown("snow_golem", this.golem.level())) return false;
            return RevMobsUtil.getTargetablePlayer(this.golem, 15.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.golem, 15.0);
            if (player == null) return;

            // While running, the flee point 10 blocks away from the player is recomputed every
            // tick at speed 1.8. The type cooldown is set only after the 100 ticks, so it does not
            // stop canUse during the run.
            if (this.isRunningAway) {
                if (this.runTimer > 0) {
                    this.runTimer--;
                    // Run away at high speed
                    Vec3 away = this.golem.position().subtract(player.position()).normalize();
                    Vec3 dest = this.golem.position().add(away.scale(10.0));
                    this.golem.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.8D);
                } else {
                    this.isRunningAway = false;
                    RevMobsUtil.setMobTypeCooldown("snow_golem", this.golem.level(), 900);
                }
                return;
            }

            if (this.cooldown > 0) {
                this.cooldown--;
                // During cooldown, stay away from the player
                if (this.golem.distanceToSqr(player) < 25.0) {
                    Vec3 away = this.golem.position().subtract(player.position()).normalize();
                    Vec3 dest = this.golem.position().add(away.scale(5.0));
                    this.golem.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.0D);
                }
                return;
            }

            this.golem.getLookControl().setLookAt(player);
            double distSqr = this.golem.distanceToSqr(player);

            // Within 2 blocks. A player already wearing a carved pumpkin triggers nothing, and the
            // golem then stands still.
            if (distSqr < 4.0) { // If close enough to the player
                ItemStack helmet = player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD);
                if (!helmet.is(Blocks.CARVED_PUMPKIN.asItem())) {
                    // Drops old helmet if not carrying a pumpkin
                    if (!helmet.isEmpty()) {
                        // Only a copy of a non-empty old helmet is dropped; the slot itself is
                        // overwritten by the pumpkin.
                        player.drop(helmet.copy(), true);
                    }
                    // Equips pumpkin
                    player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD, new ItemStack(Blocks.CARVED_PUMPKIN));
                    player.playSound(SoundEvents.ARMOR_EQUIP_LEATHER.value(), 1.0F, 1.0F);
                    // Starts running away full speed for 100 ticks
                    this.isRunningAway = true;
                    // 100 ticks of running, counted down by the branch at the top of tick.
                    this.runTimer = 100;
                }
            } else {
                // Approaches player
                this.golem.getNavigation().moveTo(player, 1.5D);
            }
        }
    }

    /**
     * Blinds a targetable player within 5 blocks for 140 ticks. The goal starts only if that
     * player is in water, but tick does not check for water again.
     */
    static class SquidInkGoal extends Goal {
        private final net.minecraft.world.entity.animal.squid.Squid squid;
        private int cooldown = 0;

        public SquidInkGoal(net.minecraft.world.entity.animal.squid.Squid squid) {
            this.squid = squid;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Starts only when the player found within 10 blocks is in water.
            Player player = RevMobsUtil.getTargetablePlayer(this.squid, 10.0);
            return player != null && player.isInWater();
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.squid, 10.0);
            if (player == null) return;

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            // Squid ink blinds a nearby player
            double distSqr = this.squid.distanceToSqr(player);
            if (distSqr < 25.0) {
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 140, 0));
                this.squid.playSound(SoundEvents.SQUID_SQUIRT, 1.0F, 1.0F);
                // The cooldown of 140 matches the blindness length, so the effect is renewed on
                // the 141st tick while the player stays close.
                this.cooldown = 140;
            }
        }
    }

    /**
     * While the skeleton targets a player, gives it a shield if its offhand is empty and keeps the
     * shield raised. It holds off when the player has NON_TOUCHABLE or an axe hit has put a
     * deadline in shieldDisabledUntil.
     */
    static class SkeletonShieldGoal extends Goal {
        private final net.minecraft.world.entity.monster.skeleton.Skeleton skeleton;

        public SkeletonShieldGoal(net.minecraft.world.entity.monster.skeleton.Skeleton skeleton) {
            this.skeleton = skeleton;
        }

        @Override
        public boolean canUse() {
            // Only activates if the target is the PLAYER
            return this.skeleton.getTarget() instanceof Player;
        }

        @Override
        public void tick() {
            // A protected player is dropped as the target, so canContinueToUse, which defaults to
            // canUse, fails on its next check.
            if (this.skeleton.getTarget() instanceof Player p) {
                if (p.hasEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE)) {
                    this.skeleton.setTarget(null);
                    return;
                }
            }

            if (brokenShields.contains(this.skeleton.getUUID())) return;

            // Checks axe shield disable
            Long disabledUntil = shieldDisabledUntil.get(this.skeleton.getUUID());
            // Example: a deadline of 5110 at game time 5105 keeps the shield down; at 5110 the
            // entry is removed and raising resumes.
            if (disabledUntil != null && this.skeleton.level().getGameTime() < disabledUntil) {
                // Shield disabled: stops using
                this.skeleton.stopUsingItem();
                return;
            } else if (disabledUntil != null) {
                shieldDisabledUntil.remove(this.skeleton.getUUID());
            }

            // Gives the skeleton a shield if its offhand is empty
            if (this.skeleton.getItemInHand(InteractionHand.OFF_HAND).isEmpty()) {
                this.skeleton.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
            }

            if (this.skeleton.getTarget() != null) {
                // The shield is raised every tick while a target exists; together with
                // onLivingAttacked, this makes the skeleton immune until the shield comes down.
                this.skeleton.startUsingItem(InteractionHand.OFF_HAND);
            }
        }
    }

    /**
     * Walks to a targetable player within 10 blocks and, within 3 blocks, puts them in a new oak
     * boat on the spot. It then deals 3 magic damage and sets the enderman type cooldown of 2400.
     */
    static class EndermanBoatGoal extends Goal {
        private final EnderMan enderman;
        private boolean hasDone = false;

        public EndermanBoatGoal(EnderMan enderman) {
            this.enderman = enderman;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (RevMobsUtil.isMobTypeOnCooldown("enderman", this.enderman.level())) return false;
            return RevMobsUtil.getTargetablePlayer(this.enderman, 10.0) != null;
        }

        @Override
        public void tick() {
            Player target = RevMobsUtil.getTargetablePlayer(this.enderman, 10.0);
            if (target == null) return;

            this.enderman.getLookControl().setLookAt(target);

            // Within 3 blocks (9 squared) the whole boat trap happens in one tick.
            if (this.enderman.distanceToSqr(target) < 9.0) {
                Level level = this.enderman.level();
                // Spawns boat exactly at the player's coordinates
                Boat boat = new Boat(EntityTypes.OAK_BOAT, level, () -> Items.OAK_BOAT);
                boat.setPos(target.getX(), target.getY(), target.getZ());
                level.addFreshEntity(boat);
                // Marked after being added to the level, which makes it invulnerable and tagged.
                markMobBoat(boat);

                // No boatLockTimers entry is written here, so onEntityMount lets this player leave
                // the boat right away.
                target.startRiding(boat);

                this.enderman.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.0F);
                target.hurt(target.damageSources().magic(), 3.0F); // Magic damage

                RevMobsUtil.setMobTypeCooldown("enderman", level, 2400);
            } else {
                this.enderman.getNavigation().moveTo(target, 1.5D);
            }
        }
    }

    private static final Map<UUID, Long> piglinPlayerCooldowns = new HashMap<>();

    /**
     * Walks to within 3 blocks of a targetable player, digs a 2 by 2 hole at the player's feet,
     * and waits for them to drop. It then throws 2 or 3 gold ingots down one by one and sets the
     * piglin type cooldown of 4500. Each tick it also wipes its own combat, admiring and movement
     * memories.
     */
    static class PiglinReverseBarterGoal extends Goal {
        private final net.minecraft.world.entity.monster.piglin.Piglin piglin;

        // 0: Approaching, 1: Digging phase, 2: Analyzing if player has fallen, 3: Throwing gold, 4: Reset with cooldown
        private int step = 0;
        /**
         * Ticks to hold before the next step; it freezes the piglin in place while counting.
         */
        private int timer = 0;
        /**
         * Ingots still to throw in step 3.
         */
        private int goldCount = 0;
        /**
         * The player's feet block at the moment the piglin arrived; the hole is dug around it even
         * if the player has moved.
         */
        private BlockPos holeCenter = null;
        private boolean isDone = false;

        public PiglinReverseBarterGoal(net.minecraft.world.entity.monster.piglin.Piglin piglin) {
            this.piglin = piglin;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (RevMobsUtil.isMobTypeOnCooldown("piglin", this.piglin.level())) return false;
            Player player = RevMobsUtil.getTargetablePlayer(this.piglin, 20.0);
            // Baby piglins never run this goal.
            return player != null && !this.piglin.isBaby();
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.piglin, 20.0);
            if (player == null) return;
            Level level = this.piglin.level();

            // The pacifying resets run on every tick before any step logic, so the brain cannot
            // restore them in between.
            this.piglin.setTarget(null);
            this.piglin.setAggressive(false);
            this.piglin.setCanPickUpLoot(false);
            this.piglin.getBrain().eraseMemory(MemoryModuleType.ANGRY_AT);
            this.piglin.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
            this.piglin.getBrain().eraseMemory(MemoryModuleType.ADMIRING_ITEM);
            this.piglin.getBrain().eraseMemory(MemoryModuleType.NEAREST_VISIBLE_WANTED_ITEM);
            this.piglin.getBrain().eraseMemory(MemoryModuleType.ADMIRING_DISABLED);
            this.piglin.getBrain().eraseMemory(MemoryModuleType.HUNTED_RECENTLY);

            // Erases brain navigation memories so the goal alone drives the piglin
            this.piglin.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
            this.piglin.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET);
            this.piglin.getBrain().eraseMemory(MemoryModuleType.INTERACTION_TARGET);

            // Clears both hands
            this.piglin.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            // Both hands are emptied each tick, so any item the piglin picks up or is given is
            // lost at once.
            this.piglin.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);

            // The timer holds every step, stopping the piglin and keeping its gaze on the player.
            if (this.timer > 0) {
                this.timer--;
                this.piglin.getNavigation().stop(); // Locks movement while waiting
                this.piglin.getLookControl().setLookAt(player); // Keeps looking at player
                return;
            }

            switch (step) {
                case 0: // Approach until 3 blocks away
                    double dist = this.piglin.distanceToSqr(player);
                    if (dist > 9.0) {
                        this.piglin.getNavigation().moveTo(player, 1.2D);
                        this.piglin.getLookControl().setLookAt(player);
                    } else {
                        this.piglin.getNavigation().stop();
                        // The hole position is fixed here, before any digging starts.
                        this.holeCenter = player.blockPosition();
                        this.step = 1;
                    }
                    break;

                case 1: // Dig a 2x2 hole, 3 deep, once the player is on the ground
                    // Digging waits until the player stands on the ground, so a jumping player
                    // delays it.
                    if (this.holeCenter != null && player.onGround()) {
                        double px = player.getX();
                        double pz = player.getZ();

                        // Chooses the neighbour columns on the side of the block half the player
                        // stands in. Example: a holeCenter x of 10 and a player x of 10.3 give
                        // 0.3, under 0.5, so xOff is -1 and columns 9 and 10 are dug.
                        int xOff = (px - this.holeCenter.getX() < 0.5) ? -1 : 1;
                        int zOff = (pz - this.holeCenter.getZ() < 0.5) ? -1 : 1;

                        BlockPos[] holes = {
                                this.holeCenter,
                                this.holeCenter.offset(xOff, 0, 0),
                                this.holeCenter.offset(0, 0, zOff),
                                this.holeCenter.offset(xOff, 0, zOff)
                        };

                        for (BlockPos pos : holes) {
                            // For each of the 4 columns, depth 0 is the feet level and depths 1
                            // and 2 are the two blocks below it. Air and bedrock are skipped, and
                            // nothing drops.
                            for (int depth = 0; depth < 3; depth++) {
                                BlockPos target = pos.below(depth);
                                if (!level.getBlockState(target).isAir() && !level.getBlockState(target).is(Blocks.BEDROCK)) {
                                    level.destroyBlock(target, false);
                                }
                            }
                        }

                        this.piglin.playSound(SoundEvents.GRAVEL_BREAK, 1.0F, 0.8F);
                        this.step = 2;
                        // 20 ticks of holding before the fall check.
                        this.timer = 20; // waits for the fall
                    }
                    break;

                case 2: // Checks if the player fell
                    this.piglin.getNavigation().stop();
                    this.piglin.getLookControl().setLookAt(player);

                    // The step advances only when the player's Y is more than 1.5 below the
                    // piglin's; until then the piglin keeps watching.
                    if (player.getY() < this.piglin.getY() - 1.5) {
                        this.step = 3; // Fell! Throw gold
                        // 2 or 3 ingots, with 40 ticks before the first throw.
                        this.goldCount = 2 + this.piglin.getRandom().nextInt(2);
                        this.timer = 40; // 2 second delay
                    }
                    break;

                case 3: // Throw gold one piece at a time
                    this.piglin.getNavigation().stop();
                    this.piglin.getLookControl().setLookAt(player);

                    if (this.goldCount > 0) {
                        ItemStack gold = new ItemStack(Items.GOLD_INGOT);

                        // Spawns item 1.5 blocks away toward the player
                        Vec3 toPlayer = player.position().subtract(this.piglin.position()).normalize();
                        // Spawned 1.5 blocks toward the player at the piglin's feet height and
                        // sent at 0.6 horizontally with a slight drop.
                        double spawnX = this.piglin.getX() + toPlayer.x * 1.5D;
                        double spawnZ = this.piglin.getZ() + toPlayer.z * 1.5D;

                        ItemEntity goldItem = new ItemEntity(level, spawnX, this.piglin.getY(), spawnZ, gold);

                        // Throws toward the player, slightly downward
                        goldItem.setDeltaMovement(toPlayer.x * 0.6D, -0.1D, toPlayer.z * 0.6D);
                        goldItem.setPickUpDelay(0);
                        level.addFreshEntity(goldItem);

                        // Erases memories again at every thrown piece
                        this.piglin.getBrain().eraseMemory(MemoryModuleType.ADMIRING_ITEM);
                        this.piglin.getBrain().eraseMemory(MemoryModuleType.NEAREST_VISIBLE_WANTED_ITEM);
                        this.piglin.playSound(SoundEvents.PIGLIN_ADMIRING_ITEM, 1.0F, 1.0F);

                        this.goldCount--;
                        // 30 held ticks between throws. After the last throw, one more pass
                        // reaches the else branch, which waits 60 to 79 ticks before step 4.
                        this.timer = 30; // 1.5 seconds between throws
                    } else {
                        this.step = 4; // Finished throwing
                        this.timer = 60 + this.piglin.getRandom().nextInt(20); // Waits 3-4 seconds
                    }
                    break;

                case 4: // Finished, sets 225-second cooldown
                    // Once the cooldown is set, canUse refuses; the reset fields leave the goal
                    // ready at step 0.
                    RevMobsUtil.setMobTypeCooldown("piglin", this.piglin.level(), 4500);
                    this.piglin.setCanPickUpLoot(true); // Restores functionality
                    this.step = 0;
                    this.goldCount = 0;
                    this.holeCenter = null;
                    break;
            }
        }
    }

    /**
     * Throws one custom splash potion at a targetable player within 8 blocks, then refuses to run
     * again for the life of this goal object. A provoked witch skips it.
     */
    static class WitchMilkGoal extends Goal {
        private final net.minecraft.world.entity.monster.Witch witch;
        /**
         * Kept only in memory, so a witch loaded again gets a new goal object and can throw once
         * more.
         */
        private boolean hasGivenPotions = false;

        public WitchMilkGoal(net.minecraft.world.entity.monster.Witch witch) {
            this.witch = witch;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (this.hasGivenPotions) return false;

            if (this.witch.getPersistentData().getBoolean("revmobs_angered").orElse(false)) return false;

            return RevMobsUtil.getTargetablePlayer(this.witch, 15.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.witch, 15.0);
            if (player == null) return;

            this.witch.getLookControl().setLookAt(player);

            // Beyond 8 blocks (64 squared) the witch only walks toward the player.
            if (this.witch.distanceToSqr(player) > 64.0) {
                this.witch.getNavigation().moveTo(player, 1.0D);
                return;
            }

            this.witch.getNavigation().stop();
            Level level = this.witch.level();

            // Throws a splash potion.
            ThrownSplashPotion potion = new ThrownSplashPotion(EntityTypes.SPLASH_POTION, level);
            potion.setPos(this.witch.getX(), this.witch.getEyeY() - 0.5, this.witch.getZ());

            // Strength + Regeneration + Instant Health mix
            ItemStack potionStack = new ItemStack(Items.SPLASH_POTION);
            java.util.List<MobEffectInstance> effects = new java.util.ArrayList<>();
            effects.add(new MobEffectInstance(MobEffects.STRENGTH, 600, 0));
            effects.add(new MobEffectInstance(MobEffects.REGENERATION, 600, 0));
            effects.add(new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 0));
            // The contents carry no base potion, only the three listed effects and the given
            // colour.
            potionStack.set(DataComponents.POTION_CONTENTS, new PotionContents(
                    java.util.Optional.empty(), java.util.Optional.of(0xFF6BD6), effects, java.util.Optional.empty()
            ));

            potion.setItem(potionStack);

            double dx = player.getX() - this.witch.getX();
            // Aims 1.1 below the player's eyes and adds 0.2 per block of horizontal distance for
            // the arc; the throw speed is 0.75 and the inaccuracy 8.
            double dy = player.getEyeY() - 1.1F - potion.getY();
            double dz = player.getZ() - this.witch.getZ();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);

            potion.shoot(dx, dy + horizontalDist * 0.2D, dz, 0.75F, 8.0F);
            level.addFreshEntity(potion);

            this.witch.playSound(SoundEvents.WITCH_THROW, 1.0F, 1.0F);
            this.witch.playSound(SoundEvents.WITCH_CELEBRATE, 1.0F, 1.0F);

            // Set in the same tick as the throw, so the first tick within 8 blocks is also the
            // only one.
            this.hasGivenPotions = true;
        }
    }

    /**
     * Throws 2 or 3 bones to a targetable player within 5 blocks once per goal object, walking
     * toward them from up to 15 blocks.
     */
    static class WolfBoneThrowerGoal extends Goal {
        private final net.minecraft.world.entity.animal.wolf.Wolf wolf;
        private int cooldown = 0;
        private boolean hasThrownBones = false;

        public WolfBoneThrowerGoal(net.minecraft.world.entity.animal.wolf.Wolf wolf) {
            this.wolf = wolf;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Both the one-time flag and the player range decide whether the goal starts.
            return !this.hasThrownBones && RevMobsUtil.getTargetablePlayer(this.wolf, 15.0) != null;
        }

        @Override
        public void tick() {
            if (this.hasThrownBones) return;

            Player player = RevMobsUtil.getTargetablePlayer(this.wolf, 15.0);
            if (player == null) return;

            this.wolf.getLookControl().setLookAt(player);

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            double distSqr = this.wolf.distanceToSqr(player);
            if (distSqr < 25.0) { // If within ~5 blocks
                int boneCount = 2 + this.wolf.getRandom().nextInt(2);
                for (int i = 0; i < boneCount; i++) {
                    ItemStack bone = new ItemStack(Items.BONE);
                    ItemEntity entity = new ItemEntity(this.wolf.level(), this.wolf.getX(), this.wolf.getEyeY(), this.wolf.getZ(), bone);

                    // Each bone flies at 0.3 toward the player's eyes, with a fixed 0.1 lift and
                    // up to 0.025 of random sideways offset.
                    Vec3 vec = player.getEyePosition().subtract(this.wolf.getEyePosition()).normalize().scale(0.3D);
                    vec = vec.add((Math.random() - 0.5) * 0.05, 0.1, (Math.random() - 0.5) * 0.05);
                    entity.setDeltaMovement(vec);
                    entity.setPickUpDelay(0);
                    this.wolf.level().addFreshEntity(entity);
                }

                this.wolf.playSound(SoundEvents.WOLF_SHAKE, 1.0F, 1.0F);
                // After this flag is set, canUse fails for good for this goal object; a new object
                // is attached when the wolf joins a level again.
                this.hasThrownBones = true;
            } else {
                this.wolf.getNavigation().moveTo(player, 1.3D);
            }
        }
    }

    /**
     * Turns the rabbit into the evil variant when a targetable player comes within 10 blocks, and
     * gives that player short Speed. Within 2 blocks it bites for 3 damage every 25 ticks.
     */
    static class RabbitKillerGoal extends Goal {
        private final net.minecraft.world.entity.animal.rabbit.Rabbit rabbit;
        private int attackCooldown = 0;
        private boolean transformed = false;

        public RabbitKillerGoal(net.minecraft.world.entity.animal.rabbit.Rabbit rabbit) {
            this.rabbit = rabbit;
            // TARGET is claimed, so the rabbit's own goals that use that flag cannot run while
            // this one does.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            return RevMobsUtil.getTargetablePlayer(this.rabbit, 15.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.rabbit, 15.0);
            if (player == null) return;

            if (player.hasEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE)) return;

            double distSqr = this.rabbit.distanceToSqr(player);

            if (!this.transformed && distSqr < 100.0) {
                try {
                    // setVariant is looked up by reflection on the rabbit's runtime class and made
                    // accessible; getDeclaredMethod does not search superclasses.
                    java.lang.reflect.Method method = this.rabbit.getClass().getDeclaredMethod("setVariant", net.minecraft.world.entity.animal.rabbit.Rabbit.Variant.class);
                    method.setAccessible(true);
                    method.invoke(this.rabbit, net.minecraft.world.entity.animal.rabbit.Rabbit.Variant.EVIL);
                } catch (Exception ignored) {}
                // Set whether or not the reflective call worked, so the change is tried only once
                // per goal object.
                this.transformed = true;
            }

            if (distSqr < 100.0) {
                player.addEffect(new MobEffectInstance(MobEffects.SPEED, 20, 0, false, false));
            }

            if (this.attackCooldown > 0) this.attackCooldown--;

            // Example: after a bite the cooldown is 25. It is decremented before this test and
            // reaches 0 on the 25th tick, when the next bite lands if the player is still within 2
            // blocks.
            if (distSqr < 4.0 && this.attackCooldown <= 0) {
                this.rabbit.swing(InteractionHand.MAIN_HAND);
                player.hurt(this.rabbit.damageSources().mobAttack(this.rabbit), 3.0F);

                this.rabbit.playSound(SoundEvents.RABBIT_ATTACK, 1.0F, 1.0F);

                this.attackCooldown = 25;
            } else if (distSqr >= 4.0) {
                // Within 2 blocks but still on cooldown, the rabbit keeps its current path; beyond
                // 2 blocks it chases at 1.6.
                this.rabbit.getNavigation().moveTo(player, 1.6D);
            }
        }
    }

    /**
     * When a targetable player comes within 2 blocks, the goat hurls itself away from them as if
     * kicked, plays a horn sound and makes the player swing, then waits 60 ticks.
     */
    static class GoatKickableGoal extends Goal {
        private final net.minecraft.world.entity.animal.goat.Goat goat;
        private int cooldown = 0;

        public GoatKickableGoal(net.minecraft.world.entity.animal.goat.Goat goat) {
            this.goat = goat;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return RevMobsUtil.getTargetablePlayer(this.goat, 15.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.goat, 15.0);
            if (player == null) return;

            this.goat.getLookControl().setLookAt(player);

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            double distSqr = this.goat.distanceToSqr(player);
            if (distSqr < 4.0) { // If within 2 blocks
                Vec3 launchDir = this.goat.position().subtract(player.position()).normalize();
                // Example: a player due west of the goat gives a launchDir of (1, 0, 0) and a
                // velocity of (1.5, 1.2, 0).
                this.goat.setDeltaMovement(launchDir.x * 1.5D, 1.2D, launchDir.z * 1.5D);
                this.goat.hurtMarked = true; // <- ENSURES velocity update shows immediately on screen
                // Uses the first entry of the goat horn sound list, at pitch 1.5.
                this.goat.playSound(net.minecraft.sounds.SoundEvents.GOAT_HORN_SOUND_VARIANTS.get(0).value(), 1.0F, 1.5F);
                // The swing is only the arm animation; no damage is dealt.
                player.swing(InteractionHand.MAIN_HAND);

                this.cooldown = 60;
            } else {
                this.goat.getNavigation().moveTo(player, 1.2D);
            }
        }
    }

    /**
     * Gives zombies a wooden axe and a leather helmet when built. While a zombie targets a player,
     * it sprints, leaps in from 1.73 to 4 blocks, strikes every 15 ticks within about 1.87 blocks,
     * and raises a shield at random.
     */
    static class ZombieCritGoal extends Goal {
        private final net.minecraft.world.entity.monster.zombie.Zombie zombie;
        private int cooldown = 0;
        private int attackCooldown = 0;
        /**
         * Ticks before an empty offhand is refilled with a shield.
         */
        private int shieldEquipCooldown = 0; // Cooldown between shield re-equips

        public ZombieCritGoal(net.minecraft.world.entity.monster.zombie.Zombie zombie) {
            this.zombie = zombie;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));

            // Runs when the goal is built in onEntityJoin, so these slots are filled on each join
            // where they are empty.
            if (this.zombie.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()) {
                this.zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_AXE));
            }
            if (this.zombie.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD).isEmpty()) {
                this.zombie.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            }
        }

        @Override
        public boolean canUse() {
            // Runs only while the zombie's current target is a player.
            return this.zombie.getTarget() instanceof Player;
        }

        @Override
        public void tick() {
            LivingEntity target = this.zombie.getTarget();
            if (target == null) return;

            // A protected player is dropped as the target, so canContinueToUse, which defaults to
            // canUse, fails on its next check.
            if (target instanceof Player p && p.hasEffect(com.ralnetia.reversemod.effects.ModEffects.NON_TOUCHABLE)) {
                this.zombie.setTarget(null);
                return;
            }

            this.zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
            this.zombie.setSprinting(true); // Always sprints!

            // 1. Chase the target
            this.zombie.getNavigation().moveTo(target, 1.2D);

            double distSqr = this.zombie.distanceToSqr(target);

            // 2. Leap toward the target when between sqrt(3) and 4 blocks away
            if (distSqr < 16.0 && distSqr > 3.0 && this.zombie.onGround() && this.cooldown == 0) {
                // A jump plus a push of 0.6 toward the target and 0.2 of lift. It is allowed only
                // from the ground, between 3 and 16 in squared distance, and with the leap
                // cooldown at 0.
                this.zombie.getJumpControl().jump();
                Vec3 vec = target.position().subtract(this.zombie.position()).normalize().scale(0.6D);
                this.zombie.setDeltaMovement(this.zombie.getDeltaMovement().add(vec.x, 0.2D, vec.z));
                // Set to 20 and decremented in the same tick, so the next leap comes 20 ticks
                // later.
                this.cooldown = 20;
            }
            if (this.cooldown > 0) this.cooldown--;

            // 3. Attacks when close
            if (distSqr < 3.5 && this.attackCooldown == 0) {
                // Within 3.5 squared distance and with the strike cooldown at 0, the zombie swings
                // and makes a normal melee attack; the cast assumes a server level.
                this.zombie.swing(InteractionHand.MAIN_HAND);
                this.zombie.doHurtTarget((net.minecraft.server.level.ServerLevel) this.zombie.level(), target);
                // Set to 15 and decremented in the same tick, so strikes come every 15 ticks.
                this.attackCooldown = 15;
            }
            if (this.attackCooldown > 0) this.attackCooldown--;

            // Shield mechanic: equips a shield in the offhand and raises it now and then
            if (!brokenShields.contains(this.zombie.getUUID())) {
                // The whole shield block is skipped for UUIDs in brokenShields.
                if (this.shieldEquipCooldown > 0) this.shieldEquipCooldown--;

                // The offhand stack is read before a new shield is equipped, so a freshly given
                // shield is raised on the next tick at the earliest.
                ItemStack offhand = this.zombie.getItemInHand(InteractionHand.OFF_HAND);
                if (!offhand.is(Items.SHIELD) && this.shieldEquipCooldown <= 0) {
                    this.zombie.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
                    // Re-equipping waits 100 ticks, so a zombie that loses its shield gets a new
                    // one at most once every 100 ticks.
                    this.shieldEquipCooldown = 100;
                }

                if (offhand.is(Items.SHIELD) && distSqr < 25.0) {
                    Long disabledUntil = shieldDisabledUntil.get(this.zombie.getUUID());
                    boolean disabled = disabledUntil != null && this.zombie.level().getGameTime() < disabledUntil;

                    // Within 5 blocks and not axe-disabled, each tick has a 30 percent chance to
                    // start raising the shield.
                    if (!disabled && this.zombie.getRandom().nextFloat() < 0.3f) {
                        this.zombie.startUsingItem(InteractionHand.OFF_HAND);
                    }
                }
            }
        }
    }

    /**
     * When a targetable player is within 3 blocks, flips a coin between stripping all their armor
     * and queueing a six-step trap build around them. Queued steps run every second tick, and the
     * sheep keeps its distance during the cooldown that follows.
     */
    static class SheepTrollGoal extends Goal {
        private final net.minecraft.world.entity.animal.sheep.Sheep sheep;
        private int cooldown = 0;

        /**
         * Build steps capture the player, level and positions at the moment of the decision, so
         * they build at that spot even if the player moves.
         */
        private final java.util.List<Runnable> buildTasks = new java.util.ArrayList<>();
        /**
         * Ticks before the next queued step; it is set to 1 after each step, so steps run on every
         * second tick.
         */
        private int buildTimer = 0;

        public SheepTrollGoal(net.minecraft.world.entity.animal.sheep.Sheep sheep) {
            this.sheep = sheep;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canContinueToUse() {
            // Keeps running while build tasks are queued
            return !this.buildTasks.isEmpty() || this.cooldown > 0 || this.canUse();
        }

        @Override
        public boolean canUse() {
            // Checks mob-type cooldown globally
            if (RevMobsUtil.isMobTypeOnCooldown("sheep", this.sheep.level())) return false;
            // Starts only while the sheep type cooldown is clear and a player is within 10 blocks.
            return RevMobsUtil.getTargetablePlayer(this.sheep, 10.0) != null;
        }

        @Override
        public void tick() {
            // Fetched before the queue runs; the queued steps do not use this value.
            Player player = RevMobsUtil.getTargetablePlayer(this.sheep, 10.0);

            // Runs queue of build blocks if there are active tasks
            if (!this.buildTasks.isEmpty()) {
                if (this.buildTimer > 0) {
                    this.buildTimer--;
                } else {
                    // Removes the head of the queue and runs it, so steps run in the order they
                    // were added.
                    this.buildTasks.remove(0).run();
                    this.buildTimer = 1;
                }
                return;
            }

            // Between-attacks cooldown keeps the sheep away from the player
            if (this.cooldown > 0) {
                // During the cooldown the sheep stays 6 to 15 blocks away: closer than 6 it heads
                // 5 blocks further off, beyond 15 it walks back, and in between it stops. With no
                // player in range the countdown still runs.
                this.cooldown--;
                if (player != null) {
                    this.sheep.getLookControl().setLookAt(player, 30.0F, 30.0F);
                    double dist = this.sheep.distanceTo(player);
                    if (dist < 6.0) {
                        // Run away about 5 blocks
                        Vec3 dir = this.sheep.position().subtract(player.position()).normalize();
                        Vec3 dest = this.sheep.position().add(dir.scale(5.0));
                        this.sheep.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.0D);
                    } else if (dist > 15.0) {
                        this.sheep.getNavigation().moveTo(player, 1.0D);
                    } else {
                        this.sheep.getNavigation().stop();
                    }
                }
                return;
            }

            // Reached only with no steps queued and no cooldown left.
            if (player == null) return;

            double distSqr = this.sheep.distanceToSqr(player);

            if (distSqr < 9.0) { // Distance < 3 blocks
                // Randomly decides between the armor strip (50%) or the build trap (50%)
                boolean doEndRod = this.sheep.getRandom().nextBoolean(); // 50% chance

                // Trap branch: a boat under the player, an oak slab in front, an end rod behind, a
                // sticky piston 2 blocks behind, and observers 3 and 4 blocks behind.
                if (doEndRod) {
                    Level level = this.sheep.level();
                    // Directions come from the player's horizontal facing at the decision tick.
                    // Example: facing north, the slab goes one block north, and the rod, piston
                    // and observers go one to four blocks south.
                    BlockPos pPos = player.blockPosition();
                    Direction playerDir = player.getDirection();                  // Direction where player looks
                    Direction behindDir = playerDir.getOpposite();                // Behind player
                    Direction sideDir = playerDir.getCounterClockWise();           // Left side of player

                    // Queue 1: Boat under the player
                    buildTasks.add(() -> {
                        // A player already riding something gets no boat and no lock.
                        if (!player.isPassenger()) {
                            double boatX = pPos.getX() + 0.5D;
                            double boatZ = pPos.getZ() + 0.5D;

                            net.minecraft.world.entity.vehicle.boat.Boat boat = new net.minecraft.world.entity.vehicle.boat.Boat(
                                    net.minecraft.world.entity.EntityTypes.OAK_BOAT, level, () -> net.minecraft.world.item.Items.OAK_BOAT);
                            boat.setPos(boatX, player.getY(), boatZ);
                            boat.setYRot(playerDir.toYRot());
                            // Matching the previous yaw to the new one keeps the boat from visibly
                            // turning in on its first frame.
                            boat.yRotO = boat.getYRot();
                            level.addFreshEntity(boat);
                            markMobBoat(boat);
                            player.startRiding(boat);
                            // Example: game time 9000 gives a lock until 9060 to 9079, which
                            // onEntityMount enforces.
                            boatLockTimers.put(player.getUUID(), level.getGameTime() + 60 + (long) (Math.random() * 20));
                        }
                    });

                    // Queue 2: Oak Slab just in front of the player (removes any block there first)
                    buildTasks.add(() -> {
                        BlockPos barrierPos = pPos.relative(playerDir, 1);
                        // Each step clears its spot without drops before placing, so it replaces
                        // whatever stood there.
                        level.destroyBlock(barrierPos, false);
                        level.setBlock(barrierPos, Blocks.OAK_SLAB.defaultBlockState(), 3);
                        mobPlacedBlocks.add(barrierPos);
                        sheep.playSound(SoundEvents.WOOD_PLACE, 1.0F, 1.0F);
                    });

                    // Queue 3: End Rod behind the player (pointing forward)
                    buildTasks.add(() -> {
                        BlockPos rodPos = pPos.relative(behindDir, 1);
                        level.destroyBlock(rodPos, false);
                        level.setBlock(rodPos, Blocks.END_ROD.defaultBlockState().setValue(net.minecraft.world.level.block.EndRodBlock.FACING, playerDir), 3);
                        mobPlacedBlocks.add(rodPos);
                        sheep.playSound(SoundEvents.WOOD_PLACE, 1.0F, 1.0F);
                    });

                    // Queue 4: Sticky Piston 2 blocks behind the player (facing forward)
                    buildTasks.add(() -> {
                        BlockPos pistonPos = pPos.relative(behindDir, 2);
                        level.destroyBlock(pistonPos, false);
                        level.setBlock(pistonPos, Blocks.STICKY_PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, playerDir), 3);
                        mobPlacedBlocks.add(pistonPos);
                        sheep.playSound(SoundEvents.STONE_PLACE, 1.0F, 1.0F);
                    });

                    // Queue 5: Observer 3 blocks behind the player (facing back)
                    buildTasks.add(() -> {
                        BlockPos obs1Pos = pPos.relative(behindDir, 3);
                        level.destroyBlock(obs1Pos, false);
                        level.setBlock(obs1Pos, Blocks.OBSERVER.defaultBlockState().setValue(ObserverBlock.FACING, behindDir), 3);
                        mobPlacedBlocks.add(obs1Pos);
                        sheep.playSound(SoundEvents.STONE_PLACE, 1.0F, 1.0F);
                    });

                    // Queue 6: Observer 4 blocks behind the player (facing forward - detecting the Observer at 3 blocks)
                    buildTasks.add(() -> {
                        // The last step also sets the sheep type cooldown of 1200, so canUse
                        // refuses from then on while the local cooldown keeps the goal running.
                        BlockPos obs2Pos = pPos.relative(behindDir, 4);
                        level.destroyBlock(obs2Pos, false);
                        level.setBlock(obs2Pos, Blocks.OBSERVER.defaultBlockState().setValue(ObserverBlock.FACING, playerDir), 3);
                        mobPlacedBlocks.add(obs2Pos);
                        sheep.playSound(SoundEvents.STONE_PLACE, 1.0F, 1.0F);
                        // 60-second (1200 ticks) type cooldown
                        RevMobsUtil.setMobTypeCooldown("sheep", level, 1200);
                    });

                    // The local cooldown of 1200 does not count down while steps are queued,
                    // because tick returns before reaching it; it starts after the last step has
                    // run.
                    this.cooldown = 1200; // 60 segundos base set instantly
                } else {
                    // Strips all armor from the player
                    boolean stripped = false;
                    for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                        if (slot.isArmor()) {
                            ItemStack armor = player.getItemBySlot(slot);
                            if (!armor.isEmpty()) {
                                player.drop(armor.copy(), true);
                                player.setItemSlot(slot, ItemStack.EMPTY);
                                stripped = true;
                            }
                        }
                    }
                    // With no armor worn nothing is dropped and the cooldown stays 0, so the next
                    // tick rolls again between trap and strip.
                    if (stripped) {
                        this.sheep.playSound(SoundEvents.SHEEP_SHEAR, 1.0F, 1.0F);
                        RevMobsUtil.setMobTypeCooldown("sheep", this.sheep.level(), 400);
                        this.cooldown = 60;
                    } else {
                        this.cooldown = 0;
                    }
                }
            } else {
                // Beyond 3 blocks the sheep walks in at 1.3.
                this.sheep.getNavigation().moveTo(player, 1.3D);
            }
        }
    }

    private static final Map<UUID, Long> evokerPlayerCooldowns = new HashMap<>();

    /**
     * A state machine: NATURAL waits for a targetable player within 12 blocks, FRIENDLY walks up
     * and tosses a totem of undying at 3 blocks, and COOLDOWN holds for 6000 countdown steps. A
     * provoked evoker never runs it.
     */
    static class EvokerPacifistGoal extends Goal {
        private final net.minecraft.world.entity.monster.illager.Evoker evoker;

        private enum State { NATURAL, FRIENDLY, COOLDOWN }
        private State state = State.NATURAL;
        /**
         * Counted down inside canUse, so it drops once per canUse call rather than once per game
         * tick.
         */
        private int cooldownTimer = 0;

        public EvokerPacifistGoal(net.minecraft.world.entity.monster.illager.Evoker evoker) {
            this.evoker = evoker;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // The angered check comes first, so a provoked evoker refuses even in the middle of
            // FRIENDLY.
            if (this.evoker.getPersistentData().getBoolean("revmobs_angered").orElse(false)) return false;

            if (this.state == State.COOLDOWN) {
                if (this.cooldownTimer > 0) {
                    this.cooldownTimer--;
                    return false;
                } else {
                    this.state = State.NATURAL;
                }
            }

            if (this.state == State.NATURAL) {
                Player p = RevMobsUtil.getTargetablePlayer(this.evoker, 12.0);
                if (p != null) {
                    // With the type cooldown active, the state stays NATURAL and nothing changes.
                    if (RevMobsUtil.isMobTypeOnCooldown("evoker", this.evoker.level())) return false;
                    this.state = State.FRIENDLY;
                    return true;
                }
                return false;
            }

            // FRIENDLY keeps returning true, so the default canContinueToUse keeps the goal
            // running until tick switches to COOLDOWN.
            return this.state == State.FRIENDLY;
        }

        @Override
        public void tick() {
            // tick looks 15 blocks out, wider than the 12 used to start.
            Player player = RevMobsUtil.getTargetablePlayer(this.evoker, 15.0);
            if (player == null) return;

            this.evoker.getLookControl().setLookAt(player);
            double distSqr = this.evoker.distanceToSqr(player);

            if (distSqr > 9.0) { // More than 3 blocks
                this.evoker.getNavigation().moveTo(player, 1.0D);
            } else {
                // The totem is handed over in the same tick the evoker gets within 3 blocks.
                spawnItem(this.evoker, Items.TOTEM_OF_UNDYING, 1);
                this.evoker.playSound(SoundEvents.EVOKER_CAST_SPELL, 1.0F, 1.0F);
                if (this.evoker.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, this.evoker.getX(), this.evoker.getEyeY(), this.evoker.getZ(), 30, 0.5, 0.5, 0.5, 0.3D);
                }
                RevMobsUtil.setMobTypeCooldown("evoker", this.evoker.level(), 6000); // 5 minutes cooldown
                this.state = State.COOLDOWN;
                // After this, the default canContinueToUse runs canUse in the COOLDOWN state,
                // which counts down and returns false.
                this.cooldownTimer = 6000;
            }
        }

        /**
         * Drops the stack at the evoker and sends it 0.4 toward a targetable player within 15
         * blocks plus 0.3 up, or straight up when there is no player. spawnAtLocation may return
         * null, and then nothing more is done.
         */
        private void spawnItem(net.minecraft.world.entity.monster.illager.Evoker e, net.minecraft.world.item.Item item, int count) {
            Player player = RevMobsUtil.getTargetablePlayer(e, 15.0);
            ItemEntity entity = e.spawnAtLocation((ServerLevel) e.level(), new ItemStack(item, count));
            if (entity != null) {
                if (player != null) {
                    Vec3 vec = player.position().subtract(e.position()).normalize().scale(0.4D);
                    entity.setDeltaMovement(vec.x, 0.3D, vec.z);
                } else {
                    entity.setDeltaMovement(0, 0.3D, 0);
                }
                entity.setPickUpDelay(0);
            }
        }
    }

    /**
     * Right-clicking an unridden ravager with the main hand seats the player on it. The event is
     * cancelled with SUCCESS, so the usual interaction does not go on.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Enables mounting Ravagers (vanilla doesn't allow it)
        if (event.getTarget() instanceof Ravager ravager && event.getHand() == InteractionHand.MAIN_HAND) {
            Player player = event.getEntity();
            // A ravager that already carries anyone ignores the click.
            if (!ravager.isVehicle()) {
                player.startRiding(ravager);
                ravager.playSound(SoundEvents.RAVAGER_CELEBRATE, 1.0F, 1.0F);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            }
        }
    }

    /**
     * Cancels an evoker's death up to 20 times, acting like a totem each time. For a dying pig it
     * removes the rod holder stand and frees players the pig was riding.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Evoker has 20 totem of undying uses
        if (event.getEntity() instanceof net.minecraft.world.entity.monster.illager.Evoker evoker) {
            // The use count lives in persistent data, so it survives saving. Example: at 19 the
            // death is cancelled and 20 is stored; the next death goes through.
            int totemsUsed = evoker.getPersistentData().getInt("revmobs_totems_used").orElse(0);
            if (totemsUsed < 20) {
                // Cancels death applying Totem of Undying effects manually
                event.setCanceled(true);
                // Health is set to 2 and all effects are removed before the totem effects are
                // added.
                evoker.setHealth(2.0f);
                evoker.removeAllEffects();
                // Gives regeneration, absorption, and fire resistance (standard totem effects)
                evoker.addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.REGENERATION, 900, 1));
                evoker.addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.ABSORPTION, 100, 1));
                evoker.addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.FIRE_RESISTANCE, 800, 0));
                // Totem visual effect
                evoker.level().broadcastEntityEvent(evoker, (byte)35);
                evoker.playSound(SoundEvents.TOTEM_USE, 1.0F, 1.0F);
                evoker.getPersistentData().putInt("revmobs_totems_used", totemsUsed + 1);
            }
        }
        if (event.getEntity() instanceof Pig pig) {
            // Removing the map entry here discards the stand even when the pig dies before its
            // goal's dismount runs.
            ArmorStand holder = pigRodHolders.remove(pig.getUUID());
            if (holder != null && holder.isAlive()) holder.discard();
            // Pig died while on a player's head: release the movement lock of nearby players
            if (pig.getPersistentData().getBoolean("revmobs_pig_on_head").orElse(false)) {
                pig.getPersistentData().putBoolean("revmobs_pig_on_head", false);
                // Every player within 3 blocks of the pig loses the ride modifier, not only the
                // one it rode.
                for (Player p : pig.level().getEntitiesOfClass(Player.class, pig.getBoundingBox().inflate(3.0))) {
                    PigRiderGoal.unlockPlayer(p);
                }
            }
        }
    }

    /**
     * A player riding a ravager ignores any damage whose source entity is living, including
     * projectiles credited to a shooter; falls, fire and other damage with no source entity still
     * apply.
     */
    @SubscribeEvent
    public static void onRiderDamage(LivingIncomingDamageEvent event) {
        // While riding a Ravager the player takes no damage from living attackers
        if (event.getEntity() instanceof Player player
                && player.getVehicle() instanceof Ravager
                && event.getSource().getEntity() instanceof LivingEntity) {
            event.setCanceled(true);
        }
    }

    private static final Map<UUID, Long> pillagerPlayerCooldowns = new HashMap<>();

    /**
     * Walks up to a targetable player and, at 3 blocks, drops a crossbow, 16 arrows and 3 emeralds
     * toward them. This happens once per goal object, and only while the pillager type cooldown is
     * clear and the pillager is unprovoked.
     */
    static class PillagerAllyGoal extends Goal {
        private final net.minecraft.world.entity.monster.illager.Pillager pillager;
        private boolean hasGivenGifts = false;

        public PillagerAllyGoal(net.minecraft.world.entity.monster.illager.Pillager pillager) {
            this.pillager = pillager;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (this.hasGivenGifts) return false;

            if (this.pillager.getPersistentData().getBoolean("revmobs_angered").orElse(false)) return false;
            // The type cooldown of 6000 set after a gift keeps other pillagers from giving too.
            if (RevMobsUtil.isMobTypeOnCooldown("pillager", this.pillager.level())) return false;
            return RevMobsUtil.getTargetablePlayer(this.pillager, 12.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.pillager, 15.0);
            if (player == null) return;

            this.pillager.getLookControl().setLookAt(player, 30.0f, 30.0f);

            // The goal starts at 12 blocks, follows the player up to 15, and gives at 3.
            if (this.pillager.distanceToSqr(player) > 9.0) {
                this.pillager.getNavigation().moveTo(player, 1.0D);
                return;
            }

            this.pillager.getNavigation().stop();
            spawnItem(this.pillager, Items.CROSSBOW, 1);
            spawnItem(this.pillager, Items.ARROW, 16);
            spawnItem(this.pillager, Items.EMERALD, 3);
            this.pillager.playSound(SoundEvents.PILLAGER_CELEBRATE, 1.0F, 1.0F);

            RevMobsUtil.setMobTypeCooldown("pillager", this.pillager.level(), 6000);
            this.hasGivenGifts = true;
        }

        /**
         * Unlike the evoker version, with no targetable player within 10 blocks the stack keeps
         * the motion spawnAtLocation gave it.
         */
        private void spawnItem(net.minecraft.world.entity.monster.illager.Pillager p, net.minecraft.world.item.Item item, int count) {
            Player player = RevMobsUtil.getTargetablePlayer(p, 10.0);
            ItemEntity entity = p.spawnAtLocation((ServerLevel) p.level(), new ItemStack(item, count));
            if (entity != null) {
                if (player != null) {
                    Vec3 vec = player.position().subtract(p.position()).normalize().scale(0.4D);
                    entity.setDeltaMovement(vec.x, 0.3D, vec.z);
                }
                entity.setPickUpDelay(0);
            }
        }
    }

    private static final Map<UUID, Long> vindicatorPlayerCooldowns = new HashMap<>();

    /**
     * Runs the same NATURAL, FRIENDLY, COOLDOWN cycle as the evoker goal, giving 3 emeralds and an
     * iron axe under the vindicator type cooldown.
     */
    static class VindicatorAllyGoal extends Goal {
        private final net.minecraft.world.entity.monster.illager.Vindicator vindicator;

        private enum State { NATURAL, FRIENDLY, COOLDOWN }
        private State state = State.NATURAL;
        /**
         * Counted down once per canUse call, not once per game tick.
         */
        private int cooldownTimer = 0;

        public VindicatorAllyGoal(net.minecraft.world.entity.monster.illager.Vindicator vindicator) {
            this.vindicator = vindicator;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (this.vindicator.getPersistentData().getBoolean("revmobs_angered").orElse(false)) return false;

            if (this.state == State.COOLDOWN) {
                if (this.cooldownTimer > 0) {
                    this.cooldownTimer--;
                    return false;
                } else {
                    this.state = State.NATURAL;
                }
            }

            if (this.state == State.NATURAL) {
                Player p = RevMobsUtil.getTargetablePlayer(this.vindicator, 12.0);
                if (p != null) {
                    if (RevMobsUtil.isMobTypeOnCooldown("vindicator", this.vindicator.level())) return false;
                    this.state = State.FRIENDLY;
                    return true;
                }
                return false;
            }

            return this.state == State.FRIENDLY;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.vindicator, 15.0);
            if (player == null) return;

            this.vindicator.getLookControl().setLookAt(player);
            double distSqr = this.vindicator.distanceToSqr(player);

            // Beyond 3 blocks the vindicator walks in; within 3 blocks it gives in that same tick.
            if (distSqr > 9.0) {
                this.vindicator.getNavigation().moveTo(player, 1.0D);
            } else {
                spawnItem(this.vindicator, Items.EMERALD, 3);
                spawnItem(this.vindicator, Items.IRON_AXE, 1);
                this.vindicator.playSound(SoundEvents.VINDICATOR_CELEBRATE, 1.0F, 1.0F);
                RevMobsUtil.setMobTypeCooldown("vindicator", this.vindicator.level(), 6000); // 5 minutes cooldown
                this.state = State.COOLDOWN;
                this.cooldownTimer = 6000;
            }
        }

        /**
         * Aims at a targetable player within 20 blocks; with none, the spawn motion is kept.
         */
        private void spawnItem(net.minecraft.world.entity.monster.illager.Vindicator v, net.minecraft.world.item.Item item, int count) {
            Player player = RevMobsUtil.getTargetablePlayer(v, 20.0);
            ItemEntity entity = v.spawnAtLocation((ServerLevel) v.level(), new ItemStack(item, count));
            if (entity != null) {
                if (player != null) {
                    Vec3 vec = player.position().subtract(v.position()).normalize().scale(0.4D);
                    entity.setDeltaMovement(vec.x, 0.3D, vec.z);
                }
                entity.setPickUpDelay(0);
            }
        }
    }

    /**
     * Walks up to a targetable player within 15 blocks and tosses a poppy once per goal object;
     * skipped while ridden or provoked.
     */
    static class RavagerAllyGoal extends Goal {
        private final net.minecraft.world.entity.monster.Ravager ravager;
        private boolean hasGivenRose = false;

        public RavagerAllyGoal(net.minecraft.world.entity.monster.Ravager ravager) {
            this.ravager = ravager;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (this.ravager.getPersistentData().getBoolean("revmobs_angered").orElse(false)) return false;
            // A ridden ravager never starts this goal.
            if (this.ravager.isVehicle()) return false; // Not while someone rides it
            return RevMobsUtil.getTargetablePlayer(this.ravager, 15.0) != null && !this.hasGivenRose;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.ravager, 15.0);
            if (player == null) return;

            this.ravager.getLookControl().setLookAt(player);
            double distSqr = this.ravager.distanceToSqr(player);

            if (distSqr > 9.0) {
                this.ravager.getNavigation().moveTo(player, 1.0D);
            } else {
                this.ravager.getNavigation().stop();
                ItemEntity rose = this.ravager.spawnAtLocation((ServerLevel) this.ravager.level(), new ItemStack(Items.POPPY));
                if (rose != null) {
                    Vec3 vec = player.position().subtract(this.ravager.position()).normalize().scale(0.4D);
                    rose.setDeltaMovement(vec.x, 0.3D, vec.z);
                    rose.setPickUpDelay(0);
                }
                this.ravager.playSound(SoundEvents.RAVAGER_CELEBRATE, 1.0F, 1.0F);
                // The single gift per goal object; a ravager loaded again gets a new goal object
                // and may give again.
                this.hasGivenRose = true; // Provides rose only once
            }
        }
    }

    /**
     * Flies a ghast toward a targetable player within 48 blocks and holds it about 7 blocks away
     * and 3 above them, facing them and showing hearts.
     */
    static class GhastFriendGoal extends Goal {
        private final net.minecraft.world.entity.monster.Ghast ghast;

        public GhastFriendGoal(net.minecraft.world.entity.monster.Ghast ghast) {
            this.ghast = ghast;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Idle while ridden or while acting as a still platform
            if (this.ghast.isVehicle()) return false;
            // Ghasts that implement RevmobsGhastPlatform stay idle while revmobs$isStillPlatform
            // reports true.
            if (this.ghast instanceof com.ralnetia.reversemod.util.RevmobsGhastPlatform p
                    && p.revmobs$isStillPlatform()) return false;
            return RevMobsUtil.getTargetablePlayer(this.ghast, 48.0) != null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.ghast, 48.0);
            if (player == null) return;

            // Always faces the player
            double dx = player.getX() - this.ghast.getX();
            double dy = player.getEyeY() - this.ghast.getEyeY();
            double dz = player.getZ() - this.ghast.getZ();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);

            // Yaw from atan2(-dx, dz) follows the game's convention that yaw 0 faces +Z. Example:
            // a player due +X gives -90 degrees. A player higher up gives a negative pitch, which
            // looks up.
            float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float targetPitch = (float) Math.toDegrees(-Math.atan2(dy, horizontalDist));

            // The previous yaw, body yaw and head yaw are set too, so the turn appears at once
            // with no interpolation.
            this.ghast.setYRot(targetYaw);
            this.ghast.yRotO = targetYaw;
            this.ghast.setXRot(targetPitch);
            this.ghast.yBodyRot = targetYaw;
            this.ghast.yHeadRot = targetYaw;

            double dist = this.ghast.distanceTo(player);

            // Hearts in front of the face: few when close,
            // denser while approaching
            if (this.ghast.level() instanceof ServerLevel serverLevel && dist > 0.1) {
                // Beyond 8 blocks hearts come every 3 ticks, 5 at a time plus 2 above the ghast;
                // closer in, 1 heart comes every 12 ticks. The dist > 0.1 guard above keeps the
                // divisions by dist well defined.
                boolean approaching = dist > 8.0;
                if (this.ghast.tickCount % (approaching ? 3 : 12) == 0) {
                    // The point 2.8 blocks toward the player from the eyes and 0.3 lower, roughly
                    // the ghast's face.
                    Vec3 face = this.ghast.getEyePosition().add(dx / dist * 2.8, -0.3, dz / dist * 2.8);
                    // Force visibility at long range
                    serverLevel.sendParticles(ParticleTypes.HEART, true, false,
                            face.x, face.y, face.z, approaching ? 5 : 1,
                            1.0, 0.6, 1.0, 0.0);
                    if (approaching) {
                        // Extra hearts above the ghast while approaching
                        serverLevel.sendParticles(ParticleTypes.HEART, true, false, this.ghast.getX(), this.ghast.getY() + 2.0, this.ghast.getZ(), 2, 2.2, 1.2, 2.2, 0.0);
                    }
                }
            }

            // Keeps a fixed distance from the player, hovering above them
            double targetDist = 7.0; // Ideal distance: 7 blocks
            // The hover height is 3 above the player's feet.
            double targetY = player.getY() + 3.0;

            // Three zones around the 7 block target: beyond 8 the ghast flies in at 0.3, between 6
            // and 8 it eases off, and under 6 it brakes.
            if (dist > targetDist + 1.0) {
                // Too far (> 8 blocks): flies speed 0.3 approaching player
                double speed = 0.3D;
                double dirX = dx / dist;
                double dirZ = dz / dist;
                // Vertical speed scales with the height gap over the full distance. Example: 10
                // blocks off and 4 below the target height give 0.4 * 0.3 = 0.12 up per tick.
                double dirY = (targetY - this.ghast.getY()) / dist;
                this.ghast.setDeltaMovement(dirX * speed, dirY * speed, dirZ * speed);
            } else if (dist > targetDist - 1.0) {
                // In the ideal range (between 6 and 8 blocks): slows and stabilizes
                // Smooth interpolation: speed factor goes from 0 to 1 across the range [6, 8]
                double scale = (dist - (targetDist - 1.0)) / 2.0;
                // Example: at 7 blocks the scale is 0.5 and the horizontal speed 0.05; at 6 it is
                // 0, and at 8 it is 1.
                scale = Math.max(0.0, Math.min(1.0, scale));
                double speed = 0.1D * scale;

                double dirX = dx / dist;
                double dirZ = dz / dist;
                // Vertical correction is 0.1 of the height gap over the distance, separate from
                // the horizontal scaling.
                double dirY = (targetY - this.ghast.getY()) / Math.max(dist, 1.0);

                this.ghast.setDeltaMovement(dirX * speed, dirY * 0.1D, dirZ * speed);
            } else {
                // Very close (< 6 blocks): brakes
                this.ghast.setDeltaMovement(this.ghast.getDeltaMovement().scale(0.5D));
                // Drifts toward the target height
                double yDiff = targetY - this.ghast.getY();
                // Half of the motion is removed each tick; a height gap over 0.5 adds 2 percent of
                // the gap as vertical drift.
                if (Math.abs(yDiff) > 0.5D) {
                    this.ghast.setDeltaMovement(this.ghast.getDeltaMovement().add(0, yDiff * 0.02D, 0));
                }
            }
        }
    }

    /**
     * Pig UUID mapped to the armor stand holding its carrot on a stick. Entries are added on mount
     * and removed on dismount or when the pig dies.
     */
    private static final Map<UUID, ArmorStand> pigRodHolders = new HashMap<>();

    /**
     * Rides a targetable player within 15 blocks like a saddle: the pig sits on the player's head
     * for 50 to 69 ticks and the player's own movement and jump are zeroed. The player is pushed
     * along a heading that drifts within 60 degrees of their view, while an invisible armor stand
     * dangles a carrot on a stick ahead. Afterwards each pig waits 3600 to 4799 game ticks.
     */
    static class PigRiderGoal extends Goal {
        private static final Identifier PIG_RIDE_ID = RevMobsUtil.PIG_RIDE_LOCK_ID;
        /**
         * ADD_MULTIPLIED_TOTAL with -1 multiplies the final value by 1 - 1 = 0, so speed and jump
         * become zero while present; for example, a speed of 0.1 becomes 0. Both modifiers share
         * one id, which hasModifier and removeModifier use.
         */
        private static final AttributeModifier PIG_RIDE_SPEED =
                new AttributeModifier(PIG_RIDE_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        private static final AttributeModifier PIG_RIDE_JUMP =
                new AttributeModifier(PIG_RIDE_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        /**
         * Horizontal velocity, in blocks per tick, given to the grounded player during the ride.
         */
        private static final double RIDE_SPEED = 0.18D;
        /**
         * Example: a new heading 60 degrees away is reached after 15 ticks.
         */
        private static final float TURN_RATE = 4.0F; // degrees per tick

        private final Pig pig;
        /**
         * Game time before which this pig will not start again; it is held only in the goal
         * object.
         */
        private long cooldownUntil = 0L;
        /**
         * Ticks left in the current ride, counted down in rideTick.
         */
        private int rideTimer = 0;
        private boolean isRiding = false;
        private boolean followMode = false; // startRiding refused -> pig placed on the head manually
        private Player rider = null;
        private ArmorStand rodHolder = null;
        /**
         * steerYaw is the heading in use, and targetYaw is the one it turns toward.
         */
        private float steerYaw = 0.0F;
        private float targetYaw = 0.0F;

        public PigRiderGoal(Pig pig) {
            this.pig = pig;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            long now = pig.level().getGameTime();
            if (now < cooldownUntil) return false;
            Player player = RevMobsUtil.getTargetablePlayer(pig, 15.0);
            // A player already carrying a passenger is not chosen.
            return player != null && !player.isVehicle();
        }

        @Override
        public boolean canContinueToUse() {
            // When the player dies or is removed, or when the pig stops riding them outside follow
            // mode, this turns false and stop runs dismount.
            if (isRiding) {
                // In follow mode only the timer and the rider matter;
                // otherwise the pig must still be riding the player
                return rideTimer > 0 && rider != null && rider.isAlive()
                        && !rider.isRemoved()
                        && (followMode || pig.getVehicle() == rider);
            }
            // Before mounting, the normal start test applies.
            return canUse();
        }

        /**
         * Re-sends the player's passenger list to that player's client.
         */
        private static void sendPassengersToRider(Player player) {
            // Built from the player's current passenger list and sent only to that player's own
            // connection; players that are not ServerPlayer are skipped.
            if (player instanceof ServerPlayer sp) {
                sp.connection.send(new ClientboundSetPassengersPacket(player));
            }
        }

        /**
         * Reports that the goal needs a tick on every game tick, which is what the ride timer,
         * turn rate and pushes are tuned for.
         */
        @Override
        public boolean requiresUpdateEveryTick() { return true; }

        @Override
        public void stop() {
            // Whatever ends the goal, an active ride is undone so the modifiers and the stand are
            // removed.
            if (isRiding) dismount();
            pig.getNavigation().stop();
        }

        @Override
        public void tick() {
            if (isRiding) {
                rideTick();
                return;
            }

            // The goal can tick once more after dismount before canContinueToUse ends it, so the
            // cooldown is checked here too.
            if (pig.level().getGameTime() < cooldownUntil) return;
            // Every ride end goes through dismount, which sets cooldownUntil, so the cooldown test
            // above also covers the tick right after a ride.
            Player player = RevMobsUtil.getTargetablePlayer(pig, 15.0);
            if (player == null) return;
            pig.getLookControl().setLookAt(player);

            // Within 2 blocks the pig mounts; otherwise it re-paths when idle or on every tenth
            // tick of its age.
            if (pig.distanceToSqr(player) < 4.0) {
                mount(player);
            } else if (pig.getNavigation().isDone() || pig.tickCount % 10 == 0) {
                // Re-path only when idle or every 10 ticks
                pig.getNavigation().moveTo(player, 1.3D);
            }
        }

        /**
         * Seats the pig on the player, or places it on the head when seating is refused. It then
         * locks the player, spawns the rod stand and starts the ride timer.
         */
        private void mount(Player player) {
            // Never mount a player who already carries a passenger
            if (player.isVehicle()) return;

            // Direct seating on the player, or placed on the head
            // when startRiding refuses it.
            pig.getPersistentData().putBoolean("revmobs_pig_rider", true);
            // The revmobs_pig_rider tag is true only during this call and is cleared whatever the
            // result, so code reached during startRiding can tell this mount apart. The result
            // picks follow mode when seating failed.
            boolean mounted = pig.startRiding(player, true, true);
            pig.getPersistentData().putBoolean("revmobs_pig_rider", false);
            followMode = !mounted;
            if (mounted) {
                sendPassengersToRider(player);
            } else {
                // In follow mode the pig is only placed on top of the player's hitbox; rideTick
                // keeps it there each tick.
                pig.setPos(player.getX(), player.getY() + player.getBbHeight(), player.getZ());
            }
            // Mark the pig as sitting on a player's head
            pig.getPersistentData().putBoolean("revmobs_pig_on_head", true);
            // The head tag is written in both modes; onLivingDeath and ensureLockConsistent rely
            // on it.
            rider = player;
            isRiding = true;
            // The ride lasts 50 to 69 ticks.
            rideTimer = 50 + pig.getRandom().nextInt(20);
            // Starting both yaws at the player's view makes the first pushes go where the player
            // is looking.
            steerYaw = targetYaw = player.getYRot();
            pig.getNavigation().stop();

            // Remove the player's own movement and jumping during the ride
            lockPlayer(player);

            // Placed at head height minus 0.3; rideTick moves it ahead of the pig from the next
            // tick on.
            rodHolder = new ArmorStand(pig.level(), player.getX(),
                    player.getY() + player.getBbHeight() - 0.3D, player.getZ());
            rodHolder.setInvisible(true);
            rodHolder.setNoGravity(true);
            rodHolder.setInvulnerable(true);
            rodHolder.setSilent(true);
            rodHolder.setNoBasePlate(true);
            rodHolder.setShowArms(true);
            rodHolder.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CARROT_ON_A_STICK));
            rodHolder.setRightArmPose(new Rotations(-60.0F, 0.0F, 0.0F));
            pig.level().addFreshEntity(rodHolder);
            // The tag is written after addFreshEntity, so this spawn passes onEntityJoin; a saved
            // copy loaded later is refused there.
            rodHolder.getPersistentData().putBoolean("revmobs_pig_rod", true);
            pigRodHolders.put(pig.getUUID(), rodHolder);

            pig.playSound(SoundEvents.PIG_SADDLE.value(), 1.0F, 1.0F);
        }

        private void rideTick() {
            rideTimer--;
            Player player = rider;

            // Every 40 ticks pick a new heading within 60 degrees of the player's view
            if (pig.tickCount % 40 == 0) {
                // Every 40 ticks of the pig's age the target becomes the player's yaw plus -60 to
                // +60 degrees. Example: a player yaw of 90 and a random 0.25 give 90 + 30 - 60 =
                // 60.
                targetYaw = player.getYRot() + (pig.getRandom().nextFloat() * 120.0F - 60.0F);
            }
            // Moves at most TURN_RATE degrees per tick toward the target, wrapping across 180.
            steerYaw = Mth.approachDegrees(steerYaw, targetYaw, TURN_RATE);

            // Turns the pig to the steering direction
            pig.setYRot(steerYaw);
            pig.yBodyRot = steerYaw;
            pig.yHeadRot = steerYaw;
            pig.setXRot(0.0F);
            // The pig's own path is cleared every tick, so only the steering here moves things.
            pig.getNavigation().stop();

            if (followMode) {
                // startRiding was refused: keep the pig on the player's head,
                // slightly ahead while the player is on the ground
                double yawRad = Math.toRadians(steerYaw);
                // The pig sits 0.72 ahead along the heading while the player is grounded, and
                // straight above while airborne; forward is (-sin yaw, cos yaw).
                double lead = player.onGround() ? 0.72D : 0.0D;
                pig.setPos(player.getX() - Math.sin(yawRad) * lead,
                        player.getY() + player.getBbHeight(),
                        player.getZ() + Math.cos(yawRad) * lead);
                pig.setDeltaMovement(Vec3.ZERO);
            }

            // Keeps the rod holder just ahead of the pig
            if (rodHolder != null && rodHolder.isAlive()) {
                double yawRad = Math.toRadians(steerYaw);
                // The stand sits 0.6 ahead of the pig and 0.3 lower, turned to the heading.
                rodHolder.setPos(pig.getX() - Math.sin(yawRad) * 0.6D,
                        pig.getY() - 0.3D, pig.getZ() + Math.cos(yawRad) * 0.6D);
                rodHolder.setYRot(steerYaw);
            }

            // While on the ground, the player is pushed along the steering direction
            if (player.onGround()) {
                double yawRad = Math.toRadians(steerYaw);
                // Velocity is replaced, not added, and only on the ground, so jumps and falls keep
                // their own motion; the -0.08 keeps the player pressed down. Example: a steerYaw
                // of 0 gives (0, -0.08, 0.18), heading +Z.
                player.setDeltaMovement(-Math.sin(yawRad) * RIDE_SPEED, -0.08D,
                        Math.cos(yawRad) * RIDE_SPEED);
                player.hurtMarked = true;
            }

            // A saddle sound plays every 60 ticks of the pig's age during the ride.
            if (pig.tickCount % 60 == 0) {
                pig.playSound(SoundEvents.PIG_SADDLE.value(), 1.0F, 1.2F);
            }

            // The timer is checked after the push, so the last ride tick still moves the player.
            if (rideTimer <= 0) dismount();
        }

        /**
         * Ends the ride: clears the rider so canContinueToUse fails, removes the stand, unseats
         * the pig, resyncs and unlocks the player, sets the pig down beside them and starts the
         * cooldown.
         */
        private void dismount() {
            Player player = rider;
            isRiding = false;
            rider = null;

            if (rodHolder != null) {
                rodHolder.discard();
                pigRodHolders.remove(pig.getUUID());
                rodHolder = null;
            }

            // In follow mode the pig never rode the player
            boolean wasMounted = pig.getVehicle() == player && player != null;
            // wasMounted is taken before this call because stopRiding clears the pig's vehicle.
            pig.stopRiding();
            followMode = false;
            pig.getPersistentData().putBoolean("revmobs_pig_on_head", false);
            // Serves as the base of the cooldown: game time 10000 gives a restart no earlier than
            // 13600 to 14799.
            long now = pig.level().getGameTime();

            if (player != null) {
                // Resync the passenger list after a real dismount
                if (wasMounted) {
                    sendPassengersToRider(player);
                }
                // The modifiers are removed here for the rider; ensureLockConsistent covers a
                // player left locked any other way.
                unlockPlayer(player);
                // Puts the pig down beside the player
                pig.setPos(player.getX() + 1.0D, player.getY(), player.getZ());
            }
            pig.setDeltaMovement(Vec3.ZERO);
            // Reset so being set down from head height does not count as a fall.
            pig.fallDistance = 0.0F;

            // Cooldown 3-4 min
            cooldownUntil = now + 3600L + pig.getRandom().nextInt(1200);
            pig.playSound(SoundEvents.PIG_SADDLE.value(), 1.0F, 0.8F);
        }

        static void lockPlayer(Player player) {
            AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
            AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
            // The hasModifier guards keep repeated calls from adding a second copy; transient
            // modifiers are not written to the player's saved data.
            if (speed != null && !speed.hasModifier(PIG_RIDE_ID)) speed.addTransientModifier(PIG_RIDE_SPEED);
            if (jump != null && !jump.hasModifier(PIG_RIDE_ID)) jump.addTransientModifier(PIG_RIDE_JUMP);
        }

        static void unlockPlayer(Player player) {
            AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
            AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
            // Removal is by id, and with no modifier present it changes nothing, so it can be
            // called for players who were never locked.
            if (speed != null) speed.removeModifier(PIG_RIDE_ID);
            if (jump != null) jump.removeModifier(PIG_RIDE_ID);
        }

        /**
         * Safety net for the lock: if the player has the ride modifier but no
         * pig among its passengers or on its head, the modifier is removed.
         */
        static void ensureLockConsistent(Player player) {
            AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
            // Only the speed attribute is checked; the jump modifier is added and removed together
            // with it.
            if (speed == null || !speed.hasModifier(PIG_RIDE_ID)) return;
            // Any Pig among the player's passengers counts as a ride.
            for (Entity passenger : player.getPassengers()) {
                if (passenger instanceof Pig) return; // legitimate head mount
            }
            // A pig in follow mode sits on the head without being a passenger.
            if (!player.level().getEntitiesOfClass(Pig.class, player.getBoundingBox().inflate(1.0),
                    p -> p.getPersistentData().getBoolean("revmobs_pig_on_head").orElse(false)).isEmpty()) return;
            // Reached only when neither a passenger pig nor a tagged pig within 1 block of the
            // player's box exists.
            unlockPlayer(player); // no head pig: modifier leaked
        }
    }

    /**
     * From 2 to 12 blocks away with line of sight, casts an invisible rod stand and a particle
     * line at a targetable player within 15 blocks. After 40 ticks it yanks the player toward the
     * fish three times and ends with a fish type cooldown of 400.
     */
    static class FishFishermanGoal extends Goal {
        private final net.minecraft.world.entity.animal.fish.AbstractFish fish;
        private int cooldown = 0;
        /**
         * Phase 0 is approaching, 1 is rod out and waiting, and 2 is pulling.
         */
        private int phase = 0; // 0: Approaching, 1: Rod out & waiting, 2: Pulling
        private int timer = 0;
        /**
         * The player the line is drawn to and pulled; set at cast time and cleared whenever the
         * cast ends.
         */
        private Player hookedPlayer = null;

        /**
         * Invisible armor stand showing the rod; cleanupRod removes it.
         */
        private ArmorStand rodHolder = null;
        private net.minecraft.world.entity.projectile.FishingHook fishingHook = null;

        public FishFishermanGoal(net.minecraft.world.entity.animal.fish.AbstractFish fish) {
            this.fish = fish;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // The type cooldown set after a pull or a broken line holds back every fish that
            // checks the key.
            if (RevMobsUtil.isMobTypeOnCooldown("fish", this.fish.level())) return false;
            return RevMobsUtil.getTargetablePlayer(this.fish, 15.0) != null;
        }

        @Override
        public boolean canContinueToUse() {
            // A cast in progress keeps the goal running even if canUse would fail, until tick
            // drops it when no player is left in range.
            return this.phase != 0 || this.canUse();
        }

        @Override
        public void stop() {
            // Any stop discards the rod stand and puts the goal back to phase 0.
            cleanupRod();
            this.phase = 0;
            this.hookedPlayer = null;
        }

        @Override
        public void tick() {
            Player player = RevMobsUtil.getTargetablePlayer(this.fish, 15.0);
            // With no player in range a cast is dropped, so canContinueToUse fails and stop cleans
            // up.
            if (player == null) {
                // With no player in range a cast is dropped, so the goal ends and stop() cleans up.
                this.phase = 0;
                return;
            }

            // In cooldown, the fish is free, it doesn't pursue you and doesn't show the rod
            if (this.cooldown > 0) {
                this.cooldown--;
                cleanupRod();
                return;
            }

            this.fish.getLookControl().setLookAt(player);
            double distSqr = this.fish.distanceToSqr(player);

            // Phase 0: Approaching (casts only beyond 2 blocks)
            if (this.phase == 0) {
                // Line of sight is checked at cast time and again on every pull tick.
                boolean hasLineOfSight = this.fish.hasLineOfSight(player);
                // Example: a player 6 blocks away (36) and in sight gets a cast; at 13 blocks
                // (169) the fish swims closer at 1.5; at 1.5 blocks (2.25), or with no sight,
                // nothing happens.
                if (distSqr < 144.0 && distSqr > 4.0 && hasLineOfSight) {
                    spawnRodAndHook(player);
                    this.phase = 1;
                    // Phase 1 lasts 41 ticks: 40 countdown ticks, then the switch tick.
                    this.timer = 40; // Moves to phase 2 after 2 seconds
                    this.hookedPlayer = player;
                } else if (distSqr >= 144.0) {
                    this.fish.getNavigation().moveTo(player, 1.5D);
                }
            }

            // Animates rod and hook
            else if (this.phase == 1) {
                updateRodPosition();
                updateHookPosition();
                // Waits 2 seconds, then starts pulling (phase 2)
                if (this.timer > 0) {
                    this.timer--;
                } else {
                    this.phase = 2;
                    // Pulls fire when the timer is at 30, 20 and 10, giving three yanks, and the
                    // pull ends on the tick the timer reaches 0.
                    this.timer = 30; // Pulls for 1.5 seconds
                    player.playSound(SoundEvents.FISHING_BOBBER_RETRIEVE, 1.0F, 1.0F);
                }
            }

            // Fase 2: Puxando o jogador
            else if (this.phase == 2) {
                updateRodPosition();
                updateHookPosition();

                // Checks if the player is still in line of sight
                if (this.hookedPlayer != null && !this.fish.hasLineOfSight(this.hookedPlayer)) {
                    // Line broken: the fish gives up and enters a short cooldown
                    cleanupRod();
                    this.phase = 0;
                    this.hookedPlayer = null;

                    RevMobsUtil.setMobTypeCooldown("fish", this.fish.level(), 400);
                    return;
                }

                if (this.timer > 0 && this.hookedPlayer != null) {
                    // Example: at a timer of 30 the fish pulls, from 29 to 21 it waits, at 20 it
                    // pulls again, and so on.
                    if (this.timer % 10 == 0) {
                        // Pull direction: from the player toward the fish
                        Vec3 pullDir = this.fish.position().subtract(this.hookedPlayer.position()).normalize();
                        // Each yank replaces the player's motion with 0.8 toward the fish
                        // horizontally and 0.4 up.
                        double pullStrength = 0.8D;

                        // Pulls horizontally with a constant upward lift
                        this.hookedPlayer.setDeltaMovement(pullDir.x * pullStrength, 0.4D, pullDir.z * pullStrength);
                        this.hookedPlayer.hurtMarked = true;
                        // Fall distance is reset on each yank, so the landing after the lift does
                        // not hurt.
                        this.hookedPlayer.fallDistance = 0.0F;
                        this.fish.playSound(SoundEvents.FISHING_BOBBER_RETRIEVE, 1.0F, 1.2F);
                    }
                    this.timer--;
                } else {
                    // Finished pulling
                    cleanupRod();
                    this.phase = 0;
                    this.hookedPlayer = null;

                    // 400 on the fish key, after which canUse refuses for fish until it passes.
                    RevMobsUtil.setMobTypeCooldown("fish", this.fish.level(), 400); // Cooldown de 20 seg
                    this.fish.playSound(SoundEvents.FISHING_BOBBER_SPLASH, 1.0F, 1.0F);
                }
            }
        }

        /**
         * Spawns an invisible, gravity-free, invulnerable, silent armor stand 0.4 below the fish,
         * holding a fishing rod raised at -70 degrees; no hook entity is created.
         */
        private void spawnRodAndHook(Player target) {
            // Spawns invisible ArmorStand to exhibit the rod item
            this.rodHolder = new ArmorStand(this.fish.level(), this.fish.getX(), this.fish.getY() - 0.4D, this.fish.getZ());
            this.rodHolder.setInvisible(true);
            this.rodHolder.setNoGravity(true);
            this.rodHolder.setInvulnerable(true);
            this.rodHolder.setSilent(true);
            this.rodHolder.setNoBasePlate(true);
            this.rodHolder.setShowArms(true);

            // Equips Fishing Rod in arm and raises the arm
            this.rodHolder.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.FISHING_ROD));
            this.rodHolder.setRightArmPose(new Rotations(-70.0F, 0.0F, 0.0F));
            this.fish.level().addFreshEntity(this.rodHolder);

            if (this.fish.level() instanceof ServerLevel serverLevel) {
                // No FishingHook entity: the line is drawn with particles in updateHookPosition
            }
            this.fish.playSound(SoundEvents.FISHING_BOBBER_THROW, 1.0F, 1.0F);
        }

        /**
         * Keeps the stand under the fish and turned with it on each tick of phases 1 and 2.
         */
        private void updateRodPosition() {
            if (this.rodHolder != null && this.rodHolder.isAlive()) {
                // Follows the fish body
                this.rodHolder.setPos(this.fish.getX(), this.fish.getY() - 0.4D, this.fish.getZ());
                this.rodHolder.setYRot(this.fish.getYRot());
                this.rodHolder.hurtMarked = true; // Forces a motion sync to clients
            }
        }

        /**
         * Draws the line from 0.1 above the fish to 70 percent of the player's height as ASH
         * particles, with 3 segments per block of length up to 30.
         */
        private void updateHookPosition() {
            if (this.hookedPlayer != null && !this.fish.level().isClientSide()) {
                ServerLevel serverLevel = (ServerLevel) this.fish.level();
                Vec3 start = this.fish.position().add(0.0D, 0.1D, 0.0D);
                Vec3 end = this.hookedPlayer.position().add(0.0D, this.hookedPlayer.getBbHeight() * 0.7D, 0.0D);

                // Example: 5 blocks give 15 segments and 16 particles per tick; 12 blocks reach
                // the cap of 30.
                int points = (int) Math.min(start.distanceTo(end) * 3, 30);
                for (int i = 0; i <= points; i++) {
                    double t = (double) i / points;
                    double x = start.x + (end.x - start.x) * t;
                    // Line sags in a shallow arc
                    double sag = Math.sin(t * Math.PI) * 0.4D * (1.0D - t * 0.5D);
                    // The sag is sin(t*pi) * 0.4 * (1 - t/2); at t = 0.5 the line hangs 0.3 below
                    // the straight path, and it is 0 at both ends.
                    double y = start.y + (end.y - start.y) * t - sag;
                    double z = start.z + (end.z - start.z) * t;

                    serverLevel.sendParticles(ParticleTypes.ASH, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                }
            }
        }

        /**
         * Discards and clears each handle that is set, so calling it again does nothing.
         */
        private void cleanupRod() {
            if (this.rodHolder != null) {
                this.rodHolder.discard();
                this.rodHolder = null;
            }
            if (this.fishingHook != null) {
                this.fishingHook.discard();
                this.fishingHook = null;
            }
        }
    }
}
