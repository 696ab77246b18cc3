/*
 * Click handler that wraps the editor's selected operand in parentheses; other selections are
 * ignored.
 */
package unnamed;

final class ParensListener
  implements ClickListener
{
	
	private ExpressionEditor reference;

  ParensListener(ExpressionEditor reference)
  {
    this.reference = reference;
  }
  
  @Override
  public final void clicked(ClickEvent event)
  {
    reference.addParens();
  }
}
