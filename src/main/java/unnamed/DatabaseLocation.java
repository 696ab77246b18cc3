package unnamed;

/**
 * Where a database lives.
 */
public interface DatabaseLocation {
}
