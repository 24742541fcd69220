/*
 * Shares images both ways. importImage turns an arc3d image into something the game samples, and
 * exportTexture turns a game texture into something arc3d draws into. Both accept null and return
 * null when they refuse. capabilities and delaysExportedTextures let callers check what an
 * implementation offers before using it.
 */
package indi.etern.musichud.client.ui.render.interop;

import icyllis.arc3d.engine.Image;

import indi.etern.musichud.client.ui.render.gpu.SceneGpuTexture;

import org.jetbrains.annotations.Nullable;

/**
 * Shares images between the game's renderer and arc3d.
 */
public interface SceneInteropBackend {
    InteropCapabilities capabilities();

    @Nullable InteropSource importImage(@Nullable Image texture, InteropUsage usage);

    @Nullable InteropTarget exportTexture(@Nullable SceneGpuTexture texture, InteropUsage usage);

    boolean delaysExportedTextures();
}
