package com.alvavia.ac.ui.dialogs;

import com.alvavia.lib.tree.Node;

/**
 * One table row; getProperty serves the column keys index, fileName and message that the dialog's
 * columns ask for.
 */
public class FileUploadProgressDialog$UploadItem extends Node {
    final FileUploadProgressDialog dialog;

    public FileUploadProgressDialog$UploadItem(final FileUploadProgressDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * New items start as queued, which makes them count as pending in the dialog.
     */
    public FileUploadProgressDialog$UploadItem(final FileUploadProgressDialog dialog, final String fileName, final int idx) {
        super();
        this.dialog = dialog;
        this.fileName = fileName;
        this.index = idx;
        this.setStatusAndMessage(FileUploadProgressDialog$UploadItem.STATUS_QUEUED, "Queued");
    }

    /**
     * Status codes that the dialog compares against; the dialog's pending and coloring logic
     * depends on these values.
     */
    public final static int STATUS_QUEUED = 0;
    public final static int STATUS_UPLOADING = 1;
    public final static int STATUS_UPLOAD_SUCCESSFUL = 2;
    public final static int STATUS_UPLOAD_FAILED = 3;
    private int index;
    private String fileName;
    private String message;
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
        // Any other column key gives null, so the cell shows nothing.
        return null;
    }

    public final void setStatusAndMessage(final int status, final String message) {
        this.status = status;
        this.message = message;
    }

    public static int getStatus(final FileUploadProgressDialog$UploadItem item) {
        return item.status;
    }

    public static String getMessage(final FileUploadProgressDialog$UploadItem item) {
        return item.message;
    }

}
