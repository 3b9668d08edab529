package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Complaint;

import unnamed.JsonKey;

public class ComplaintResponse extends BaseSuccessResponse {
    /**
     * The plural key complaints fills this single Complaint field.
     */
    @JsonKey("complaints")
    private Complaint complaint;

    public Complaint getComplaint() {
        return complaint;
    }
}
