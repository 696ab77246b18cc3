/*
 * Matcher that casts both arguments to String and passes when the value ends with the operand.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class EndsWithMatcher
  implements ValueMatcher
{
  public EndsWithMatcher(PropValueExpression expression) {}
  
  @Override
  public final boolean matches(Object value, Object operand)
  {
    return ((String)value).endsWith((String)operand);
  }
}
