package com.alvavia.lib.rest.tasks.model.response.summary;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.Error.ErrorDetails;

import java.util.Collections;

import com.alvavia.ac.model.tasks.TaskMessage;

/**
 * The constructor calls getSuccessObject and getErrors. Overrides run during this super
 * constructor, so they must not depend on subclass fields.
 */
public class CompletionSummaryData<T extends TaskBase> implements DataObject {
    /*
     `success` object is filled only if task was performed successfully, otherwise `errors` is filled
     */

    // object with data for the model, it maybe be map, object or simple datatype
    public Object success;
    // object with error, used only in case task fails
    public Object errors;
    // status for this item, one of FinishStatus
    public String result;

    // task result codes: 1 and 2 success, 3 to 5 failure
    public CompletionSummaryData (T task,  FinishStatus success,  FinishStatus fails) {
        // An unfinished task leaves success, errors and result all null.
        if (!task.isFinished()) {
            return;
        }
        // A result code outside 1 to 5 also leaves all three fields null.
        switch (task.getResult()) {
            case 1:
            case 2:
                this.success = getSuccessObject(task); // devId, result true (key has no meaning)
                this.result = success.toString();
                break;
            case 3:
            case 4:
                this.errors = getErrors(task);
                this.result = fails.toString();
                break;
            case 5:
                this.errors = getErrors(task);
                this.result = fails.toString();
                break;
            default:
        }
    }

    protected Object getSuccessObject(T task) {
        // { devId: result true (key has no meaning, but for task with only 1 item we have device id) }
        TaskItem item = task.getItems().get(0);
        return Collections.singletonMap(item.devId, true);
    }

    protected Object getErrors(T task) {
        // { devId: {"error_code": code, "message": message} }
        TaskItem item = task.getItems().get(0);
        // This default code is kept when the task has no TaskMessage.
        String error_code = "undefined_error_code";
        String msg;

        TaskMessage m = task.getTaskMessage();
        if (m == null) {
            // there is no message intended for client
            msg = task.getMessage();
        } else {
            msg = m.getMessage();
            error_code = m.getErrorCode();
        }

        return Collections.singletonMap(item.devId, new ErrorDetails(msg, error_code));
    }

    public enum FinishStatus {
        devices_firmware_updated_success,
        devices_firmware_updated_failed,

        reboot_success,
        reboot_failed,

        stop_monitoring_success,
        stop_monitoring_failed,

        start_monitoring_success,
        start_monitoring_failed,

        discovery_success,
        discovery_failed,

        reconnect_success,
        reconnect_failed,

        delete_success,
        delete_failed,

        check_credentials_success,
        check_credentials_failed,
    }
}
