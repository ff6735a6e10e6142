// Stand-in for Minecraft's Zombie: a hostile mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Zombie extends Entity implements Enemy {
    public Zombie(Vec3 position) {
        super(position);
    }
}
