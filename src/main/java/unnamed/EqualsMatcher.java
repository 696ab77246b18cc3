/*
 * Matches when the value equals the operand using equals. The expression passed to the constructor
 * is not used.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class EqualsMatcher
  implements ValueMatcher
{
  public EqualsMatcher(PropValueExpression expression) {}
  
  @Override
  public final boolean matches(Object value, Object operand)
  {
    return value.equals(operand);
  }
}
