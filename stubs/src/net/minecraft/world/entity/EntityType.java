// Stand-in for Minecraft: an entity type, with a factory, a size and the defaults of its attributes.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_NAME = new LinkedHashMap<>();

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final String name;
    @Nullable private final EntityFactory<T> factory;
    private final float width, height;
    private final double maxHealth, movementSpeed, attackDamage;

    EntityType(String name, @Nullable EntityFactory<T> factory, float width, float height, double maxHealth, double movementSpeed, double attackDamage) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.movementSpeed = movementSpeed;
        this.attackDamage = attackDamage;
        BY_NAME.put(name, this);
    }

    /** A new entity of this type in the level, or null if the type cannot be made by name (players). */
    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored and no feature-flag check is made, unlike vanilla.
        return factory == null ? null : factory.create(this, level);
    }

    public static Optional<EntityType<?>> byName(String name) {
        EntityTypes.bootstrap();
        // Only a minecraft: prefix is stripped, so other namespaces never match; vanilla parses a
        // full identifier and queries the entity type registry.
        String key = name.startsWith("minecraft:") ? name.substring(10) : name;
        return Optional.ofNullable(BY_NAME.get(key));
    }

    public static Collection<EntityType<?>> all() {
        EntityTypes.bootstrap();
        return BY_NAME.values();
    }

    public String getName() { return name; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public double getDefaultMaxHealth() { return maxHealth; }
    public double getDefaultMovementSpeed() { return movementSpeed; }
    public double getDefaultAttackDamage() { return attackDamage; }

    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String toString() { return "minecraft:" + name; }
}
