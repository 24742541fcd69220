// Stand-in for arc3d's GPU image.
package icyllis.arc3d.engine;

import icyllis.arc3d.core.RefCnt;

public abstract class Image extends RefCnt {
}
