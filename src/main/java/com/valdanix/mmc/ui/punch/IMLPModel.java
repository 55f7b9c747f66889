/*
 * Contract for the labour data behind the multi labour punch rows. Groups are exposed as a count
 * and an iterator of option lists. Each group's chosen option index, option names and selected job
 * text are read and written by a string key, which the row code passes as the group description.
 */
package com.valdanix.mmc.ui.punch;

import android.app.Activity;

import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;

import java.util.Iterator;
import java.util.Vector;

public interface IMLPModel {

    MultiLabourOption getSelectedLabour(int index, String key);

    EmployeesModel getEmployeeModel();

    boolean isMLPFeatureAvailable();

    int getSelectedLaboursIndexes(String key);

    void setSelectedLaboursIndexes(String key, int position);

    int getLabourCount();

    String[] getLabourNamesAsStrings(String key);

    Vector<MultiLabourOptionList> getAllLaboursLists();

    Iterator<MultiLabourOptionList> getLaboursIterator();

    String getSelectedJobString(String key);

    void refreshCollections(Activity activity);

    void setEmployeeModel(String empNumber, String fileExtension);

    void setSelectedOption(MultiLabourOption selectedLabourOpt);
}
