package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.List;

/**
 * Table rows taken live from a list of nodes; a column's key names the node property it shows.
 */
public class ListTableModel {
	/**
	 * The list is kept by reference, so the table shows later changes to it.
	 */
	final List<? extends Node> rows;

	public ListTableModel(List<? extends Node> rows) {
		this.rows = rows;
	}
}
