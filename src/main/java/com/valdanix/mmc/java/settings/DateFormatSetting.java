/*
 * Shared date formats, kept as static fields so every caller of a field uses the same instance.
 * The display formats are not final and can be reassigned at run time, while the two web service
 * formats are final.
 */
package com.valdanix.mmc.java.settings;

import com.valdanix.j2me.framework.util.VortexSimpleDateFormat;

/**
 * Date formats used by the screens and the web service.
 *
 */
public class DateFormatSetting
{
    public static VortexSimpleDateFormat TIME_FORMAT = new VortexSimpleDateFormat("h:mm aa");
    public static VortexSimpleDateFormat DAY_OF_WEEK_FORMAT = new VortexSimpleDateFormat("EEEE ");
    public static VortexSimpleDateFormat MONTH_DAY_FORMAT = new VortexSimpleDateFormat("MMM d");
    public static VortexSimpleDateFormat NORMAL_DATE_FORMAT = new VortexSimpleDateFormat("MMM dd, yyyy");
    public static VortexSimpleDateFormat DATE_AND_TIME_FORMAT = new VortexSimpleDateFormat("MMM dd, h:mm aa");
    public static VortexSimpleDateFormat DATE_TIME_YEAR_FORMAT = new VortexSimpleDateFormat("MMM dd yyyy h:mm aa");
    public static VortexSimpleDateFormat DAYOFWEEK_MONTH_DAY = new VortexSimpleDateFormat("EEEE, MMM dd");


    public static final VortexSimpleDateFormat WEBSERVICE_DATE_FORMAT=new VortexSimpleDateFormat("yyyy-MM-dd");
    /**
     * The quoted 'T' appears literally between the date and a 24-hour time (HH), unlike the
     * 12-hour h with aa used by the display formats.
     */
    public static final VortexSimpleDateFormat WEBSERVICE_DATE_FORMAT_TIME=new VortexSimpleDateFormat("yyyy-MM-dd'T'HH:mm");

}
