package com.selralin.tanyanmerchants.module.I;

/**
 * Told by a dish-picker page each time a dish is checked or unchecked; price in fen.
 */
public interface SelectedCombinnationfListiner {
    void onSelectedCombinnationfListiner(boolean isSelected, String selectedId, int price);
}
