/*
 * Holds a job as an id plus display text, with toString returning the text so the job can be shown
 * directly in a list; NoTransferJob is a shared instance with a null id and translated "None"
 * text.
 */
package com.valdanix.mmc.java.model.employee;

import com.belberen.i18n.I18n;

public class JobModel {

    public static final JobModel NoTransferJob = new JobModel(null, I18n.translate("None"));
    public String jobDetail;
    public String id;

    public JobModel(String id, String jobDetail) {
        this.id = id;
        this.jobDetail = jobDetail;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return jobDetail;
    }

    public boolean equals(Object o) {
        if (!(o instanceof JobModel)) {
            return false;
        }
        return equals((JobModel) o);
    }

    public boolean equals(JobModel other) {
        // Two null ids count as equal, so any job with a null id equals NoTransferJob, and a null
        // id never equals a non-null one; a null argument here throws NullPointerException, while
        // equals(Object) returns false for null.
        return (id == null && other.id == null) ? true
                : ((id == null) ? false : id.equals(other.id));
    }
}
