/*
 * Success payload holding a single complaint.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Complaint;

import com.google.gson.annotations.SerializedName;

public class ComplaintResponse extends BaseSuccessResponse {
    /**
     * The JSON key is the plural complaints, but it maps to one Complaint object.
     */
    @SerializedName("complaints")
    private Complaint complaint;

    public Complaint getComplaint() {
        return complaint;
    }
}
