/*
 * Callbacks an activity offers for carrying out a punch and redrawing its labour rows.
 */
package com.valdanix.mmc.ui.punch;

public interface IMLPActivity {

    void doPunchWithType();
    void refreshMLPView();
}
