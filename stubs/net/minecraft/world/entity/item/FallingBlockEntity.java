// Stand-in for Minecraft's FallingBlockEntity: a block that falls as an entity and lands as a block.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class FallingBlockEntity extends Entity {
    public FallingBlockEntity(Vec3 position) {
        super(position);
    }
}
