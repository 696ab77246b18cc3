package unnamed;

import java.util.List;

import com.alvavia.ac.model.nodes.Firmware;

/**
 * What the REST helpers ask of the server without knowing its class.
 */
public interface ServerApi {
	/**
	 * The firmware entries the server holds.
	 */
	List<Firmware> getFirmwares();
}
