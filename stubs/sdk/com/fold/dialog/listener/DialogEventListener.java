// Stands in for the com.fold dialog library (not served here): the listener of a dialog's positive
// and negative events; each method does nothing unless overridden. As a button listener it
// reports the positive event.
package com.fold.dialog.listener;

public interface DialogEventListener extends DialogButtonListener {

    default void onPositive() {
    }

    default void onNegative() {
    }

    @Override
    default void onBtnClick() {
        onPositive();
    }
}
