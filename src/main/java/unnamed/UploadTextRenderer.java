package unnamed;

import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;
import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog.UploadItem;

/**
 * Paints a cell of an upload row as text, coloured by the row's upload result.
 */
public class UploadTextRenderer extends CellWidget {
	private final FileUploadProgressDialog dialog;

	public UploadTextRenderer(FileUploadProgressDialog dialog, byte unused) {
		this.dialog = dialog;
	}

	@Override
	public void render(PaintContext context) {
		// Cleared on every render, so no earlier background carries over to this cell.
		setBackgroundColor(null);
		FileUploadProgressDialog.renderStatusCell(dialog, this,
				UploadItem.getStatus((UploadItem) context.row), context);
	}
}
