/*
 * Builds and refreshes the rows for multi labour punch. For each labour group the model supplies,
 * it inflates a tappable row and resets that group's selection to the first option. It then wires
 * a picker that writes the chosen index back to the model under the group's description, and
 * separates rows with dividers. The activity passed in must also be an Android Activity, since it
 * is cast to Context and Activity for resources, inflation and collection refresh. refreshMLPView
 * must run before refreshLaboursSection or the mode 400 path of showPreviouslySelected can use the
 * rows and inflater it sets up.
 */
package com.valdanix.mmc.ui.punch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.ui.r7.OnFakeSpinnerItemSelected;
import com.valdanix.mmc.ui.r7.UtilsR7;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class handles the R7 style multi labour punch spinners.
 */
public class MLPViewMediator {

    public static String READ_ONLY = "Read Only";
    private static final String TAG = "MLPViewMediator";
    /**
     * Rows made by the latest refreshMLPView call; each call replaces the set, and it stays null
     * until the first one, which refreshLaboursSection checks.
     */
    private Set<LabourSpinner> labourGroupViewsCreated;
    /**
     * Taken from the activity only in refreshMLPView, so the mode 400 path of
     * showPreviouslySelected relies on that having run first.
     */
    private LayoutInflater li;
    private Resources res;
    private IMLPModel model;
    private IMLPActivity act;

    /**
     * act is cast to Context here and to Activity later, so an object implementing only
     * IMLPActivity fails with ClassCastException.
     */
    public MLPViewMediator(IMLPActivity act, IMLPModel model) {
        this.act = act;
        res = ((Context) act).getResources();
        this.model = model;
    }

    /**
     * When the feature is available, shows the section and asks the model to reload its
     * collections; otherwise hides it without loading anything.
     */
    public void initMLPView(final View laboursSection) {
        if (model.isMLPFeatureAvailable()) {
            enableLabours(true, laboursSection);
            initMLP();
        } else {
            enableLabours(false, laboursSection);
        }
    }

    private void initMLP() {
        model.refreshCollections((Activity) act);
    }

    public void enableLabours(boolean visible, View laboursSection) {
        if (visible) {
            laboursSection.setVisibility(View.VISIBLE);
        } else {
            laboursSection.setVisibility(View.GONE);
        }
    }


    /**
     * Draw labour spinners
     */
    public void refreshMLPView(ViewGroup laboursSection, int punchMode) {
        int labourGroupCount = model.getLabourCount();

        // An empty model hides the section, but the code below still runs, so old rows are still
        // cleared.
        if (labourGroupCount == 0) {
            laboursSection.setVisibility(View.GONE);
        } else {
            laboursSection.setVisibility(View.VISIBLE);
        }

        Activity currentActivity = (Activity) act;
        li = currentActivity.getLayoutInflater();

        labourGroupViewsCreated = new HashSet<LabourSpinner>();

        Iterator<MultiLabourOptionList> it = model.getLaboursIterator();
        // Cleared before the null check so rows from an earlier call never linger, even when the
        // model returns no iterator.
        laboursSection.removeAllViews();
        if (it == null) {
            Log.d(TAG, "There are no labours available.");
        } else {
            while (it.hasNext()) {
                MultiLabourOptionList mlol = it.next();
                String label = mlol.description;

                MultiLabourOption[] mloData = mlol.getOptions();
                List data = Arrays.asList(mloData);

                // Draw "pseudo-spinners" for labours. There is one label for
                // each pseudo-spinner.
                View fakeSpinner = li.inflate(R.layout.list_item_spinner_r7, null);
                fakeSpinner.setId(R.layout.list_item_spinner_r7);
                fakeSpinner.setPadding(0, 10, 0, 10);

                // Each redraw resets this group's choice to its first option, keyed by
                // description, before the row text is filled from the model.
                model.setSelectedLaboursIndexes(label, 0);

                // Every fake spinner keeps its label and the list of options
                LabourSpinner ls = new LabourSpinner(fakeSpinner, label, data);
                refreshSpinner(ls);

                labourGroupViewsCreated.add(ls);

                laboursSection.addView(fakeSpinner);
                if (FeatureConfig.getFeatureConfig().isInforBuild()) {
                    // In this build a choice is stored and the punch is carried out at once
                    // through the activity.
                    UtilsR7.setOnClickFakeSpinnerListener(fakeSpinner,
                            model.getLabourNamesAsStrings(mlol.description), mlol.description,
                            new OnFakeSpinnerItemSelected() {
                                @Override
                                public void onFakeSpinnerItemSelected(int selectedIndex,
                                                                      String description) {
                                    model.setSelectedLaboursIndexes(description, selectedIndex);
                                    act.doPunchWithType();
                                }

                                @Override
                                public int getSelectedIndex(String key) {
                                    return model.getSelectedLaboursIndexes(key);
                                }
                            });
                } else {
                    // Here a choice is only stored; this callback does not update the row text or
                    // punch.
                    UtilsR7.setOnClickFakeSpinnerListener(fakeSpinner,
                            model.getLabourNamesAsStrings(mlol.description), mlol.description,
                            new OnFakeSpinnerItemSelected() {
                                @Override
                                public void onFakeSpinnerItemSelected(int selectedIndex,
                                                                      String description) {
                                    model.setSelectedLaboursIndexes(description, selectedIndex);
                                }

                                @Override
                                public int getSelectedIndex(String key) {
                                    return model.getSelectedLaboursIndexes(key);
                                }
                            });
                }

                // Comes after the picker is wired so that any click listener set there is removed;
                // the row still shows its value but the arrow is hidden.
                if (punchMode == 400) {
                    // Labours are shown but their selection is disabled
                    fakeSpinner.setOnClickListener(null);
                    fakeSpinner.findViewById(R.id.drop_down_indicator).setVisibility(View.GONE);
                }

                // Dividers go only between rows, so three groups give two dividers.
                if (it.hasNext()) {
                    View divider = li.inflate(R.layout.style_r7_list_divider, null);
                    divider.setPadding(0, 10, 0, 10);
                    laboursSection.addView(divider);
                }
            }
        }
    }

    /**
     * Fills one row. In the Infor build it shows a "change" prompt with the label and hides the
     * name; otherwise it shows the model's selected job text for that label, with the label as the
     * name.
     */
    public void refreshSpinner(LabourSpinner ls) {
        TextView value = (TextView) (ls.fakeSpinner.findViewById(R.id.listItemValue));
        TextView name = (TextView) (ls.fakeSpinner.findViewById(R.id.listItemName));
        String displayLabel = ls.label;

        if (FeatureConfig.getFeatureConfig().isInforBuild()) {
            String changeText = res.getString(R.string.change);
            value.setText(changeText + " " + ls.label);
            name.setVisibility(View.GONE);
        } else {
            value.setText(model.getSelectedJobString(ls.label));
            name.setText(displayLabel);
        }
    }

    /**
     * Re-renders the rows from the last refreshMLPView with the model's current selections, and
     * does nothing before the first such call.
     */
    public void refreshLaboursSection() {
        if (labourGroupViewsCreated != null) {
            for (Iterator<LabourSpinner> it = labourGroupViewsCreated.iterator(); it.hasNext(); ) {
                LabourSpinner ls = it.next();
                refreshSpinner(ls);
            }
        }
    }


    /**
     * Shows labours that were already chosen. Mode 400 rebuilds the section as plain rows, while
     * other modes write into the rows already present.
     */
    public void showPreviouslySelected(ViewGroup laboursSection, MultiLabourOption[] existingLabours, int mode) {
        laboursSection.setVisibility(View.VISIBLE);

        if (mode == 400) {
            // Add labour rows at runtime
            laboursSection.removeAllViews();
            // Each labour gives a row with its name as value and its description as label,
            // followed by a divider unless it is the last; three labours give three rows and two
            // dividers.
            for (int i = 0; i < existingLabours.length; i++) {
                MultiLabourOption option = existingLabours[i];
                View v = li.inflate(R.layout.line_item_r7, null);
                TextView value = (TextView) v.findViewById(R.id.listItemValue);
                value.setText(option.name);
                TextView name = (TextView) v.findViewById(R.id.listItemName);
                name.setText(option.description);
                laboursSection.addView(v);

                if (!(i == existingLabours.length - 1)) {
                    v = li.inflate(R.layout.style_r7_list_divider, null);
                    laboursSection.addView(v);
                }
            }
        } else {
            // Fill the existing rows, starting from the second labour
            int laborIndex = 1;
            int childCount = laboursSection.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = laboursSection.getChildAt(i);
                TextView listItemValue = (TextView) v.findViewById(R.id.listItemValue);

                // Children without a listItemValue view are skipped and do not use up a labour.
                if (listItemValue != null) {
                    if (laborIndex < existingLabours.length) {
                        // Add name
                        MultiLabourOption option = existingLabours[laborIndex++];
                        listItemValue.setText(option.name);
                    } else {
                        // Add none
                        String noneTxt = res.getString(R.string.none);
                        listItemValue.setText(noneTxt);
                    }
                }
            }
        }
    }

    /**
     * Ties a row view to its group description, which is the key used for the model's selection
     * and job text.
     */
    class LabourSpinner {

        private View fakeSpinner;
        private String label;
        private List data;

        public LabourSpinner(View fakeSpinner, String label, List data) {
            super();
            this.fakeSpinner = fakeSpinner;
            this.label = label;
            this.data = data;
        }
    }
}
