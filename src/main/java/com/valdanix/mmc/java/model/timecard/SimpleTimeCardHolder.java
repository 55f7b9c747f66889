package com.valdanix.mmc.java.model.timecard;

import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;

import java.util.Date;

/**
 * Holds a single time card model; every date lookup returns that model.
 */

public class SimpleTimeCardHolder implements ITimeCardHolder
{
    /**
     * Null until a card is added and again after reset, so lookups may return null.
     */
    private TimeCardPeriodModel theOnlyModel;


    public void addTimeCard(TimeCardPeriodModel tcpm)
    {
        // Replaces any earlier model; null is stored as given.
        theOnlyModel = tcpm;
    }


    /**
     * reset the time card model data. typically this is for log out.
     */
    public void resettingTimeCard()
    {
        theOnlyModel = null;
    }


    /**
     * get the only time card model, whatever the date.
     */
    public TimeCardPeriodModel getTimeCardForDate(Date date)
    {
        return theOnlyModel;
    }

    /**
     * get all the time card models, which is just the only model.
     */
    public TimeCardPeriodModel[] getTimeCards()
    {
        // Always one element, which is null when no card has been added.
        return new TimeCardPeriodModel[]{
            theOnlyModel
        };
    }


    public String getDataEntityName()
    {
        return "SimpleTimeCardHolder";
    }

}
