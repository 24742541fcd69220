// Stand-in for arc3d's drawable image.
package icyllis.arc3d.sketch;

import icyllis.arc3d.core.RefCnt;

public abstract class Image extends RefCnt {
}
