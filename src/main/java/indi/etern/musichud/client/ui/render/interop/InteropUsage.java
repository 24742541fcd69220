/*
 * Names the direction a shared image flows: callers pass GAME_SAMPLES to import and ARC3D_DRAWS to
 * export.
 */
package indi.etern.musichud.client.ui.render.interop;

public enum InteropUsage {
    /** The game samples an imported image. */
    GAME_SAMPLES,
    /** arc3d draws into an exported texture. */
    ARC3D_DRAWS
}
