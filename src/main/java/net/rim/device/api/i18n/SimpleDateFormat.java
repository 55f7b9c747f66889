package net.rim.device.api.i18n;

import java.util.Date;

public class SimpleDateFormat extends java.text.SimpleDateFormat {
    /**
     * The sdf field is never assigned here; formatting goes through the superclass or Date.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Intance of SimpleDateFormat
     */
    private java.text.SimpleDateFormat sdf;

    public SimpleDateFormat(String s) {
        super(s);
    }

    /**
     * Formats the given time with the pattern, in the device's time zone.
     */
    public String formatLocal(long time) {
        Date d = new Date(time);
        return format(d);
    }
}
