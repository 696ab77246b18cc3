package unnamed;

import java.lang.reflect.Constructor;

import com.alvavia.lib.expressions.Expression;

/**
 * Helpers for expression trees.
 */
public class ExpressionUtils {

	/**
	 * A deep copy through the binary form; what prepare resolves is resolved again on the copy.
	 */
	public static Expression copy(Expression expression) {
		if (expression == null) {
			return null;
		}
		try {
			// The class needs a no-argument constructor, which may be private. Without one the
			// copy fails with IllegalArgumentException.
			Constructor<? extends Expression> c = expression.getClass().getDeclaredConstructor();
			c.setAccessible(true);
			return BinaryStream.load(BinaryStream.save(expression), c.newInstance());
		} catch (ReflectiveOperationException x) {
			throw new IllegalArgumentException("cannot copy " + expression, x);
		}
	}
}
