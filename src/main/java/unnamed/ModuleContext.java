package unnamed;

import java.util.Collection;

import org.eclipse.jetty.server.Server;

/**
 * What a server module is given: the Jetty server it attaches to.
 */
public class ModuleContext {
	public final Server server;

	public ModuleContext(Server server) {
		this.server = server;
	}

	/**
	 * Returns the first bean, in the collection's order, that is an instance of the type, or null
	 * if none is.
	 */
	public static <T> T findBean(Collection<Object> beans, Class<T> type) {
		for (Object bean : beans) {
			if (type.isInstance(bean)) {
				return type.cast(bean);
			}
		}
		return null;
	}
}
