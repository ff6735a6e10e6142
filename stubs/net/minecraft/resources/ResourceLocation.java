// Stand-in for Minecraft's ResourceLocation: a "namespace:path" id, refusing characters the game refuses.
package net.minecraft.resources;

import java.util.regex.Pattern;

import javax.annotation.Nullable;

public record ResourceLocation(String namespace, String path) {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]*");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]*");

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    /**
     * An id without a colon, or with an empty namespace, is in the minecraft namespace.
     */
    @Nullable
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon > 0 ? id.substring(0, colon) : "minecraft";
        String path = id.substring(colon + 1);
        return NAMESPACE.matcher(namespace).matches() && PATH.matcher(path).matches()
                ? new ResourceLocation(namespace, path) : null;
    }

    public String getPath() {
        return path;
    }

    public String toLanguageKey(String type) {
        return type + "." + namespace + "." + path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
