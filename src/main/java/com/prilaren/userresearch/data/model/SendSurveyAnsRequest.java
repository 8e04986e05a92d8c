package com.prilaren.userresearch.data.model;

/**
 * The answers sent for a survey: survey and category ids, region and locale, device model and
 * OS version.
 */
public class SendSurveyAnsRequest {
    /**
     * All ids are strings here, unlike the int ids in SurveyOpenedTimesRequest.
     */
    public String sid;
    public String cid;
    public String rc;
    public String lc;
    public String device;
    public String osVer;
}
