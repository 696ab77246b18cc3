package unnamed;

/**
 * A table column: the row property it shows, its title, its width and the renderer of its cells.
 */
public class TableColumn {
	/**
	 * Each column gets its own renderer instance; columns share none by default.
	 */
	public CellWidget renderer = new CellWidget();
	final String key;
	final String title;
	final int width;

	public TableColumn(String key, String title, int width) {
		this.key = key;
		this.title = title;
		this.width = width;
	}
}
