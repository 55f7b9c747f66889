package com.valdanix.mmc.java.model.timecard;

import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;

import java.util.Date;
import java.util.Hashtable;

/**
 * Time card holder keyed by the period start time.
 */
public class TimeCardHolderHashTableImpl implements ITimeCardHolder
{
    private static final String TAG = "TimeCardHolderHashTableImpl";
    /**
     * Keyed by the period start in milliseconds, so a second card with the same start replaces the
     * first.
     */
    public Hashtable map;


    public TimeCardHolderHashTableImpl()
    {
        map = new Hashtable();
    }

    public void addTimeCard(TimeCardPeriodModel tcpm)
    {
        if (tcpm != null)
        {
            // Throws if the start date is null; only the exact start time is the key, not the
            // whole period.
            map.put(new Long(tcpm.getStartDate().getTime()), tcpm);
        }
    }


    /**
     * reset the time card model data. typically this is for log out.
     */
    public void resettingTimeCard()
    {
        map.clear();
    }


    /**
     * lookup by date is not supported here; always returns null.
     */
    public TimeCardPeriodModel getTimeCardForDate(Date date)
    {
        // Cards added here are never returned by either lookup.
        return null;

    }

    /**
     * always returns an empty array.
     */
    public TimeCardPeriodModel[] getTimeCards()
    {
        return new TimeCardPeriodModel[]{};
    }


    /**
     * Reverses in place; empty or one-element arrays are left as they are, e.g. [1,2,3] becomes
     * [3,2,1].
     */
    private void reverseKeys(Long[] b)
    {
        int left = 0;          // index of leftmost element
        int right = b.length - 1;       // index of rightmost element

        while (left < right)
        {
            // exchange the left and right elements
            Long temp = b[left];
            b[left] = b[right];
            b[right] = temp;

            // move the bounds toward the center
            left++;
            right--;
        }
    }

    public String getDataEntityName()
    {
        return "TimeCardHolderHashTableImpl";
    }

}
