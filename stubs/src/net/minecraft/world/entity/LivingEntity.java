// Stand-in for Minecraft: an entity with health, attributes, effects, equipment, damage and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    public float yBodyRot, yHeadRot;
    public float xxa, yya, zza;
    protected boolean jumping;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public float attackAnim, oAttackAnim;
    protected Brain<?> brain = new Brain<>();
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    protected boolean dead;
    private float speed;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private Entity lastHurtMob;
    protected int noActionTime;
    @Nullable private InteractionHand usingHand;
    private ItemStack useItem = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(this);
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(type.getDefaultMaxHealth());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(type.getDefaultMovementSpeed());
        this.health = getMaxHealth();
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
    }

    // --- attributes and health ---
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getInstance(attribute);
    }
    public double getAttributeValue(Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float amount) { this.absorption = Math.max(0.0F, amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public boolean isBaby() { return false; }

    @SuppressWarnings("unchecked")
    public Brain<?> getBrain() { return brain; }

    // --- effects ---
    public boolean addEffect(MobEffectInstance effect) {
        if (!isAlive()) return false;
        Holder<MobEffect> type = effect.getEffect();
        MobEffectInstance old = activeEffects.get(type);
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        if (old != null && old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration()) return false;
        activeEffects.put(type, effect);
        onEffectAdded(effect, old == null);
        return true;
    }

    private void onEffectAdded(MobEffectInstance effect, boolean fresh) {
        Holder<MobEffect> type = effect.getEffect();
        if (type == MobEffects.INSTANT_HEALTH) {
            heal(4 << Math.min(effect.getAmplifier(), 8));
            activeEffects.remove(type);
        } else if (type == MobEffects.ABSORPTION) {
            setAbsorptionAmount(Math.max(absorption, 4 * (effect.getAmplifier() + 1)));
        }
        if (fresh) reportHere(getName().getString() + " gains effect " + effectName(type)
                + " " + (effect.getAmplifier() + 1) + " for " + effect.getDuration() + " ticks");
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return new ArrayList<>(activeEffects.values()); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = activeEffects.remove(effect);
        if (old != null) onEffectRemoved(old);
        return old != null;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffectInstance e : getActiveEffects()) removeEffect(e.getEffect());
        return true;
    }

    private void onEffectRemoved(MobEffectInstance effect) {
        if (effect.getEffect() == MobEffects.ABSORPTION) setAbsorptionAmount(0);
        reportHere(getName().getString() + " loses effect " + effectName(effect.getEffect()));
    }

    protected static String effectName(Holder<MobEffect> effect) {
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        return id != null ? id.toString() : String.valueOf(effect.value());
    }

    protected void tickEffects() {
        for (MobEffectInstance e : getActiveEffects()) {
            Holder<MobEffect> type = e.getEffect();
            int amp = e.getAmplifier();
            if (level() instanceof ServerLevel sl) {
                if (type == MobEffects.REGENERATION && tickCount % Math.max(1, 50 >> amp) == 0) heal(1.0F);
                // Wither damage here comes from the magic damage source, while Minecraft's wither
                // effect deals damage from its own wither source.
                if (type == MobEffects.WITHER && tickCount % Math.max(1, 40 >> amp) == 0) hurtServer(sl, damageSources().magic(), 1.0F);
            }
            // Only regeneration and wither act while this loop runs, and instant health acts once
            // when added. Minecraft also applies the ongoing work of other effects, such as poison
            // and hunger, on their ticks.
            if (!e.tickDown()) {
                if (activeEffects.get(type) == e) {
                    activeEffects.remove(type);
                    onEffectRemoved(e);
                }
            }
        }
    }

    // --- equipment and items ---
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        // No use duration is set or counted down in this stub, so an item stays in use until
        // stopUsingItem is called. In Minecraft, use also ends by itself once the item's use
        // duration runs out.
        usingHand = hand;
        useItem = stack;
    }

    public void stopUsingItem() {
        usingHand = null;
        useItem = ItemStack.EMPTY;
    }

    public boolean isUsingItem() { return usingHand != null; }
    public ItemStack getUseItem() { return useItem; }
    @Nullable public InteractionHand getUsedItemHand() { return usingHand; }

    public void swing(InteractionHand hand) {
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    private void updateSwingTime() {
        oAttackAnim = attackAnim;
        if (swinging) {
            if (++swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = swinging ? swingTime / 6.0F : 0.0F;
    }

    // --- combat memory ---
    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    @Nullable public Entity getLastHurtMob() { return lastHurtMob; }
    public void setLastHurtMob(@Nullable Entity entity) { lastHurtMob = entity; }
    public int getNoActionTime() { return noActionTime; }
    public void setNoActionTime(int ticks) { noActionTime = ticks; }

    // --- damage and death ---
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || isRemoved() || isDeadOrDying()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        if (amount <= 0) return false;
        boolean stillImmune = invulnerableTime > 10;
        if (stillImmune) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && attacker != this) {
            setLastHurtByMob(living);
            if (!stillImmune) knockback(0.4, attacker.getX() - getX(), attacker.getZ() - getZ());
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        // Damage goes into absorption and then health with no armor, enchantment or
        // resistance-effect reduction. Minecraft applies those reductions before absorption.
        float damage = Math.max(0.0F, pre.getNewDamage());
        float absorbed = Math.min(absorption, damage);
        setAbsorptionAmount(absorption - absorbed);
        float toHealth = damage - absorbed;
        if (toHealth > 0) setHealth(health - toHealth);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, damage));
        if (damage > 0) {
            Entity by = source.getEntity();
            reportHere(getName().getString() + " takes " + fmt1(damage) + " damage"
                    + (by != null && by != this ? " from " + by.getName().getString() : "")
                    + " (health " + fmt1(health) + "/" + fmt1(getMaxHealth()) + ")");
        }
    }

    public void knockback(double strength, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-5) return;
        double resist = getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - resist;
        if (strength <= 0) return;
        hurtMarked = true;
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x / 2.0 - dx / len * strength, onGround() ? Math.min(0.4, m.y / 2.0 + strength) : m.y,
                m.z / 2.0 - dz / len * strength);
    }

    @Override
    protected void checkFallDamage(double distance) {
        int damage = (int) Math.ceil(distance - 3.0);
        if (damage > 0 && level() instanceof ServerLevel sl) hurtServer(sl, damageSources().fall(), damage);
    }

    /** Dies unless a LivingDeathEvent listener cancels; then drops its loot and leaves the level. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        Entity killer = source.getEntity();
        reportHere(getName().getString() + " dies" + (killer != null && killer != this ? " (killed by " + killer.getName().getString() + ")" : ""));
        if (killer instanceof LivingEntity k) k.setLastHurtMob(this);
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
        // The entity is removed in the same call that kills it. Minecraft keeps a dead living
        // entity in the level for a short death animation before removing it.
        onDeathRemoval();
    }

    protected void onDeathRemoval() { remove("is gone"); }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty() && random.nextFloat() < getEquipmentDropChance(slot)) {
                spawnAtLocation(level, stack.copy());
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    protected float getEquipmentDropChance(EquipmentSlot slot) { return 1.0F; }

    @Override
    public void kill(ServerLevel level) {
        if (isRemoved()) return;
        setHealth(0.0F);
        die(damageSources().generic());
    }

    protected void reportHere(String line) {
        if (!level().isClientSide()) MinecraftServer.report(line);
    }

    protected static String fmt1(float v) { return String.format("%.1f", v); }

    /** A straight ray from eye to eye that no solid block interrupts. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        double dist = from.distanceTo(to);
        if (dist > 128.0) return false;
        int steps = (int) Math.ceil(dist / 0.2);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(
                    from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            if (level().getBlockState(pos).isSolid()) return false;
        }
        return true;
    }

    // --- movement ---
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    protected void jumpFromGround() {
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x, getAttributeValue(Attributes.JUMP_STRENGTH), m.z);
    }

    @Override
    public void tick() {
        baseTick();
        if (isRemoved()) return;
        tickEffects();
        updateSwingTime();
        if (isDeadOrDying()) {
            if (!dead && level() instanceof ServerLevel) die(damageSources().generic());
            return;
        }
        if (isPassenger()) rideTick();
        else aiStep();
        yHeadRotFollowBody();
        positionPassengers();
    }

    private void yHeadRotFollowBody() {
        if (Math.abs(yBodyRot - getYRot()) > 75) yBodyRot = getYRot();
    }

    /** One step of the entity's own motion: AI (mobs), jumping, then travel (or the ridden travel). */
    public void aiStep() {
        if (jumping && onGround()) jumpFromGround();
        xxa *= 0.98F;
        zza *= 0.98F;
        Vec3 input = new Vec3(xxa, yya, zza);
        if (getControllingPassenger() instanceof Player player && isAlive()) travelRidden(player, input);
        else {
            setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
            travel(input);
        }
    }

    private void travelRidden(Player player, Vec3 input) {
        Vec3 ridden = getRiddenInput(player, input);
        tickRidden(player, ridden);
        setSpeed(getRiddenSpeed(player));
        travel(ridden);
    }

    protected void tickRidden(Player player, Vec3 travelVector) { }

    protected Vec3 getRiddenInput(Player player, Vec3 travelVector) { return travelVector; }

    protected float getRiddenSpeed(Player player) { return getSpeed(); }

    /** Moves by the input (x strafe, z forward, relative to the body's yaw), then gravity, collision and drag. */
    public void travel(Vec3 input) {
        moveRelative(onGround() || isNoGravity() ? getSpeed() : getSpeed() * 0.2F, input);
        // Drag is a fixed 0.91 whether on the ground or in the air, and this stub has no water or
        // lava movement. Minecraft scales ground drag by the friction of the block underneath.
        applyGravityAndMove(isNoGravity() ? 0.91 : 0.91);
    }

    protected void moveRelative(float amount, Vec3 input) {
        double len = input.x * input.x + input.z * input.z + input.y * input.y;
        if (len < 1.0E-7) return;
        double scale = len > 1.0 ? amount / Math.sqrt(len) : amount;
        double sx = input.x * scale, sz = input.z * scale;
        double yaw = Math.toRadians(getYRot());
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        setDeltaMovement(getDeltaMovement().add(sx * cos - sz * sin, input.y * scale, sz * cos + sx * sin));
    }
}
