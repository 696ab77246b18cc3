/*
 * Builds a per-device task event from a task item. The item's numeric status is translated to an
 * EventStatus name and, for failed or canceled items, to error details taken from the item's
 * message.
 */
package com.alvavia.lib.rest.tasks.model.response.events;

import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.Error.ErrorDetails;

import com.alvavia.ac.model.tasks.TaskMessage;

public class SimpleTaskEvent implements DataObject, TaskEvent {
    // device id
    public int id;
    // task result
    public String result;
    // error message if set
    public ErrorDetails error;

    public SimpleTaskEvent(TaskItem item) {
        this.id = item.devId;
        this.result = getStatus(item.itemStatus);
        this.error = getError(item);
    }

    // item status codes: 2 finished, 3 failed, 4 and 5 canceled
    private String getStatus(int itemStatus) {
        switch(itemStatus) {
            case 2:
                return EventStatus.finished.toString();
            case 3:
                return EventStatus.failed.toString();
            case 4:
            case 5:
                return EventStatus.canceled.toString();
            default:
                // Every other status, for example 0 or 1, reports the item as still active and
                // gives no error.
                return EventStatus.active.toString();
        }
    }

    private ErrorDetails getError(TaskItem item) {
        TaskMessage msg = item.itemMessage;
        int status = item.itemStatus;

        switch (status) {
            case 3:
                // Failed items (status 3) keep the message's own error code. itemMessage must be
                // non-null for statuses 3, 4 and 5, because it is read here without a check.
                return new ErrorDetails(msg.getMessage(), msg.getErrorCode());
            case 4:
            case 5:
                return new ErrorDetails(msg.getMessage(), "error_canceled");
            default: return null;
        }
    }
}
