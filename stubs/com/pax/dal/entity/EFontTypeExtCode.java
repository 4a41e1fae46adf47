// Stand-in for PAX DAL's com.pax.dal.entity.EFontTypeExtCode (NeptuneLite vendor jar): the
// extended-code font sizes that IPrinter.fontSet takes.
package com.pax.dal.entity;

public enum EFontTypeExtCode {
    FONT_16_16
}
