package unnamed;

import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;
import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog.UploadItem;

/**
 * Paints the status cell of an upload row: the item's message, coloured by its upload result.
 */
public class UploadStatusRenderer extends UploadTextRenderer {

	public UploadStatusRenderer(FileUploadProgressDialog dialog, byte unused) {
		super(dialog, unused);
	}

	@Override
	public void render(PaintContext context) {
		// Shows the item's message in place of the cell's value; the superclass still colours it
		// by status.
		context.value = UploadItem.getMessage((UploadItem) context.row);
		super.render(context);
	}
}
