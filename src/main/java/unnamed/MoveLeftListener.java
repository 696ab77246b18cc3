/*
 * Click handler for the left arrow button; moves the editor's selection to the previous
 * non-operator node.
 */
package unnamed;

final class MoveLeftListener
  implements ClickListener
{
  private ExpressionEditor reference;

  MoveLeftListener(ExpressionEditor editor)
  {
    this.reference = editor;
  }
  
  @Override
  public final void clicked(ClickEvent event)
  {
    this.reference.moveSelected(true);
  }
}
