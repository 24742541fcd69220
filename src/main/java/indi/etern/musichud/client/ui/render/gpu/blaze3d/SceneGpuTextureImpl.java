/*
 * Pairs a game GpuTexture with the size it reports; the record does not check that size against
 * the texture.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import com.mojang.blaze3d.textures.GpuTexture;

import indi.etern.musichud.client.ui.render.gpu.SceneGpuTexture;

public record SceneGpuTextureImpl(GpuTexture gpuTexture, int width, int height) implements SceneGpuTexture {
}
