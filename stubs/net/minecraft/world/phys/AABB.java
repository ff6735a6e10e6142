// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

/**
 * Unlike Minecraft, the constructor does not swap reversed corners.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public static AABB ofSize(Vec3 centre, double sizeX, double sizeY, double sizeZ) {
        return new AABB(centre.x() - sizeX / 2, centre.y() - sizeY / 2, centre.z() - sizeZ / 2,
                centre.x() + sizeX / 2, centre.y() + sizeY / 2, centre.z() + sizeZ / 2);
    }

    public boolean contains(Vec3 point) {
        return point.x() >= minX && point.x() < maxX && point.y() >= minY && point.y() < maxY
                && point.z() >= minZ && point.z() < maxZ;
    }
}
