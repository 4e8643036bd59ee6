/*
 * Callbacks for the right, left and close buttons of WidgetHelper.showDialog.
 */
package ir.elnonor.pishkhan.widget;

public interface DialogButtonsClickListener {
    void onRightButtonClick();

    void onLeftButtonClick();

    void onCloseButtonClick();
}
