/*
 * Selects the subject and intro wording that ShareChooser.sendFeedback puts in the email.
 */
package com.prinevia.cleanexpert.main.view;

public enum FeedbackType {
    NORMAL, LAB, AR
}
