/*
 * Gives the game-side view behind an imported source; callers reach it by casting an
 * InteropSource.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import com.mojang.blaze3d.textures.GpuTextureView;

/**
 * A texture view that the game samples.
 */
public interface BlazeTextureViewRef {
    GpuTextureView view();
}
