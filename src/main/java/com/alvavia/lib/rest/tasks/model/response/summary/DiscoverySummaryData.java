/*
 * Completion summary for a discovery task that replaces both hooks of the generic summary. Success
 * lists the IPv4 addresses of newly discovered devices, and failure returns a single error object
 * rather than one keyed by device id.
 */
package com.alvavia.lib.rest.tasks.model.response.summary;

import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.lib.rest.Error.ErrorDetails;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DeviceModel;
import com.alvavia.ac.model.tasks.TaskMessage;

import com.alvavia.lib.rest.tasks.model.response.summary.CompletionSummaryData.FinishStatus;

public class DiscoverySummaryData extends CompletionSummaryData<DiscoverTask> {

    public DiscoverySummaryData(DiscoverTask task) {
        super(task, FinishStatus.discovery_success, FinishStatus.discovery_failed);
    }

    protected Object getSuccessObject(DiscoverTask task) {
        // { "discovered_hosts": ["192.168.1.1", "192.168.1.40", "10.2.3.4"]}
        // we get node, get ipv4 and save this to array
        List<String> devices = new ArrayList<String>();
        DeviceModel model = task.getModel();
        Node node;
        for(Integer id: task.allNew) {
            // Ids from allNew that have no node in the model are skipped. Each node that is found
            // must be a HardwareItem, otherwise the cast throws.
            if ((node = model.getNode(id)) != null) {
                devices.add(((HardwareItem)node).getIpv4());
            }
        }

        return Collections.singletonMap("discovered_hosts", devices);
    }

    protected Object getErrors(DiscoverTask task) {
        // {"error_code": code, "message": message}
        String error_code = "undefined_error_code";
        String msg;

        TaskMessage m = task.getTaskMessage();
        if (m == null) {
            // Without a TaskMessage, the task's plain message is used and the code stays
            // undefined_error_code.
            msg = task.getMessage();
        } else {
            msg = m.getMessage();
            error_code = m.getErrorCode();
        }

        return new ErrorDetails(msg, error_code);
    }

}
