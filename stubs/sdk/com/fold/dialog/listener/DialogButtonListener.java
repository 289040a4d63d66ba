// Stands in for the com.fold dialog library (not served here): the click callback of a dialog
// button (as OnBtnClickL in the FlycoDialog library).
package com.fold.dialog.listener;

public interface DialogButtonListener {

    void onBtnClick();
}
