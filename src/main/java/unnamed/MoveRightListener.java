/*
 * Click handler for the right arrow button; moves the editor's selection to the next non-operator
 * node.
 */
package unnamed;

final class MoveRightListener
  implements ClickListener
{
  private ExpressionEditor reference;

  MoveRightListener(ExpressionEditor editor)
  {
    this.reference = editor;
  }
  
  @Override
  public final void clicked(ClickEvent event)
  {
    this.reference.moveSelected(false);
  }
}
