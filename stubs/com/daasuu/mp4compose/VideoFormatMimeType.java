/* Stand-in for Mp4Composer's VideoFormatMimeType (com.daasuu:mp4compose), not served here. */
package com.daasuu.mp4compose;

public enum VideoFormatMimeType {
    AVC
}
