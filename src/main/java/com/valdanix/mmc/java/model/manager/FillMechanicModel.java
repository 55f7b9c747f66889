/*
 * Defines the fixed set of fill mechanics a shift can use, each pairing a numeric type code with
 * display text that toString returns, so the choices can be shown directly in a list.
 */
package com.valdanix.mmc.java.model.manager;

import com.belberen.i18n.I18n;

public class FillMechanicModel {
    /**
     * Type codes 1 and 2 are the only choices, and their text is translated once, when the class
     * loads.
     */
    public static final FillMechanicModel[] ALL_FILL_MECHANICS = 
        {
         new FillMechanicModel(1, I18n.translate("1st Come, 1st Serve")),
         new FillMechanicModel(2, I18n.translate("Priority Fill"))
        };

    private int type;
    private String displayText;
    
    public FillMechanicModel(int type, String displayText) {
        this.type = type;
        this.displayText = displayText;
    }
    
    public int getType() {
        return type;
    }
    
    public String toString() {
        return displayText;
    }
}
