/*
 * Holds a dialog button's label and its click listener; the label can be replaced later, while the
 * listener is fixed at construction.
 */
package il.co.calrivia.ui;

import android.content.DialogInterface;

public class DialogButton {

	private DialogInterface.OnClickListener listener;
	private String label;

	public DialogButton(String label, DialogInterface.OnClickListener listener) {
		this.listener = listener;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public DialogInterface.OnClickListener getListener() {
		return listener;
	}
}
