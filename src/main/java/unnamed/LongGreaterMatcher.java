/*
 * Matcher that unboxes both arguments as Long and passes when the value is strictly greater; equal
 * values fail.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class LongGreaterMatcher
  implements ValueMatcher
{
  public LongGreaterMatcher(PropValueExpression expression) {}
  
  @Override
  public final boolean matches(Object value, Object operand)
  {
    if (((Long)value).longValue() > ((Long)operand).longValue()) {
      return true;
    }
    return false;
  }
}
