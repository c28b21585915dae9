/*
 * Immutable triple of a policy number and initial and maximum backoff, with value-based equals,
 * hashCode and toString; DEFAULT_POLICY is policy 0 with backoffs 30 and 3600.
 */
package unnamed;

public class RetryPolicy
{
	public static final RetryPolicy DEFAULT_POLICY;
	public final int policy;
    public final int initialBackoff;
    public final int maximumBackoff;
    
    static {
        DEFAULT_POLICY = new RetryPolicy(0, 30, 3600);
        new RetryPolicy(1, 30, 3600);
    }
    
    public RetryPolicy(final int policy, final int initialBackoff, final int maximumBackoff) {
        this.policy = policy;
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RetryPolicy)) {
            return false;
        }
        final RetryPolicy retryPolicy = (RetryPolicy)o;
        // Equal only when all three ints match, which keeps it consistent with hashCode mixing the
        // same three.
        return retryPolicy.policy == this.policy && retryPolicy.initialBackoff == this.initialBackoff && retryPolicy.maximumBackoff == this.maximumBackoff;
    }
    
    @Override
    public int hashCode() {
    	final int n = this.policy + 1;
        // Each step XORs in one field and multiplies by 1000003 with int overflow wrapping; for
        // DEFAULT_POLICY n is 1 and 1 ^ 1000003 is 1000002.
        final int n2 = (n ^ 1000003) * 1000003;
        final int initialBackoff = this.initialBackoff;
        return (n2 ^ initialBackoff) * 1000003 ^ this.maximumBackoff;
    }
    
    @Override
    public String toString() {
    	final int policy = this.policy;
        final int initialBackoff = this.initialBackoff;
        final int maximumBackoff = this.maximumBackoff;
        // 74 is only the builder's starting capacity; longer output still grows it.
        return new StringBuilder(74).append("policy=").append(policy).append(" initial_backoff=").append(initialBackoff).append(" maximum_backoff=").append(maximumBackoff).toString();
    }
}
