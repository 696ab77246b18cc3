package unnamed;

/**
 * A part of the server that the launcher initialises, starts and stops with it.
 */
public interface ServerModule {
	/**
	 * init comes before start and hands over the Jetty server to attach to.
	 */
	void init(ModuleContext modCtx);

	void start();

	void stop();
}
