// Stand-in for Minecraft's Entity: anything in a level with an id and a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final Vec3 position;

    public Entity(Vec3 position) {
        this.position = position;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }
}
