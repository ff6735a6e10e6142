// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Minecraft's Player is abstract; this stub's is not.
 */
public class Player extends Entity {
    public Player(Vec3 position) {
        super(position);
    }
}
