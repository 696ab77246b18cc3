/*
 * Tree node for an AND or OR expression, drawn as a single label; its operands are separate
 * sibling nodes that expand places before and after it.
 */
package unnamed;

import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.BinaryExpression;
import com.alvavia.lib.expressions.Expression;

/**
 * Node of expression tree.
 */
public final class BinaryNode extends ExpressionNode {
	
  private BinaryExpression expression;
  
  @Override
  public void rebuild()
  {
    removeAll();
    setLayout(new LinearLayout(2, 10));
    String str;
    if ((this.expression instanceof AndExpression)) {
      str = "AND";
    } else {
      str = "OR";
    }
    add(new Label(str).withPadding(5));
  }
  
  @Override
  public void expand()
  {
    // The left operand goes before this node and the right one after, then each expands in turn,
    // so the tree flattens into infix order in the shared siblings list.
    ExpressionNode left = addBefore(parent.buildNode(this.expression.lhs));
    ExpressionNode right = addAfter(parent.buildNode(this.expression.rhs));
    left.expand();
    right.expand();
  }
  
  @Override
  public boolean isSelectable()
  {
    // Operators can't be selected by events of type 20, and selectNeighbor also steps over them.
    return false;
  }
  
  @Override
  public void setExpression(Expression expression)
  {
    this.expression = ((BinaryExpression)expression);
  }
  
  @Override
  public boolean isValid()
  {
    return true;
  }
  
  @Override
  public void commit() {}
  
  @Override
  public Expression getExpression()
  {
    return this.expression;
  }
}
