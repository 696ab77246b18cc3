package unnamed;

/**
 * A plain container of widgets.
 */
public class Panel extends Widget {
}
