/*
 * One SLF4J logger, named ac-server, shared by the other classes.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log {
	public static final Logger LOGGER = LoggerFactory.getLogger("ac-server");
}
