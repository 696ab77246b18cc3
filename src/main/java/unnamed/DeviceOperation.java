package unnamed;

import java.io.IOException;

/**
 * One thing a task does on one device through its connection.
 */
public interface DeviceOperation {
	/**
	 * DeviceOperationRunner catches IOException and reports it as a task error.
	 */
	void run() throws IOException;
}
