/*
 * Stand-in for Mp4Composer's GlFilter (com.daasuu:mp4compose), not served here: the base type that
 * Mp4Composer.filter takes. This stand-in renders no frames, so a filter is never drawn.
 */
package com.daasuu.mp4compose.filter;

public class GlFilter {
}
