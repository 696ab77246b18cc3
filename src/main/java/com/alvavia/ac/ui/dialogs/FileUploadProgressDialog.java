/*
 * Shows a dialog with one table row per UploadItem (number, file name and status message) and a
 * Cancel button. The table is built over the same uploadItems list that callers fill, and each
 * column asks an item for the property named by its column key. Callers report progress through
 * setItemStatus, which updates one item and then rescans all items to work out whether any is
 * still queued. renderStatusCell colors the status cell from the item's status before painting it.
 */
package com.alvavia.ac.ui.dialogs;

import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.Button;
import unnamed.ButtonBar;
import unnamed.CancelAction;
import unnamed.CellWidget;
import unnamed.Colors;
import unnamed.LayoutData;
import unnamed.ListTableModel;
import unnamed.PaintContext;
import unnamed.Table;
import unnamed.TableColumn;
import unnamed.UploadStatusRenderer;
import unnamed.UploadTextRenderer;

public final class FileUploadProgressDialog extends BaseDialog {
    public Button cancelButton;
    public List<UploadItem> uploadItems;
    private Boolean hasPendingUploads;
    public Boolean closeEnabled;

    public FileUploadProgressDialog() {
        super("Uploading Files");
        this.hasPendingUploads = false;
        this.closeEnabled = false;

        this.uploadItems = new ArrayList<UploadItem>();

        // The model is given uploadItems itself, the same list that setItemStatus scans, not a
        // copy made here.
        Table table = new Table(new ListTableModel(this.uploadItems));
        table.setVisibleRowCount(10);
        table.setHeaderVisible(false);
        TableColumn c;

        // Column keys "index", "fileName" and "message" must match the names that
        // UploadItem.getProperty answers to, because any other key gets null.
        c = table.addColumn(new TableColumn("index", "No.", 30));
        c.renderer = new UploadTextRenderer(this, (byte) 0);

        c = table.addColumn(new TableColumn("fileName", "File Name", 300));
        c.renderer = new UploadTextRenderer(this, (byte) 0);

        c = table.addColumn(new TableColumn("message", "Upload Status", 288));
        c.renderer = new UploadStatusRenderer(this, (byte) 0);

        LayoutData tableHolder = this.addContent(table);
        tableHolder.horizontalAlignment = 3;
        tableHolder.verticalAlignment = 3;

        ButtonBar buttonRow = new ButtonBar();
        this.cancelButton = new Button("Cancel", new CancelAction(this));
        this.cancelButton.setWidth(70);
        buttonRow.add(this.cancelButton);

        LayoutData buttonHolder = this.addContent(buttonRow);
        buttonHolder.horizontalAlignment = 1;
        buttonHolder.verticalAlignment = 1;
        buttonHolder.grabExcessSpace = true;
    }

    @Override
    protected final void onShow() {
        super.onShow();
        this.relayout();
    }

    /**
     * Stores the new status and message on the item, then walks the whole list. hasPendingUploads
     * ends true only if some item is still STATUS_QUEUED, so items that are uploading do not
     * count, and an empty list leaves it false. For example, statuses [2, 0, 3] give true and [2,
     * 1, 3] give false.
     */
    public final void setItemStatus(final UploadItem item, final int status, final String message) {
        item.setStatusAndMessage(status, message);

        this.hasPendingUploads = false;
        Boolean hasCancelledItems = false;
        for (final UploadItem i : this.uploadItems) {
            if (i.status == UploadItem.STATUS_QUEUED) {
                this.hasPendingUploads = true;
            }
            else if (i.status == UploadItem.STATUS_UPLOAD_FAILED) {
                hasCancelledItems = true;
            }
        }

    }

    // Colors the status cell by upload result before painting it
    public static void renderStatusCell(final FileUploadProgressDialog dialog, final CellWidget cell, final int status,
            final PaintContext context) {
        // Failed and successful uploads each get their own background color. Queued and uploading
        // cells keep their current color, and every cell is painted either way.
        if (status == UploadItem.STATUS_UPLOAD_FAILED) {
            cell.setBackgroundColor(Colors.fromRgb(16573925));
        }
        else if (status == UploadItem.STATUS_UPLOAD_SUCCESSFUL) {
            cell.setBackgroundColor(Colors.fromRgb(15072490));
        }
        cell.paint(context);
    }

    /**
     * Stores the flag on the given dialog and returns the value that was passed in.
     */
    public static Boolean setCloseEnabled(final FileUploadProgressDialog dialog, final Boolean closeEnabled) {
        dialog.closeEnabled = closeEnabled;
        return closeEnabled;
    }

    public static Boolean getHasPendingUploads(final FileUploadProgressDialog dialog) {
        return dialog.hasPendingUploads;
    }

    /**
     * One row of the upload table. getProperty maps the column keys to its fields, and status
     * holds one of the STATUS_ constants.
     */
    public static class UploadItem extends Node {
        final FileUploadProgressDialog dialog;

        public UploadItem(final FileUploadProgressDialog dialog) {
            super();
            this.dialog = dialog;
        }

        /**
         * A new item starts as STATUS_QUEUED with the message "Queued", so the next scan in
         * setItemStatus counts it as pending.
         */
        public UploadItem(final FileUploadProgressDialog dialog, final String fileName, final int idx) {
            super();
            this.dialog = dialog;
            this.fileName = fileName;
            this.index = idx;
            this.setStatusAndMessage(UploadItem.STATUS_QUEUED, "Queued");
        }

        public final static int STATUS_QUEUED = 0;
        public final static int STATUS_UPLOADING = 1;
        public final static int STATUS_UPLOAD_SUCCESSFUL = 2;
        public final static int STATUS_UPLOAD_FAILED = 3;
        private int index;
        private String fileName;
        private String message;
        /**
         * Package-private, so the enclosing dialog reads it directly while scanning. In this code
         * it is assigned only through setStatusAndMessage, together with message.
         */
        int status;

        @Override
        public Object getProperty(final String name) {
            if (name.equals("index")) {
                return this.index;
            }
            if (name.equals("fileName")) {
                return this.fileName;
            }
            if (name.equals("message")) {
                return this.message;
            }
            return null;
        }

        public final void setStatusAndMessage(final int status, final String message) {
            this.status = status;
            this.message = message;
        }

        public static int getStatus(final UploadItem item) {
            return item.status;
        }

        public static String getMessage(final UploadItem item) {
            return item.message;
        }
    }
}
