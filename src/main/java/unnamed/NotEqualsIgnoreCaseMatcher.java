/*
 * Matcher that casts both arguments to String and passes when they differ ignoring case, so "Abc"
 * and "aBC" fail.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class NotEqualsIgnoreCaseMatcher
  implements ValueMatcher
{
  public NotEqualsIgnoreCaseMatcher(PropValueExpression expression) {}
  
  @Override
  public final boolean matches(Object value, Object operand)
  {
    if (((String)value).compareToIgnoreCase((String)operand) != 0) {
      return true;
    }
    return false;
  }
}
