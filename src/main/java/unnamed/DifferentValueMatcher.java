/*
 * Matcher that passes when the value does not equal the operand by equals; the expression argument
 * is ignored.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class DifferentValueMatcher
  implements ValueMatcher
{
  public DifferentValueMatcher(PropValueExpression expression) {}
  
  @Override
  public final boolean matches(Object value, Object operand)
  {
    if (!value.equals(operand)) {
      return true;
    }
    return false;
  }
}
