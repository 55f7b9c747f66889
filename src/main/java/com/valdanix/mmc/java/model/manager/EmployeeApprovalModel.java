package com.valdanix.mmc.java.model.manager;

import com.valdanix.mmc.java.model.AbstractModel;
import com.valdanix.mmc.java.model.IModelChangeListener;
import com.valdanix.mmc.java.model.PeriodHelper;

import java.util.Date;
import java.util.Vector;

// Encapsulates a set of Approvals for a single employee
public class EmployeeApprovalModel extends AbstractModel {
    /**
     * Event names passed to fireModelChangeEvent; listeners tell a bulk change, a replacement, an
     * add and a removal apart by these strings.
     */
    public static final String APPROVALS_CHANGE = "APPROVALS_CHANGE";
    public static final String APPROVAL_REPLACE = "APPROVAL_REPLACE";
    public static final String APPROVAL_ADD = "APPROVAL_ADD";
    public static final String APPROVAL_REMOVE = "APPROVAL_REMOVE";
    
    private Vector approvalModelList = new Vector();
    
    private String id;
    private String contextId;
    private String name;
    
    /**
     * Status strings compared against ApprovalModal.getStatus(); the date queries lower-case the
     * status first, the setters compare it as stored.
     */
    private static final String APPROVED = "approved";
    private static final String UNAPPROVED = "unapproved";
    private static final String REJECTED = "rejected";

    /**
     * Static, so these dates are shared by every EmployeeApprovalModel rather than held per
     * employee.
     */
    public static Date startDate;
    public static Date endDate;

    public EmployeeApprovalModel(String id, String name) {
        this.id = id;
        this.name = name;
        approvalModelList = new Vector();
    }
    
    /**
     * Returns the name of the employee
     * @return
     */
    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getContextId() {
        return contextId;
    }
    public void setContextId(String contextId) {
        this.contextId = contextId;
    }
    
    /**
     * Adds an approval to the list of approvals without checking for duplicates
     * @param approval
     */
    public void addApprovalNoCheck (ApprovalModal approval) {
        if (approval != null) {
            approvalModelList.addElement(approval);
        }
    }
    
    /**
     * Adds an approval to the list of approvals.  If an equal approval already
     *  exists, then the old approval will be replaced by the new approval
     * @param approval
     */
    public void addApproval(ApprovalModal approval) {
        if (approval != null) {
            // Equality here is ApprovalModal.equals, so a replacement may be a different instance
            // that merely compares equal.
            ApprovalModal oldApproval = getApproval(approval);
            if (oldApproval != null) {
                approvalModelList.removeElement(oldApproval);
            }

            // The new approval always goes to the end, so a replace also moves the entry to the
            // end of the list.
            approvalModelList.addElement(approval);
            
            // The old approval is sent as the old value only on replace; on add it is null.
            if (oldApproval != null) {
                fireModelChangeEvent(APPROVAL_REPLACE, oldApproval, approval);
            } else {
                fireModelChangeEvent(APPROVAL_ADD, oldApproval, approval);
            }
        }
    }
    
    /**
     * Removes the specified approval from the list
     * @param approval
     */
    public boolean removeApproval (ApprovalModal approval) {
        boolean removed = false;
        
        // Nothing is fired when the approval is not in the list, and the caller gets false.
        if (approval != null && approvalModelList.contains(approval)) {
            approvalModelList.removeElement(approval);
            fireModelChangeEvent(APPROVAL_REMOVE, approval, null);
            removed = true;
        }
        
        return removed;
    }
    
    /**
     * Sets the specified approval modal status to 'approved'
     * @param approval
     */
    public void setApproved(ApprovalModal approval) {
        // Only fires when the status really changes; the event carries the old and new status
        // strings, not the approval itself.
        if (approval != null && approvalModelList.contains(approval)) {
            if (!APPROVED.equals(approval.getStatus())) {
                String oldStatus = approval.getStatus();
                approval.setStatus(APPROVED);
                fireModelChangeEvent(APPROVALS_CHANGE, oldStatus, approval.getStatus());
            }
        }
    }
    
    /**
     * Sets the specified approval modal status to 'unapproved'
     * @param approval
     */
    public void setUnapproved(ApprovalModal approval) {
        if (approval != null && approvalModelList.contains(approval)) {
            if (!UNAPPROVED.equals(approval.getStatus())) {
                String oldStatus = approval.getStatus();
                approval.setStatus(UNAPPROVED);
                fireModelChangeEvent(APPROVALS_CHANGE, oldStatus, approval.getStatus());
            }
        }
    }
        
    /**
     * Removes all of the approvals from the list
     *
     */
    public void clearApprovals() {
        // An already empty list fires no event.
        if (approvalModelList.size() != 0) {
            approvalModelList.removeAllElements();
            fireModelChangeEvent(APPROVALS_CHANGE, null, null);
        }
    }
    
    /**
     * Removes any approvals that fall in the specified period range
     * @param startWeekId
     * @param periodId
     */
    public void clearApprovalsForPeriodRange(int startWeekId, int periodId) {
        boolean shouldEvent = false;

        // Removal happens during the forward walk, so the index must step back after each removal
        // or the following element is skipped.
        for (int i = 0; i < approvalModelList.size(); i++) {
            ApprovalModal approval = (ApprovalModal)approvalModelList.elementAt(i);

            // An approval is dropped if either its start or its end date lies in the range, so one
            // that only overlaps at one edge is removed too.
            if (PeriodHelper.getInstance().dateFallsInPeriodRange(approval.getStartDate(), startWeekId, periodId) ||
                PeriodHelper.getInstance().dateFallsInPeriodRange(approval.getEndDate(), startWeekId, periodId)) {
                approvalModelList.removeElementAt(i);
                // the next element has shifted into index i
                i--;
                shouldEvent = true;
            }
        }

        // A single bulk event is fired however many approvals were removed, and none if nothing
        // matched.
        if (shouldEvent) {
            fireModelChangeEvent(APPROVALS_CHANGE, null, null);
        }
    }

    /**
     * Replaces all approvals with the approvals from the specified EmployeeApprovalModal, and 
     *  merge the list of change listeners with the specified model.  
     *  NOTE: this method should be used only when replacing a model with another model
     *  that starts at the same date and time.  Otherwise, approvals will be dropped
     * @param approvalModel
     */
    public void setApprovalsAndMergeListeners(EmployeeApprovalModel approvalModel) {
        // Clears without firing; the one APPROVALS_CHANGE from the merge covers both steps.
        approvalModelList.removeAllElements();
        mergeApprovalsAndListeners(approvalModel);
    }
    
    /**
     * Merges the approvals from the specified EmployeeApprovalModel.  This method assumes that
     *  the approvals in the model overlap in their date range.  Any conflicts will be resolved
     *  in favor of the respecitve approvals from the incoming approvalModel.  approvalModel used
     *  must have the same employee id as this model.  This model will now contain the union of
     *  the old approvals and the approvals from approvalModel.  All listeners from 
     *  approvalModel will be removed, and added to this model.  
     *  
     * @param approvalModel - model to merge approvals/listeners with
     */
    public void mergeApprovalsAndListeners(EmployeeApprovalModel approvalModel) {
        // Incoming approvals replace equal ones already held and are appended at the end;
        // approvals with no match in the incoming model are kept.
        for (int i = 0; i < approvalModel.approvalModelList.size(); i++) {
            ApprovalModal oldApproval = getApproval((ApprovalModal)approvalModel.approvalModelList.elementAt(i));

            if (oldApproval != null) {
                approvalModelList.removeElement(oldApproval);
            }
            
            approvalModelList.addElement((ApprovalModal)approvalModel.approvalModelList.elementAt(i));
        }

        // Listeners are moved, not copied: after this the incoming model no longer notifies them.
        IModelChangeListener[] incomingModelListeners = approvalModel.getListeners();
        
        for (int i = 0; i < incomingModelListeners.length; i++) {
            addListener(incomingModelListeners[i]);
            approvalModel.removeListener(incomingModelListeners[i]);
        }
        
        // Fires even when the incoming model had no approvals, so listeners taken over above still
        // get one notification.
        fireModelChangeEvent(APPROVALS_CHANGE, null, null);
    }

    public ApprovalModal[] getApprovals() {
        // Returns a new array, so callers can reorder it without touching this model; the
        // ApprovalModal objects themselves are shared.
        ApprovalModal[] retVal = new ApprovalModal[approvalModelList.size()];
        approvalModelList.copyInto(retVal);
    
        return retVal;
    }
    
    /**
     * Returns the live list; changes made through it fire no events.
     */
    public Vector getApprovalModels() {
        return approvalModelList;
    }
    
    public ApprovalModal getApprovalById(String id) {
        ApprovalModal retVal = null;

        for (int i = 0; i < approvalModelList.size(); i++) {
            retVal = (ApprovalModal)approvalModelList.elementAt(i);

            // Throws NullPointerException if an approval in the list has a null id.
            if (retVal.getId().equals(id)) {
                break;
            } else {
                retVal = null;
            }
        }
    
        return retVal;
    }
    
    public ApprovalModal getApproval(ApprovalModal approval) {
        ApprovalModal retVal = null;

        for (int i = 0; i < approvalModelList.size(); i++) {
            retVal = (ApprovalModal)approvalModelList.elementAt(i);

            if (retVal.equals(approval)) {
                break;
            } else {
                retVal = null;
            }
        }
    
        return retVal;
    }
    
    public int getApprovalCount() {
        return approvalModelList.size();    
    }

    /**
     * Checks only that each approval here has an equal one with the same id in the other model;
     * extra approvals in the other model are ignored, so the result is not symmetric. hashCode is
     * not overridden.
     */
    public boolean equals(Object obj) {
        boolean retVal = false;
        
        if (obj instanceof EmployeeApprovalModel) {
            EmployeeApprovalModel model = (EmployeeApprovalModel)obj;
            
            if (this.id == null ? model.id == null : this.id.equals(model.id)) {
                retVal = true;
                
                //  now check approvals individually
                ApprovalModal oldApproval;
                
                for (int i = 0; i < approvalModelList.size(); i++) {
                    oldApproval = (ApprovalModal)approvalModelList.elementAt(i);
                    
                    if (!oldApproval.equals(model.getApprovalById(oldApproval.getId()))) {
                        retVal = false;
                        break;
                    }
                }
            }
        }
        
        return retVal;
    }
    
    /**
     * Returns true if there is a non-rejected approval that falls within the specified
     *  date range and whose status matches the kind being checked.
     * 
     * @param startDate      start date of the range to check for approvals
     * @param endDate        end date of the range to check for approvals
     * @param checkUnapprovedOnly 
     *                      true to look for pending (not approved) approvals,
     *                      false to look for approved approvals
     * @return               approvals found?
     */
    public boolean hasApprovalsBetweenDates(Date startDate, Date endDate, boolean checkUnapprovedOnly) {
        boolean retVal = false;
 
        ApprovalModal approval = null;
        
        for (int i = 0; i < approvalModelList.size(); i++) {
            approval = (ApprovalModal)approvalModelList.elementAt(i);
           
            // Exactly one of the two status checks below skips each approval: approved ones are
            // skipped when looking for pending, and others are skipped when looking for approved.
            if (approval.fallsWithinDate(startDate, endDate)) {
                if (checkUnapprovedOnly && approval.getStatus().toLowerCase().equals(APPROVED)) {
                    continue;
                } if (!checkUnapprovedOnly && !approval.getStatus().toLowerCase().equals(APPROVED)) {
                    continue;
                }
            
                //this approval was not rejected
                if (!approval.getStatus().toLowerCase().equals(REJECTED)) {
                    retVal = true;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Returns a vector of pending approval Ids that fall within the range of startDate and endDate
     * @param startDate start date
     * @param endDate end date
     */
    public Vector getPendingApprovalIdsBetweenDates(Date startDate, Date endDate) {
        Vector retVal = new Vector();
        
        for (int i = 0; i < approvalModelList.size(); i++) {
            ApprovalModal model = (ApprovalModal)approvalModelList.elementAt(i);
            
            //if not rejected or approved....
            if (!model.getStatus().toLowerCase().equals(REJECTED) &&
                !model.getStatus().toLowerCase().equals(APPROVED)) {
                if (model.fallsWithinDate(startDate, endDate)) {
                    retVal.addElement(model.getId());
                }
            }
        }
        
        return retVal;
    }
    
    public Vector getApprovalIds() {
        Vector retVal = new Vector();
        ApprovalModal approval;
        
        for (int i = 0; i < approvalModelList.size(); i++) {
            approval = (ApprovalModal)approvalModelList.elementAt(i);
            retVal.addElement(approval.getId());
        }
        
        return retVal;
    }
}
