// Stand-in for PAX DAL's com.pax.dal.entity.EFontTypeAscii (NeptuneLite vendor jar): the ASCII
// font sizes (width x height in dots) that IPrinter.fontSet takes.
package com.pax.dal.entity;

public enum EFontTypeAscii {
    FONT_12_24, FONT_12_48, FONT_24_48
}
