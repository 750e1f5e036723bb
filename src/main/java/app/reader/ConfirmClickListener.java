/*
 * Dialog button listener that forwards every click, whatever button index arrives, to the owning
 * ExitDialogController's onConfirm.
 */
package app.reader;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final ExitDialogController owner;

	ConfirmClickListener(ExitDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.onConfirm();
	}
}
