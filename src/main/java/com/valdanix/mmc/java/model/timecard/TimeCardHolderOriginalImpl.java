package com.valdanix.mmc.java.model.timecard;

import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;

import java.util.Date;
import java.util.Vector;

/**
 * Time card holder backed by a vector; adding a card replaces the one
 * whose period contains its start date.
 */
public class TimeCardHolderOriginalImpl implements ITimeCardHolder
{
    private Vector timecards = new Vector();

    public void addTimeCard(TimeCardPeriodModel tcpm)
    {
        if (tcpm != null)
        {
            // Looks up by the new card's start date, so an existing card whose period covers that
            // date is dropped.
            TimeCardPeriodModel card = this.getTimeCardForDate(tcpm.getStartDate());
            if (card == null)
            {
                timecards.addElement(tcpm);
            }
            else
            {
                // Removal then append moves the replacing card to the end of the added order.
                timecards.removeElement(card);
                timecards.addElement(tcpm);
            }
        }
    }


    /**
     * reset the time card model data. typically this is for log out.
     */
    public void resettingTimeCard()
    {
        timecards.removeAllElements();
    }


    public TimeCardPeriodModel getTimeCardForDate(Date date)
    {
        TimeCardPeriodModel ret = null;
        for (int i = 0; i < timecards.size(); i++)
        {
            // First match wins; if periods overlap, earlier added cards shadow later ones.
            if (((TimeCardPeriodModel) timecards.elementAt(i)).isDayWithinPeriod(date))
            {
                ret = (TimeCardPeriodModel) timecards.elementAt(i);
                break;
            }
        }

        // Null when no stored period contains the date, including an empty holder.
        return ret;
    }


    /**
     * get all the time card models in the order they were added.
     */
    public TimeCardPeriodModel[] getTimeCards()
    {
        // Returns a fresh array, so callers cannot change the stored vector through it.
        TimeCardPeriodModel[] ret = new TimeCardPeriodModel[timecards.size()];
        timecards.copyInto(ret);
        return ret;
    }

    public String getDataEntityName()
    {
        return "TimeCardHolderOriginalImpl";
    }

}
