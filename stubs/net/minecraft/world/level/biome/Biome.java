// Stand-in for Minecraft's Biome: only its holder's id and tags are read.
package net.minecraft.world.level.biome;

public class Biome {
}
