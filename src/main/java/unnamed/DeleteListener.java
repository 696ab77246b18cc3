/*
 * Click handler for the Delete button; it removes the editor's selected node through
 * deleteSelected.
 */
package unnamed;

final class DeleteListener
  implements ClickListener
{
  private ExpressionEditor reference;

  DeleteListener(ExpressionEditor reference)
  {
    this.reference = reference;
  }
  
  @Override
  public final void clicked(ClickEvent event)
  {
    this.reference.deleteSelected();
  }
}
