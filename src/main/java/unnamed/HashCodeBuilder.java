/*
 * Chains values into one hash: starting at 1, each append multiplies by 31 and adds the value's
 * hash, null as 0, true as 1.
 */
package unnamed;

public class HashCodeBuilder {
    public int hash = 1;

    public HashCodeBuilder append(Object object) {
        this.hash = 31 * this.hash + (object == null ? 0 : object.hashCode());
        return this;
    }

    public HashCodeBuilder append(boolean value) {
        this.hash = 31 * this.hash + (value ? 1 : 0);
        return this;
    }
}
