package unnamed;

import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;

/**
 * The upload dialog's Cancel button: closes the dialog once closing is enabled.
 */
public class CancelAction implements ClickListener {
	private final FileUploadProgressDialog dialog;

	public CancelAction(FileUploadProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void clicked(ClickEvent event) {
		// A click while closing is disabled is dropped and nothing closes the dialog later.
		if (dialog.closeEnabled) {
			dialog.close();
		}
	}
}
