/*
 * Click action that dismisses the dialog stored in a ModalView; the close button uses it.
 */
package pt.zallavia.android.file.manager.views.components;

import app.ui.click.action.ClickAction;

class ModalDismissListener implements ClickAction {

  final ModalView modal;

  ModalDismissListener(ModalView modal) {
    this.modal = modal;
  }

  @Override
  public void perform() {
    modal.dialog.dismiss();
  }
}
