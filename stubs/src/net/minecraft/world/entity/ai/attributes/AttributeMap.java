// Stand-in for Minecraft: the attribute instances of one living entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

/** Every living entity has every attribute of {@link Attributes}, starting at its default value. */
public class AttributeMap {
    private final LivingEntity owner; // the entity these attributes belong to
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(LivingEntity owner) {
        this.owner = owner;
        for (Holder<Attribute> attribute : Attributes.ALL) instances.put(attribute, new AttributeInstance(attribute));
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getValue();
    }
}
