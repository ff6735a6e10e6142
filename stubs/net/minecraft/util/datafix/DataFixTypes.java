// Stand-in for Minecraft's DataFixTypes: the kind of data a saved file holds, for upgrading old saves.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
