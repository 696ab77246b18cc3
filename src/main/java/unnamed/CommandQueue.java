package unnamed;

import java.util.ArrayList;

/**
 * Commands for devices, handed to the model's device monitor together (DataModel.enqueue).
 */
public class CommandQueue extends ArrayList<DeviceCommand> {
}
