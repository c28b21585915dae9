/*
 * Abstract base that only holds a public enabled flag; its constructor ignores maxInputCount.
 */
package unnamed;

public abstract class AbstractToggle {
    public boolean enabled;

    public AbstractToggle(int maxInputCount) {
    }
}
