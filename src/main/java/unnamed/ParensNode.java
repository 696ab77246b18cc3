/*
 * Node for one parenthesis, with the closing flag choosing which end. expand on an opening paren
 * inserts the enclosed expression's node and then a closing paren built from the same
 * ParensExpression, so both ends share one expression. An unselected paren is drawn as a link
 * whose click selects it; a selected one is plain text.
 */
package unnamed;

import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.ParensExpression;

public final class ParensNode extends ExpressionNode {
	
  private ParensExpression parensExpression;
  public boolean closing = false;
  
  public ParensNode() {}
  
  public ParensNode(boolean closing)
  {
    this.closing = closing;
  }
  
  @Override
  public final void rebuild()
  {
    removeAll();
    setLayout(new LinearLayout(2, 10));
    String name = null;
    if (closing) {
      name = " ) ";
    } else {
      name = " ( ";
    }
    if (selected)
    {
      add(new Label(name));
    }
    else
    {
      LinkLabel toolbarButton = (LinkLabel)new LinkLabel(
    		  name, new ParensToggleListener(this)).setBordered(false).setIndent(spacing + 1);
      toolbarButton.setReadOnly(readOnly);
      add(toolbarButton);
    }
  }
  
  @Override
  public final void expand()
  {
    ExpressionNode inner = addAfter(parent.buildNode(parensExpression.enclosedExpression));
    ParensNode closingParen = (ParensNode)inner.addAfter(
    		parent.buildNode(parensExpression));
    // The flag is set after attach has already built this node as an opening paren, so it shows as
    // closing only after a later rebuild, such as initialize's.
    closingParen.closing = true;
    // Expanding the inner node after the closing paren is placed keeps the inner nodes between the
    // pair.
    inner.expand();
  }
  
  @Override
  public final void setExpression(Expression expression)
  {
    this.parensExpression = ((ParensExpression)expression);
  }
  
  @Override
  public final boolean isValid()
  {
    return true;
  }
  
  @Override
  public final void commit() {}
  
  @Override
  public final Expression getExpression()
  {
    return this.parensExpression;
  }
}
