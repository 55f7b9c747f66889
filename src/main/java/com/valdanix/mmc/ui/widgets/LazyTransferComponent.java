/*
 * A row showing a name and the selected value that opens a single-choice dialog when tapped. The
 * choices are loaded lazily: the first tap calls the subclass's loadModels, and later taps reuse
 * the stored array. A subclass calls initialize to enable tapping and setModels when data arrive.
 * getComponentName runs during construction, before any subclass field is set, so it must not
 * depend on those fields.
 */
package com.valdanix.mmc.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;

public abstract class LazyTransferComponent<T> extends RelativeLayout {

    /**
     * Null until a choice is made or set, and the row shows the none text while it is null.
     */
    private T selectedItem;
    /**
     * Null until the first setModels; it decides between loading and reusing on each tap.
     */
    private T[] models;

    public LazyTransferComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LazyTransferComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LazyTransferComponent(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.work_rule_component, this);
        ((TextView) findViewById(R.id.listItemValue)).setText(getResources().getString(R.string.none));
        ((TextView) findViewById(R.id.listItemName)).setText(getComponentName());
    }

    protected void initialize() {
        findViewById(R.id.jobsFakeSpinner).setOnClickListener(new OnClickListener() {

            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                if (models == null) {
                    loadModels();
                } else {
                    setModels(models);
                }
            }
        });
    }

    /**
     * Stores the array for later taps and labels each choice with toString. Choosing an item sets
     * it as selected and closes the dialog.
     */
    protected void setModels(T[] models) {
        this.models = models;
        String[] modelNames = new String[models.length];
        for (int i = 0; i < models.length; i++) {
            modelNames[i] = models[i].toString();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setSingleChoiceItems(modelNames, findSelectedItemIndex(models), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setSelectedItem(models[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Matches by reference, not equals. With nothing selected it returns 0, so the first item is
     * checked. If the selected item is the third entry, it returns 2. If the selected item is not
     * in the array, it returns -1, which leaves no item checked.
     */
    private int findSelectedItemIndex(T[] models) {
        T selectedModel = getSelectedItem();
        if (selectedModel != null) {
            for (int i = 0; i < models.length; i++) {
                if (selectedModel == models[i]) {
                    return i;
                }
            }
            return -1;
        }
        return 0;

    }

    /**
     * A null model resets the value text to the none string.
     */
    public void setSelectedItem(T model) {
        this.selectedItem = model;

        if (model == null) {
            ((TextView) findViewById(R.id.listItemValue)).setText(getResources().getString(R.string.none));
        } else {
            ((TextView) findViewById(R.id.listItemValue)).setText(model.toString());
        }
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    /**
     * Removes the tap handler and hides the drop-down indicator; the current value stays visible.
     */
    public void setReadOnly() {
        findViewById(R.id.jobsFakeSpinner).setOnClickListener(null);
        findViewById(R.id.jobsFakeSpinner).findViewById(R.id.drop_down_indicator).setVisibility(GONE);
    }

    protected abstract void loadModels();

    protected abstract String getComponentName();
}
