/*
 * Matcher that casts both arguments to String and passes when the value sorts after the operand
 * ignoring case, e.g. "b" over "A".
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class StringGreaterMatcher
  implements ValueMatcher
{
  public StringGreaterMatcher(PropValueExpression expression) {}
  
  @Override
  public final boolean matches(Object value, Object operand)
  {
    if (((String)value).compareToIgnoreCase((String)operand) > 0) {
      return true;
    }
    return false;
  }
}
