// Stand-in for Minecraft: the keys of the vanilla damage types, and the damage type registry.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> ENDER_PEARL = key("ender_pearl");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> THROWN = key("thrown");
    public static final ResourceKey<DamageType> FIREBALL = key("fireball");
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = key("unattributed_fireball");

    private static final Registry<DamageType> REGISTRY = new Registry<>(Registries.DAMAGE_TYPE) {
        // A key not registered yet is looked for in the data packs on the class path, as the game
        // loads data/<ns>/damage_type/<path>.json; with no such file the key stays missing.
        @Override
        public Optional<Holder.Reference<DamageType>> get(ResourceKey<DamageType> entryKey) {
            // Minecraft fills this registry from data packs when data loads; here a missing key's
            // JSON file is read lazily on first lookup.
            if (!containsKey(entryKey.location())) {
                DamageType loaded = load(entryKey.location());
                if (loaded == null) return Optional.empty();
                register(entryKey.location(), loaded);
            }
            return super.get(entryKey);
        }
    };

    static {
        for (ResourceKey<DamageType> k : List.of(GENERIC, MAGIC, FALL, ENDER_PEARL, MOB_ATTACK, PLAYER_ATTACK,
                EXPLOSION, PLAYER_EXPLOSION, THROWN, FIREBALL, UNATTRIBUTED_FIREBALL)) {
            // Message ids come from camel-casing the path, with exhaustion fixed at 0.1, so they
            // can differ from vanilla: player_attack gives playerAttack, where vanilla uses
            // player.
            REGISTRY.register(k.location(), new DamageType(msgIdOf(k.location().getPath()), 0.1F));
        }
    }

    private DamageTypes() {
    }

    /** The damage type registry a level's registryAccess() holds. */
    public static Registry<DamageType> registry() {
        return REGISTRY;
    }

    public static Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return REGISTRY.getOrThrow(key);
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(path));
    }

    private static String msgIdOf(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("_")) sb.append(sb.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return sb.toString();
    }

    private static DamageType load(Identifier id) {
        String path = "data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = DamageTypes.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Reads only message_id and an optional exhaustion; Minecraft's damage type files also
            // require scaling and exhaustion.
            return new DamageType(json.get("message_id").getAsString(),
                    json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F);
        } catch (Exception e) {
            throw new IllegalStateException("Bad damage type file " + path, e);
        }
    }
}
