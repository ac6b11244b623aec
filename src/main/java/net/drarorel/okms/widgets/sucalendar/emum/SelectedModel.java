package net.drarorel.okms.widgets.sucalendar.emum;

/**
 * How dates get selected. SINGLE_SELECTED: one date is selected, and turning the page selects the
 * matching date of the new page.
 */
public enum SelectedModel {
    SINGLE_SELECTED
}
