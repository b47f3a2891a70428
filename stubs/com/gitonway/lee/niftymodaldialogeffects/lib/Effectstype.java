// Stand-in for the Nifty modal dialog effects library, which no registry here serves: the
// entrance effects a NiftyDialogBuilder can play when it shows.
package com.gitonway.lee.niftymodaldialogeffects.lib;

public enum Effectstype {
    /** The dialog slides up from below. */
    SlideBottom
}
