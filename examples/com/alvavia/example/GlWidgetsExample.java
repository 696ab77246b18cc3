/*
 * Shows two widgets in one window: an expression editor that holds a fixed condition, and an
 * upload progress dialog listing five files in mixed states. Every three seconds a repeating timer
 * marks one pending file uploaded, and it enables closing the dialog once nothing is pending. The
 * widgets are built inside invokeAndWait, and both Swing timers fire on the event thread.
 */
package com.alvavia.example;

import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;
import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog.UploadItem;
import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.OrExpression;
import com.alvavia.lib.expressions.ParensExpression;
import com.alvavia.lib.expressions.PropValueExpression;

import java.awt.EventQueue;

import javax.swing.Timer;

import unnamed.Constraints;
import unnamed.ExpressionEditor;
import unnamed.UIWindow;

/** Opens a GL window with an expression editor and an upload progress dialog; an argument N closes it after N seconds. */
public class GlWidgetsExample {

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			// A non-numeric argument throws here before any window opens. When the timer fires, it
			// ends the whole process.
			new Timer(Integer.parseInt(args[0]) * 1000, e -> System.exit(0)).start();
		}
		UIWindow window = new UIWindow();
		EventQueue.invokeAndWait(() -> {
			window.open("GL widgets", 800, 560);
			ExpressionEditor editor = new ExpressionEditor();
			Constraints c = window.root.addConstrained(editor);
			c.weightX = 1;
			c.anchor = 1;
			// The expression is set before initialize runs.
			editor.setExpression(sample());
			editor.initialize();

			FileUploadProgressDialog dialog = new FileUploadProgressDialog();
			String[] files = { "firmware-6.1.bin", "firmware-6.2.bin", "site-a.cfg", "site-b.cfg", "notes.txt" };
			for (int i = 0; i < files.length; i++) {
				// Items are numbered from 1 in list order.
				dialog.uploadItems.add(new UploadItem(dialog, files[i], i + 1));
			}
			dialog.setItemStatus(dialog.uploadItems.get(0), UploadItem.STATUS_UPLOAD_SUCCESSFUL, "Uploaded");
			dialog.setItemStatus(dialog.uploadItems.get(1), UploadItem.STATUS_UPLOAD_FAILED, "Failed: no space left");
			dialog.setItemStatus(dialog.uploadItems.get(2), UploadItem.STATUS_UPLOADING, "Uploading...");
			dialog.show(window);
			new Timer(3000, e -> {
				for (UploadItem item : dialog.uploadItems) {
					// Relies on pending statuses comparing below STATUS_UPLOAD_SUCCESSFUL. The
					// break limits each tick to at most one file.
					if (UploadItem.getStatus(item) < UploadItem.STATUS_UPLOAD_SUCCESSFUL) {
						dialog.setItemStatus(item, UploadItem.STATUS_UPLOAD_SUCCESSFUL, "Uploaded");
						break;
					}
				}
				// Recomputed on every tick, so closing is enabled at the first tick that leaves no
				// upload pending.
				FileUploadProgressDialog.setCloseEnabled(dialog, !FileUploadProgressDialog.getHasPendingUploads(dialog));
				window.refresh();
			}).start();
		});
	}

	/** a = 5 AND (b &gt; 2 OR c = x) */
	public static AndExpression sample() {
		OrExpression or = new OrExpression();
		or.lhs = new PropValueExpression("b", ">", "2");
		or.rhs = new PropValueExpression("c", "=", "x");
		ParensExpression parens = new ParensExpression();
		parens.enclosedExpression = or;
		AndExpression and = new AndExpression();
		and.lhs = new PropValueExpression("a", "=", "5");
		// Wrapping the OR in a ParensExpression makes it one unit as the AND's right operand.
		and.rhs = parens;
		return and;
	}
}
