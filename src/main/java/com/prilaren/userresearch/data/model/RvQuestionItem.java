package com.prilaren.userresearch.data.model;

/**
 * A question row of the survey list.
 */
public class RvQuestionItem {
}
