/*
 * Matcher that unboxes both arguments as Integer and passes when the value is strictly greater;
 * equal values fail.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class IntGreaterMatcher
  implements ValueMatcher
{
  public IntGreaterMatcher(PropValueExpression expression) {}
  
  @Override
  public final boolean matches(Object value, Object operand)
  {
    if (((Integer)value).intValue() > ((Integer)operand).intValue()) {
      return true;
    }
    return false;
  }
}
