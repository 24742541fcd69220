// Stand-in for the game's Blaze3D texture formats.
package com.mojang.blaze3d;

public enum GpuFormat {
    RGBA8_UNORM,
    R8_UNORM
}
