package com.valdanix.mmc.java.model.timecard;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;

import java.util.Date;

/**
 * Holds the time card period models for a user.
 * provide function to get the time cards as an array.
 * provide log out to blank the model.
 */
public interface ITimeCardHolder extends IDataEntity
{
    /**
     * Adds a time card model; each implementation decides whether it replaces an existing one, and
     * some ignore null.
     */
    public abstract void addTimeCard(TimeCardPeriodModel tcpm);

    /**
     * reset the time card model data. typically this is for log out.
     */
    public abstract void resettingTimeCard();

    /**
     * get the time card model whose period contains the given date.
     */
    public abstract TimeCardPeriodModel getTimeCardForDate(Date date);

    /**
     * get all the time card models.
     */
    public abstract TimeCardPeriodModel[] getTimeCards();

}
