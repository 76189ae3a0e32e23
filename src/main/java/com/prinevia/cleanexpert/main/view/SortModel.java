/*
 * Plain holder for one app entry in the sorted list: display title, section label and package
 * name, each null until set.
 */
package com.prinevia.cleanexpert.main.view;

/*
 * entity for sorting using
 */
public class SortModel {

    private String title;
    /**
     * Used for grouping and ordering; SortAdapter reads its first character, so it must not be
     * empty.
     */
    private String section;
    private String packageName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
