// Stand-in for PAX DAL's com.pax.dal.IDAL (NeptuneLite vendor jar): the terminal's device access
// layer; only the printer is used.
package com.pax.dal;

public interface IDAL {
    IPrinter getPrinter();
}
