/*
 * Matcher that casts both arguments to String and passes when they compare equal ignoring case,
 * e.g. "Abc" and "aBC".
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class EqualsIgnoreCaseMatcher
  implements ValueMatcher
{
  public EqualsIgnoreCaseMatcher(PropValueExpression expression) {}
  
  @Override
  public final boolean matches(Object value, Object operand)
  {
    if (((String)value).compareToIgnoreCase((String)operand) == 0) {
      return true;
    }
    return false;
  }
}
