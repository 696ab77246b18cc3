/*
 * Runs a firmware update over a set of devices split into numbered batches. initTaskForNodes turns
 * the selected devices into FwTaskItem entries with running order numbers and 1-based batch
 * numbers. execute then takes the items in that order and hands each run of equal batchNo to
 * runBatch. runBatch acquires connections, uploads images, activates them, releases connections
 * and waits for the devices to return, posting EventBatch updates between these steps. A cancel
 * request stops later batches, and the task ends as canceled, failed or successful depending on
 * the item states.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.ActivateFirmwareOperation;
import unnamed.BinaryStream;
import unnamed.DataModel;
import unnamed.DeviceComeBackWaiter;
import unnamed.DeviceOperationRunner;
import unnamed.EventBatch;
import unnamed.FirmwareUpdateCompletionHandler;
import unnamed.NodeRepository;
import unnamed.NodeVisitor;
import unnamed.RemoveFirmwareImageOperation;
import unnamed.TaskEvent;
import unnamed.TimeFormat;
import unnamed.UploadFirmwareOperation;

public class UpdateFirmwareTask extends TaskBase {

	/**
	 * Per-device item. firmwareId is the stored key, while fw is only a resolved reference that
	 * Fixup or setProperty rebuilds from that id.
	 */
	public static class FwTaskItem extends TaskItem {
		@Expose public int firmwareId;
		@Expose public String prevFirmware;
		@Expose public int batchNo;

		public Firmware fw;

		public FwTaskItem() { }

		public Object getProperty(String name)
		{
			// Unknown names fall through to the superclass, and "orderNoAndBatchNo" joins both
			// numbers, so orderNo 3 in batch 2 gives "3. (2)".
			if ( name.equals("prevFirmware") )
				return prevFirmware;
			else if ( name.equals("firmwareId") )
				return firmwareId;
			else if ( name.equals("batchNo") )
				return batchNo;
			else if ( name.equals("orderNo") )
				return orderNo;
			else if ( name.equals("orderNoAndBatchNo") )
				return orderNo + ". (" + batchNo + ")";
			else return super.getProperty(name);
		}

		public void setProperty(String name, Object value)
		{
			// Only firmwareId is handled here, and an id of 0 stores the id without looking up fw,
			// so fw keeps its old value.
			if ( name.equals("firmwareId") ) {
				firmwareId = (Integer)value;
				if ( firmwareId != 0 )
					fw = ((Firmware)model.lookupNode(firmwareId));
			}
		}

		public FwTaskItem(Device dev)
		{
			super(dev);
			// prevFirmware falls back to an empty string when the device reports no version, so
			// items built here never hold null.
			prevFirmware = "";
			FirmwareVersion fw = dev.getFirmwareVersion();
			if ( fw != null )
				prevFirmware = fw.toDisplayString();
		}
		
		@Override
		public final void Fixup(NodeRepository model) {
			// fw is neither exposed nor written to the binary stream, so it has to be looked up
			// again from firmwareId after loading.
			fw = (Firmware)model.lookupNode(firmwareId);
		}

		public void saveAsBinary(BinaryStream s) {
			super.saveAsBinary(s);
			// Tags 10, 11 and 12 pair each field with its reader in loadFromBinary, so the two
			// methods must change together.
			s.writeInt(firmwareId, 10);
			s.writeString(prevFirmware, 11);
			s.writeInt(batchNo, 12);
		}
		
		public void loadFromBinary(BinaryStream s) {
			super.loadFromBinary(s);
			firmwareId = s.readInt(10);
			prevFirmware = s.readString(11);
			batchNo = s.readInt(12);
		}
	}
	
	/**
	 * 240 seconds is the default come-back wait; runBatch raises it to 900 when a batch contains a
	 * pS2 device.
	 */
	public static final int MAX_DEVICES_COME_BACK_WAIT_SECONDS = 4 * 60;
	
	/**
	 * Kept in orderNo order with non-decreasing batchNo; execute reads batches as contiguous runs
	 * and depends on this order.
	 */
	@Expose public List<FwTaskItem> items;
	@Expose public int templateFirmwareId;



	@Override
	public TaskBase initTaskForNodes(List<Device> selectedNodes, DataModel m, boolean create_connections)
	{
		model = m;
		List<List<Device>> orderedBatches = null;
		// A single device inside an UnplacedDevicesFolder becomes a batch of its own, and
		// computeOrderedBatches is skipped.
		if ( selectedNodes.size() == 1 && selectedNodes.get(0).parent instanceof UnplacedDevicesFolder ) {
			orderedBatches = new ArrayList<List<Device>>();
			List<Device> tmp = new ArrayList<Device>();
			tmp.add(selectedNodes.get(0));
			orderedBatches.add(tmp);
		} else
			orderedBatches = computeOrderedBatches(m, new HashSet<Device>(selectedNodes), create_connections);
		// orderNo counts across all batches, so batches [A,B] and [C] give orderNo 1,2,3 with
		// batchNo 1,1,2.
		int orderNo = 0;

		items = new ArrayList<FwTaskItem>();
		for(int batchNo = 0; batchNo != orderedBatches.size(); batchNo++)
			for(Device dev: orderedBatches.get(batchNo)) {
				FwTaskItem item = new FwTaskItem(dev);
				item.orderNo = ++orderNo;
				item.batchNo = batchNo + 1;
				items.add(item);
			}

		// Template tasks copy templateFirmwareId into every item, overwriting the default of 0.
		if (isTemplate()) {
			for(FwTaskItem item: items) {
				item.firmwareId = templateFirmwareId;
			}
		}

		initItemsMap();
		return this;
	}
	
	public final boolean hasMultipleBatches() {
		// Starting at 1 makes an empty list, or a list that is all batch 1, return false.
		int maxbatch = 1;
		for(FwTaskItem item: items) { maxbatch = Math.max(item.batchNo, maxbatch); }
		return maxbatch > 1;
	}

	@Override
	public void collectTemplateFields(List<TemplateField> fields) {
		// The field's index 0 must match the case 0 in applyTemplateFields.
		fields.add(new TemplateField("Upgrade to Firmware", templateFirmwareId, 3, 0, true));
	}

	@Override
	public void applyTemplateFields(List<TemplateField> fields) {
		for (TemplateField field: fields) {
			switch (field.index) {
				case 0:
					templateFirmwareId = ((Integer) field.value);
					break;
			}
		}
	}

	@Override
	public String getShortName() { return "Firmware Update"; }

	@Override
	public String computeTaskName() {
		return "Update firmware on " + getDevicesWord();
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("uploading_fw_message");
	}

	/**
	 * Returns the number of items left unfinished or failed at the end. It returns 0 if
	 * connections cannot be acquired or a cancel arrives during upload. execute ignores this
	 * value.
	 */
	private int runBatch(List<FwTaskItem> batch, int currentBatch, int batchesCount)
	{
		// acquire all connections in batch
		if (!acquireAllConnections(batch, "Continue with updating firmware", "Cancel firmware update", new TaskMessage("fw_update_canceled_message")))
			return 0;

		// upload firmware images to devices
		{
			EventBatch e = new EventBatch();
			int cnt = 0;
			for(int idx = 0; idx != batch.size(); idx++) {
				FwTaskItem item = batch.get(idx);
				if ( item.isFailed() )
					continue;
				// fw is refreshed from the model before each upload, in case the id was changed
				// after the item was created.
				item.fw = (Firmware)model.getNode(item.firmwareId);
				
				item.itemMessage = new TaskMessage("uploading_fw_message");
				item.itemStatus = 1;
				cnt++;
				e.add(new TaskEvent(item.devId, item.currentDevice(), id, item));
			}
			e.add(createTaskStatusUpdateEvent(2, new TaskMessage(batchesCount == 1 ? "uploading_fw_to_devices_message" : "uploading_fw_to_devices_in_batch_message", cnt, currentBatch, batchesCount)));
			model.postEvents(e);
		}

		{
			DeviceOperationRunner d = new DeviceOperationRunner(this);
			// A single start timestamp is taken once and shared by every upload operation in the
			// batch.
			final int fwUpdateStartTs = TimeFormat.nowSeconds();
			for(FwTaskItem item: batch) {
				if ( item.isFailed() )
					continue;
				final Device dev = item.device; 
				final Firmware fw = (Firmware)model.getNode(item.firmwareId);
				FirmwareVersion prev_fw = dev.getFirmwareVersion();
				// If the device already runs the target version, the item is marked with status 2
				// and skipped, so it is never set busy and gets no upload.
				if (prev_fw != null && fw.getVersion() != null && fw.getVersion().equals(prev_fw)) {
					item.itemStatus = 2;
					item.itemMessage = new TaskMessage("skipped_fw_update_message", dev.getNodeName());
					continue;
				}

				dev.setBusy(true);

				// Uploads are only queued here; runAll below runs them all together.
				d.add(dev, new UploadFirmwareOperation(this,item,fw,dev,fwUpdateStartTs));

				item.device.hasConnection();
				item.onlineCheckViaDiscovery = true;
			}
			d.runAll();
			// On cancel, busy flags are cleared and a RemoveFirmwareImageOperation is queued for
			// every item in the batch, failed ones included. runBatch then returns 0, and execute
			// stops.
			if ( cancelRequested ) {
				for(FwTaskItem item: batch)
					item.device.setBusy(false);
				{
					// remove all partial images
					d = new DeviceOperationRunner(this);
					EventBatch e = new EventBatch();
					for(int idx = 0; idx != batch.size(); idx++) {
						FwTaskItem item = batch.get(idx);
						if ( item.isFailed() )
							continue;
						item.fw = (Firmware)model.getNode(item.firmwareId);

						item.progress = 0;
						item.itemMessage = new TaskMessage("removing_fw_image_message");
						item.itemStatus = 1;
						e.add(new TaskEvent(item.devId, item.currentDevice(), id, item));
					}
					e.add(createTaskStatusUpdateEvent(2, new TaskMessage("fw_image_removal_error")));
					model.postEvents(e);

					for(FwTaskItem item: batch) {
						final Device dev = item.device;
						dev.setBusy(true);
						d.add(dev, new RemoveFirmwareImageOperation(this,item,dev));
					}
					d.runAll();
				}
				return 0;
			}
		}

		// reboot/activate devices whose images were uploaded
		{
			EventBatch e = new EventBatch();
			int cnt = 0;
			for(FwTaskItem item: batch) {
				// Finished items are posted again unchanged. The rest are reset to waiting and
				// counted for the status message.
				if ( item.isFinished() ) {
					e.add(new TaskEvent(id, item));
				} else {
					cnt++;
					item.itemStatus = 0;
					item.itemMessage = new TaskMessage("fw_update_waiting_message");
					e.add(new TaskEvent(id, item));
				}
			}
			e.add(createTaskStatusUpdateEvent(2, new TaskMessage(batchesCount == 1 ? "updating_fw_to_devices_message" : "updating_fw_to_devices_in_batch_message", cnt, currentBatch, batchesCount)));
			model.postEvents(e);
		}

		int devicesComeBackWait = MAX_DEVICES_COME_BACK_WAIT_SECONDS;

		{
			for(FwTaskItem item: batch) {
				if ( item.isFinished() )
					continue;
				final Device dev = model.getDevice(item.devId);

				item.itemStatus = 1;
				item.itemMessage = new TaskMessage("activating_fw_image_message");
				model.postEvent(new TaskEvent(item.devId, item.currentDevice(), id, item));

				// Activation is started only for items that are not yet finished.
				item.runOperation(new ActivateFirmwareOperation(this,dev), 0, new TaskMessage("fw_update_initiated_message"), 100);
				if (item.device.requiresDiscovery())
					item.onlineCheckViaDiscovery = true;
				
				// A single pS2-platform device raises the wait for the whole batch to 900 seconds.
				if ( item.device.getPlatformId().startsWith("pS2") )
					devicesComeBackWait = 15 * 60;
			}
		}
		
		// Connections are released after activation and before the come-back wait.
		releaseAllAcquiredConnections();

		List<FwTaskItem> worklist;
		{
			EventBatch e = new EventBatch();
			// worklist holds only unresolved items, so the waiter watches just these.
			worklist = new ArrayList<FwTaskItem>(); 
			for(FwTaskItem item: batch)
				if ( !item.isResolved() ) {
					item.itemMessage = new TaskMessage("fw_update_in_progress_message");
					item.itemStatus = 1;
					// Devices with no live connection are flagged to be checked through discovery
					// instead.
					item.onlineCheckViaDiscovery = !item.device.hasConnection();
					e.add(new TaskEvent(id, item).withNode(item.currentDevice(), item.devId));
					worklist.add(item);
				}
			e.add(createTaskStatusUpdateEvent(2, new TaskMessage(batchesCount == 1 ? "waiting_for_devices_to_come_online_message" : "waiting_for_devices_to_come_online_in_batch_message", Integer.valueOf(worklist.size()), currentBatch, batchesCount)));
			model.postEvents(e);
		}

		{
			TaskMessage successMsg = new TaskMessage("fw_updated_successfully_message");
			// The waiter gets the timeout, a start time 5 seconds from now, and a handler that is
			// given the success message.
			new DeviceComeBackWaiter(worklist,model,this).waitForDevices(devicesComeBackWait, TimeFormat.nowSeconds() + 5, new FirmwareUpdateCompletionHandler(this,successMsg));
		}

		{
			EventBatch eCancel = new EventBatch();
			int cntCanceled = 0;
			// After the wait, every device in the batch is made not busy. Items still unfinished
			// are closed with status 4 and counted together with the failed ones.
			for(FwTaskItem item: batch) {
				final Device dev = item.device;
				dev.setBusy(false);
				if ( !item.isFinished() ) {
					item.itemStatus = 4;
					item.itemMessage = new TaskMessage("canceled_by_user_message", "operation", "");;
					TaskEvent e = new TaskEvent(item.devId, null, id, item);
					e.closed = true;
					eCancel.add(e);
					++cntCanceled;
				} else if ( item.isFailed() )
					++cntCanceled;
			}
			if (eCancel.hasEvents())
				model.postEvents(eCancel);
			return cntCanceled;
		}
	}

	@Override
	public void execute()
	{
		// countBatches
		int batchesCount = 0;
		// The highest batchNo is the batch count; items with batchNo 1,1,2 give 2.
		for (FwTaskItem item: items) batchesCount = Math.max(item.batchNo, batchesCount);

		int nextItem = 0;
		EventBatch e = new EventBatch();
		// A first pass marks every item after batch 1 as waiting. The inner loop stops at the
		// first batchNo mismatch, so it relies on items being ordered as initTaskForNodes builds
		// them.
		for (int batch = 1; nextItem != items.size() && !cancelRequested; batch++) {
			for ( ; nextItem != items.size() && items.get(nextItem).batchNo == batch; ++nextItem) {
				FwTaskItem item = items.get(nextItem);
				if ( batch == 1)
					continue;
				item.itemStatus = 0;
				item.itemMessage = new TaskMessage("waiting_for_batches_to_finish_message");
				e.add(new TaskEvent(id, item));
			}
		}
		if (e.hasEvents())
			model.postEvents(e);

		nextItem = 0;
		for (int currentBatch = 1; nextItem != items.size() && !cancelRequested; currentBatch++)
		{
			List<FwTaskItem> batch = new ArrayList<FwTaskItem>();
			// Collects the contiguous run of items whose batchNo equals currentBatch.
			for ( ; nextItem != items.size() && items.get(nextItem).batchNo == currentBatch; ++nextItem)
				batch.add(items.get(nextItem));
			
			runBatch(batch, currentBatch, batchesCount);
			if (cancelRequested)
				break;
			// Once the task as a whole counts as finished, no further batches are started.
			if (isFinished())
				break;
		}

		if ( cancelRequested ) {
			// update all other items to canceled
			for(FwTaskItem item: items)
				if ( !item.isCompleted() && !item.isFailed() ) {
					item.itemMessage = new TaskMessage("fw_update_canceled_message");
					item.itemStatus = 4;
				}
			finishTask(3, new TaskMessage("partial_fw_update_cancel_message", countFinishedItems(), items.size()));
			return;
		}

		{
			int cntFailed = countFailedItems();
			// Any failed item ends the task with code 5 instead of success.
			if ( cntFailed != 0 ) {
				finishTask(5, new TaskMessage("fw_update_failed_error", cntFailed, items.size()));
				return;
			}
		}
		finishTask(1, new TaskMessage("fw_updated_successfully_message"));
	}

	@Override
	public void saveAsBinary(BinaryStream s)
	{
		super.saveAsBinary(s);
		// Tags 40 and 41 must match loadFromBinary.
		s.writeList(items, 40);
		s.writeInt(templateFirmwareId, 41);
	}

	@Override
	public void loadFromBinary(BinaryStream s)
	{
		super.loadFromBinary(s);
		// Loaded items have firmwareId but no fw until Fixup runs on each of them.
		items = (List<FwTaskItem>)s.readObject(40, null);
		templateFirmwareId = s.readInt(41);
	}

	@Override
	public List<FwTaskItem> getItems()
	{
		return items;
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public boolean canBeScheduled() {
		return true;
	}
	@Override
	public boolean canBeExecutedByAutomationRule() {
		return false;
	}
}
