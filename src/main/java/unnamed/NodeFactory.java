/*
 * Callbacks nodes use to build new nodes and default operands; ExpressionEditor implements them.
 */
package unnamed;

import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.PropValueExpression;

public abstract interface NodeFactory
{
  public abstract ExpressionNode buildNode(Expression expression);
  
  public abstract PropValueExpression defaultExpression();
}
