/*
 * Tests the mod's rules for illagers, witches and wardens on a running test server. Mobs may
 * target a player only after being hit and flagged revmobs_angered. Evokers, pillagers and
 * vindicators walk up, hand over items and start a 6000-tick per-type cooldown, witches throw one
 * buff potion, and wardens pearl in and blow up a crystal next to the player. Helpers count an
 * item in the inventory and on the ground nearby, read the anger flag, and check the cooldown by
 * moving game time and then putting it back.
 */
package com.ralnetia.reversemod;

import com.ralnetia.reversemod.effects.ModEffects;
import com.ralnetia.reversemod.events.ModEvents;
import com.ralnetia.reversemod.util.RevMobsUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class IllagersTest extends ModTestBase {
    /**
     * Adds up the item over every inventory slot and over item entities within 20 blocks of the
     * player, so handed-over items count whether they were picked up or not.
     */
    private int given(Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++)
            if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(20)))
            if (e.getItem().is(item)) n += e.getItem().getCount();
        return n;
    }

    /**
     * The cooldown holds at t and at t + 5999 and is over at t + 6000, so it covers the ticks from
     * t up to but not including t + 6000. Game time is set back to t so the rest of the test sees
     * the original clock.
     */
    private void assertCooldown6000(String type) {
        long t = level.getGameTime();
        assertTrue(RevMobsUtil.isMobTypeOnCooldown(type, level));
        level.setGameTime(t + 5999);
        assertTrue(RevMobsUtil.isMobTypeOnCooldown(type, level));
        level.setGameTime(t + 6000);
        assertFalse(RevMobsUtil.isMobTypeOnCooldown(type, level));
        level.setGameTime(t);
    }

    /**
     * A mob without the flag counts as not angered.
     */
    private static boolean angered(Mob m) {
        return m.getPersistentData().getBoolean("revmobs_angered").orElse(false);
    }

    /**
     * Each listed type, spawned fresh and not yet flagged, becomes angered and targets the player
     * after one hit. A pig hit the same way gets no flag.
     */
    @Test
    void hitMobsTurnAngryAtThePlayer() {
        for (EntityType<? extends Mob> type : java.util.List.of(EntityTypes.EVOKER, EntityTypes.PILLAGER,
                EntityTypes.VINDICATOR, EntityTypes.RAVAGER, EntityTypes.WITCH, EntityTypes.ENDERMAN)) {
            Mob mob = spawn(type, 0, 0, 2);
            assertFalse(angered(mob));
            player.attack(mob);
            assertTrue(angered(mob), type.toString());
            assertSame(player, mob.getTarget(), type.toString());
        }
        Mob pig = spawn(EntityTypes.PIG, 0, 0, -2);
        player.attack(pig);
        assertFalse(angered(pig));
    }

    /**
     * After 40 ticks the mob's own goals have not picked the player. A direct setTarget accepts a
     * pig but is overridden to null for the player until revmobs_angered is set, after which the
     * same call sticks.
     */
    @Test
    void illagersAndWitchesTargetPlayersOnlyWhenAngered() {
        for (EntityType<? extends Mob> type : java.util.List.of(EntityTypes.WITCH, EntityTypes.PILLAGER)) {
            Mob mob = spawn(type, 0, 0, 4);
            Mob pig = spawn(EntityTypes.PIG, 2, 0, 0);
            tick(40);
            assertNull(mob.getTarget(), "its own target goal finds no player");
            mob.setTarget(pig);
            assertSame(pig, mob.getTarget());
            mob.setTarget(player);
            assertNull(mob.getTarget());
            mob.getPersistentData().putBoolean("revmobs_angered", true);
            mob.setTarget(player);
            assertSame(player, mob.getTarget());
        }
    }

    /**
     * Splash potions in flight within 20 blocks of the player. They vanish once they hit, which
     * the witch test uses to wait for each throw to land.
     */
    private java.util.List<ThrownSplashPotion> potions() {
        return level.getEntitiesOfClass(ThrownSplashPotion.class, player.getBoundingBox().inflate(20));
    }

    /**
     * The player starts at half health, 10. Up to four witches are spawned one after another until
     * strength appears, because a single potion is not counted on to give it. Each witch must
     * throw from within 8.5 blocks, and the loop waits for the potion to land. In the end strength
     * and regeneration must both be active and health must be at least 14. The last witch must
     * then throw nothing for 100 ticks, with tick(1) run in the loop update.
     */
    @Test
    void witchThrowsOneBuffPotion() {
        player.setHealth(10);
        for (int i = 0; i < 4 && !player.hasEffect(MobEffects.STRENGTH); i++) {
            Witch witch = spawn(EntityTypes.WITCH, 0, 0, 12);
            tickUntil(200, () -> !potions().isEmpty());
            assertTrue(witch.distanceTo(player) <= 8.5);
            tickUntil(100, () -> potions().isEmpty());
        }
        assertTrue(player.hasEffect(MobEffects.STRENGTH) && player.hasEffect(MobEffects.REGENERATION));
        assertTrue(player.getHealth() >= 14, "instant health");
        for (int i = 0; i < 100; i++, tick(1)) assertTrue(potions().isEmpty(), "one potion per witch");
    }

    /**
     * The evoker has no AvoidEntityGoal, so it approaches instead of fleeing. Within 300 ticks
     * exactly one totem is handed over from within 3.5 blocks. While the evoker cooldown runs, a
     * second evoker gives nothing in 100 ticks.
     */
    @Test
    void evokerWalksUpAndGivesATotem() {
        Evoker evoker = spawn(EntityTypes.EVOKER, 0, 0, 10);
        assertTrue(evoker.goalSelector.getAvailableGoals().stream().noneMatch(g -> g.getGoal() instanceof AvoidEntityGoal));
        tickUntil(300, () -> given(Items.TOTEM_OF_UNDYING) == 1);
        assertTrue(evoker.distanceTo(player) <= 3.5);
        assertCooldown6000("evoker");
        spawn(EntityTypes.EVOKER, 0, 0, -4);
        tick(100);
        assertEquals(1, given(Items.TOTEM_OF_UNDYING));
    }

    /**
     * 100 damage uses the first totem: the evoker lives at 2 health, loses slowness, and gains
     * regeneration and absorption at amplifier 1 (level II) and fire resistance. The loop from 2
     * to 20 kills it 19 more times for 20 saves, recorded in revmobs_totems_used. The 21st kill
     * removes it.
     */
    @Test
    void evokerSurvivesTwentyDeaths() {
        Evoker evoker = spawn(EntityTypes.EVOKER, 0, 0, 3);
        evoker.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 600, 0));
        evoker.hurtServer(level, level.damageSources().playerAttack(player), 100);
        assertTrue(evoker.isAlive());
        assertEquals(2.0f, evoker.getHealth());
        assertFalse(evoker.hasEffect(MobEffects.SLOWNESS));
        assertEquals(1, evoker.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(1, evoker.getEffect(MobEffects.ABSORPTION).getAmplifier());
        assertTrue(evoker.hasEffect(MobEffects.FIRE_RESISTANCE));
        for (int i = 2; i <= 20; i++) evoker.kill(level);
        assertTrue(evoker.isAlive());
        assertEquals(20, evoker.getPersistentData().getInt("revmobs_totems_used").orElse(0));
        evoker.kill(level);
        assertTrue(evoker.isRemoved());
    }

    /**
     * Within 300 ticks one crossbow is handed over from within 3.5 blocks, along with 16 arrows
     * and 3 emeralds, and the pillager cooldown runs for 6000 ticks.
     */
    @Test
    void pillagerGivesCrossbowArrowsAndEmeralds() {
        Mob pillager = spawn(EntityTypes.PILLAGER, 0, 0, 10);
        tickUntil(300, () -> given(Items.CROSSBOW) == 1);
        assertTrue(pillager.distanceTo(player) <= 3.5);
        assertEquals(16, given(Items.ARROW));
        assertEquals(3, given(Items.EMERALD));
        assertCooldown6000("pillager");
    }

    /**
     * Same walk-up pattern as the pillager, with one iron axe and 3 emeralds.
     */
    @Test
    void vindicatorGivesEmeraldsAndAnAxe() {
        Mob vindicator = spawn(EntityTypes.VINDICATOR, 0, 0, 10);
        tickUntil(300, () -> given(Items.IRON_AXE) == 1);
        assertTrue(vindicator.distanceTo(player) <= 3.5);
        assertEquals(3, given(Items.EMERALD));
        assertCooldown6000("vindicator");
    }

    /**
     * A warden 25 blocks away must throw an ender pearl within 20 ticks. The one-element array
     * lets the lambda keep the pearl it finds. When the pearl is removed, the warden must stand
     * where it was, within 17 blocks of the player. Within 200 ticks obsidian appears just north
     * of the player and is recorded in mobPlacedBlocks. The blast pushes the warden back but
     * leaves it under 7 blocks away, hurts the player but not the warden, and leaves no dropped
     * items.
     */
    @Test
    void wardenPearlsInWalksUpAndBlowsACrystal() {
        Warden warden = spawn(EntityTypes.WARDEN, 0, 0, 25);
        ThrownEnderpearl[] pearl = new ThrownEnderpearl[1];
        tickUntil(20, () -> (pearl[0] = level.getEntitiesOfClass(ThrownEnderpearl.class, warden.getBoundingBox().inflate(30))
                .stream().findFirst().orElse(null)) != null);
        tickUntil(60, () -> pearl[0].isRemoved());
        assertTrue(warden.position().distanceTo(pearl[0].position()) < 0.01, "warden lands where the pearl hit");
        assertTrue(warden.distanceTo(player) < 17);
        BlockPos behind = player.blockPosition().north();
        float before = warden.getHealth();
        tickUntil(200, () -> level.getBlockState(behind).is(Blocks.OBSIDIAN));
        assertTrue(ModEvents.mobPlacedBlocks.contains(behind));
        assertTrue(warden.distanceTo(player) < 7, "within 6, then knocked back by the blast");
        assertTrue(player.getHealth() < player.getMaxHealth(), "the crystal blew up");
        assertEquals(before, warden.getHealth());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(10)).isEmpty(), "no drops");
    }

    /**
     * With non-touchable the block north of the player stays air for 40 ticks, so the crystal
     * setup never begins.
     */
    @Test
    void wardenLeavesNonTouchablePlayersAlone() {
        player.addEffect(new MobEffectInstance(ModEffects.NON_TOUCHABLE, 600, 0));
        BlockPos behind = player.blockPosition().north();
        spawn(EntityTypes.WARDEN, 0, 0, 4);
        tick(40);
        assertTrue(level.getBlockState(behind).isAir());
    }

    /**
     * ExplosionInteraction.NONE breaks no blocks, so only entity damage is tested. The pig next to
     * the warden is hurt, which shows the blast reached that spot, while the warden's health does
     * not change.
     */
    @Test
    void wardenTakesNoExplosionDamage() {
        Mob warden = spawn(EntityTypes.WARDEN, 0, 0, 3);
        Mob pig = spawn(EntityTypes.PIG, 1, 0, 3);
        float health = warden.getHealth();
        level.explode(null, player.getX(), player.getY(), player.getZ() + 2, 4.0F, Level.ExplosionInteraction.NONE);
        assertEquals(health, warden.getHealth());
        assertTrue(pig.getHealth() < pig.getMaxHealth());
    }

    /**
     * While the player rides a horse, getTargetablePlayer returns null, and one tick later the
     * evoker has dropped its target and stopped navigating. In a boat the player stays targetable
     * for both the target check and getTargetablePlayer.
     */
    @Test
    void mobsDropMountedPlayersButNotBoatedOnes() {
        Mob evoker = spawn(EntityTypes.EVOKER, 0, 0, 6);
        evoker.getPersistentData().putBoolean("revmobs_angered", true);
        evoker.setTarget(player);
        evoker.getNavigation().moveTo(player, 1.0);
        assertTrue(player.startRiding(spawn(EntityTypes.HORSE, 0, 0, 0)));
        assertNull(RevMobsUtil.getTargetablePlayer(evoker, 10));
        tick(1);
        assertNull(evoker.getTarget());
        assertTrue(evoker.getNavigation().isDone());
        player.stopRiding();
        assertTrue(player.startRiding(spawn(EntityTypes.OAK_BOAT, 0, 0, -3)));
        evoker.setTarget(player);
        tick(2);
        assertSame(player, evoker.getTarget());
        assertSame(player, RevMobsUtil.getTargetablePlayer(evoker, 10));
    }
}
