package com.alvavia.ac.ui.dialogs;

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

/**
 * Lists queued uploads in a 10-row table with a Cancel button; the table model wraps uploadItems
 * itself, so items added to that list show up as rows.
 */
public final class FileUploadProgressDialog extends BaseDialog {
    public Button cancelButton;
    public List<FileUploadProgressDialog$UploadItem> uploadItems;
    private Boolean hasPendingUploads;
    public Boolean closeEnabled;

    public FileUploadProgressDialog() {
        super("Uploading Files");
        this.hasPendingUploads = false;
        this.closeEnabled = false;

        this.uploadItems = new ArrayList<FileUploadProgressDialog$UploadItem>();

        // The model is built on the same list instance, so uploadItems must not be replaced with a
        // new list after construction.
        Table table = new Table(new ListTableModel(this.uploadItems));
        table.setVisibleRowCount(10);
        table.setHeaderVisible(false);
        TableColumn c;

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
        // Lays out again once shown so the table and button bar get their final sizes.
        this.relayout();
    }

    /**
     * Sets one item's status, then rescans every item: hasPendingUploads ends true only while some
     * item is still queued, and an item that is uploading does not count as pending.
     */
    public final void setItemStatus(final FileUploadProgressDialog$UploadItem item, final int status, final String message) {
        item.setStatusAndMessage(status, message);

        this.hasPendingUploads = false;
        Boolean hasCancelledItems = false;
        for (final FileUploadProgressDialog$UploadItem i : this.uploadItems) {
            if (i.status == FileUploadProgressDialog$UploadItem.STATUS_QUEUED) {
                this.hasPendingUploads = true;
            }
            else if (i.status == FileUploadProgressDialog$UploadItem.STATUS_UPLOAD_FAILED) {
                hasCancelledItems = true;
            }
        }

    }

    // Colors the status cell by upload result before painting it
    public static void renderStatusCell(final FileUploadProgressDialog dialog, final CellWidget cell, final int status,
            final PaintContext context) {
        if (status == FileUploadProgressDialog$UploadItem.STATUS_UPLOAD_FAILED) {
            cell.setBackgroundColor(Colors.fromRgb(16573925));
        }
        else if (status == FileUploadProgressDialog$UploadItem.STATUS_UPLOAD_SUCCESSFUL) {
            cell.setBackgroundColor(Colors.fromRgb(15072490));
        }
        cell.paint(context);
    }

    /**
     * Returns the value it was given so the call can be used inside an expression.
     */
    public static Boolean setCloseEnabled(final FileUploadProgressDialog dialog, final Boolean closeEnabled) {
        dialog.closeEnabled = closeEnabled;
        return closeEnabled;
    }

    public static Boolean getHasPendingUploads(final FileUploadProgressDialog dialog) {
        return dialog.hasPendingUploads;
    }

}
