/*
 * Click handler on an unselected paren's link that selects that paren node.
 */
package unnamed;

final class ParensToggleListener
  implements ClickListener
{
  private ParensNode reference;

  ParensToggleListener(ParensNode reference)
  {
    this.reference = reference;
  }
  
  @Override
  public final void clicked(ClickEvent event)
  {
    reference.select();
  }
}
