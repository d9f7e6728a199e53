// Stand-in for Minecraft: a player: inventory, movement inputs, attacking and interacting, picking up items.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private boolean spectator;
    private int jumpBarTicks;
    private int permissionLevel;

    public Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    @Override
    public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    @Override public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    /**
     * Always false in this stub, unlike Minecraft, where it follows the player's game mode.
     */
    public boolean isCreative() { return false; }
    /** An operator's permission level; 0 (not an operator) unless set. */
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public void sendSystemMessage(Component message) {
        if (!level().isClientSide()) MinecraftServer.report(name + " sees: " + message.getString());
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(inventory.slotFor(slot)); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(inventory.slotFor(slot), stack); }

    /** Throws the stack in front of the player (or scattered); it can be picked up after 40 ticks. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float f = random.nextFloat() * 0.5F;
            double a = random.nextFloat() * Math.PI * 2;
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            item.setDeltaMovement(getLookAngle().scale(0.3).add(0, 0.1, 0));
        }
        if (!level().isClientSide()) MinecraftServer.report(name + " drops " + stack.getCount() + " " + stack.getHoverName().getString());
        return level().addFreshEntity(item) ? item : null;
    }

    /** A melee attack on the entity (posts AttackEntityEvent; cancelled means no attack). */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (!(level() instanceof ServerLevel sl)) return;
        // Deals only the plain attack-damage value, unlike Minecraft, which also applies attack
        // cooldown scaling, critical hits, knockback and sweeps.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (target.hurtServer(sl, damageSources().playerAttack(this), damage)) setLastHurtMob(target);
    }

    /** A right-click on the entity (posts PlayerInteractEvent.EntityInteract; cancelled gives its result). */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        // Unlike Minecraft, this stub does not fall back to the held item's use on the entity when
        // the entity does not take the click.
        return target.interact(this, hand);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && isAlive()) touchItems();
    }

    private void touchItems() {
        for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
            if (item.isRemoved() || item.hasPickUpDelay()) continue;
            ItemStack stack = item.getItem();
            inventory.add(stack);
            if (stack.isEmpty()) item.pickedUpBy(this);
        }
    }

    /** Riding a mount that can jump: holding jump fills its bar (10 a tick, up to 100); letting go jumps with that power. */
    @Override
    public void rideTick() {
        super.rideTick();
        if (!(getVehicle() instanceof PlayerRideableJumping mount)) return;
        if (jumping && mount.canJump()) {
            jumpBarTicks++;
        } else if (jumpBarTicks > 0) {
            // Power grows linearly and is capped here, unlike Minecraft, where it is worked out on
            // the client and drops again after ten ticks of holding.
            int power = Math.min(100, jumpBarTicks * 10);
            jumpBarTicks = 0;
            mount.onPlayerJump(power);
            mount.handleStartJump(power);
        }
    }

    /** Held inputs (xxa, zza, jumping) stay as set until changed. */
    @Override
    public void aiStep() {
        float x = xxa, z = zza;
        super.aiStep();
        xxa = x;
        zza = z;
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Drops everything even with keepInventory on, unlike Minecraft, which keeps the inventory
        // under that game rule.
        inventory.dropAll();
    }

    /** A dead player comes back at the world spawn with full health. */
    @Override
    protected void onDeathRemoval() {
        // Respawns at once at a fixed point, unlike Minecraft, which waits for the respawn screen
        // and uses the bed or world spawn.
        removeAllEffects();
        if (isPassenger()) stopRiding();
        ejectPassengers();
        setDeltaMovement(Vec3.ZERO);
        teleportTo(0.5, -60.0, 0.5);
        setHealth(getMaxHealth());
        dead = false;
        if (!level().isClientSide()) MinecraftServer.report(name + " respawns at (0.5, -60.0, 0.5)");
    }
}
