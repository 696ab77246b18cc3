/*
 * Click handler that makes the editor insert an AND operator after its selected node.
 */
package unnamed;

final class AndListener implements ClickListener
{
	private ExpressionEditor reference;

	AndListener(ExpressionEditor reference)
	{
		this.reference = reference;
	}

	@Override
	public final void clicked(ClickEvent event)
	{
		reference.addBinaryOperator(false);
	}
}
