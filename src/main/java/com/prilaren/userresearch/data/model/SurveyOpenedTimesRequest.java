package com.prilaren.userresearch.data.model;

/**
 * Reports that a survey (sid) of a category (cid) was opened.
 */
public class SurveyOpenedTimesRequest {
    /**
     * The ids are ints here, while SendSurveyAnsRequest sends them as strings.
     */
    public int sid;
    public int cid;
}
