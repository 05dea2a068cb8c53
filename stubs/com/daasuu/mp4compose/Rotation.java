/* Stand-in for Mp4Composer's Rotation (com.daasuu:mp4compose), not served here. */
package com.daasuu.mp4compose;

public enum Rotation {
    ROTATION_90,
    ROTATION_270
}
