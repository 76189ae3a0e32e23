package com.prinevia.cleanexpert.main.manager;

/**
 * Constant order fixes ordinal(); reordering changes any ordinal stored or compared elsewhere.
 */
public enum ScanState {
    UNKNOWN, SCAN_BEGIN, SCAN_FINISH, SCAN_CANCEL, SCAN_FAIL, SCANING;
}
