/*
 * Two callbacks that a listener implements, one for loading and one for dismissal.
 */
package com.obrifen.numberslearning.dialog;

public interface AllowNotificationDialogListener {
    void onLoadAction();
    void onDismissAction();
}
