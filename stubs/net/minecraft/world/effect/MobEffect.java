// Stand-in for Minecraft's MobEffect: only its holder's id is read.
package net.minecraft.world.effect;

public class MobEffect {
}
