/*
 * Holds one record parsed from JSON, where each SerializedName string maps a key to a field, with
 * plain getters and setters and no checks. ActDtTm and ExpDtTm are kept as int but read back as
 * long, and CrSch holds a list of integers.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to hold response data of type {@link KSAllegionLockTour}.
 **/
public class KSAllegionLockTour {

    //region Model Class Fields

    @SerializedName("ActDtTm")
    private int ActDtTm;

    @SerializedName("AdaEn")
    private String AdaEn;

    @SerializedName("CrSch")
    private List<Integer> CrSch;

    @SerializedName("ExpDtTm")
    private int ExpDtTm;

    @SerializedName("Fnctn")
    private String Fnctn;

    @SerializedName("PrCrTyp")
    private String PrCrTyp;

    @SerializedName("PrimeCr")
    private String PrimeCr;

    @SerializedName("ScndCr")
    private String ScndCr;

    @SerializedName("ScndCrTyp")
    private String ScndCrTyp;

    @SerializedName("UsrID")
    private int UsrID;

    //endregion Model Class Fields

    //region Public Methods

    //region Getters

    public long getActDtTm() {
        // The int field is widened to long on return, so a stored 1700000000 comes back as
        // 1700000000L; the JSON value must still fit in int range, since the field itself is int.
        return ActDtTm;
    }

    public String getAdaEn() {
        return AdaEn;
    }

    public List<Integer> getCrSch() {
        // Returns the stored list itself, so edits by the caller change this object; it is null
        // when the CrSch key is absent from the JSON.
        return CrSch;
    }

    public long getExpDtTm() {
        return ExpDtTm;
    }

    public String getFnctn() {
        return Fnctn;
    }

    public String getPrCrTyp() {
        return PrCrTyp;
    }

    public String getPrimeCr() {
        return PrimeCr;
    }

    public String getScndCr() {
        return ScndCr;
    }

    public String getScndCrTyp() {
        return ScndCrTyp;
    }

    public int getUsrID() {
        // An absent UsrID key leaves the default 0, which cannot be told apart from an explicit 0.
        return UsrID;
    }

    //endregion Getters

    //region Setters

    public void setActDtTm(int actDtTm) {
        ActDtTm = actDtTm;
    }

    public void setAdaEn(String adaEn) {
        AdaEn = adaEn;
    }

    public void setCrSch(List<Integer> crSch) {
        CrSch = crSch;
    }

    public void setExpDtTm(int expDtTm) {
        ExpDtTm = expDtTm;
    }

    public void setFnctn(String fnctn) {
        Fnctn = fnctn;
    }

    public void setPrCrTyp(String prCrTyp) {
        PrCrTyp = prCrTyp;
    }

    public void setPrimeCr(String primeCr) {
        PrimeCr = primeCr;
    }

    public void setScndCr(String scndCr) {
        ScndCr = scndCr;
    }

    public void setScndCrTyp(String scndCrTyp) {
        ScndCrTyp = scndCrTyp;
    }

    public void setUsrID(int usrID) {
        UsrID = usrID;
    }

    //endregion Setters

    //endregion Public Methods

}
