package unnamed;

/**
 * A click on a button or link.
 */
public class ClickEvent {
}
