/*
 * Click handler that makes the editor insert an OR operator after its selected node.
 */
package unnamed;

final class OrListener
  implements ClickListener
{
	private ExpressionEditor reference;

  OrListener(ExpressionEditor reference)
  {
    this.reference = reference;
  }

  @Override
  public final void clicked(ClickEvent event)
  {
    reference.addBinaryOperator(true);
  }
}
