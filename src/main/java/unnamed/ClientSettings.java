/*
 * Holds the account, the requested scopes, the per-Api scope holders and names passed to clients.
 * The constructor merges the requested scopes with every holder's scopes into allScopes, an
 * unmodifiable copy. The map is stored as given, not copied. sessionId starts null and is the only
 * mutable field.
 */
package unnamed;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ClientSettings {
    public final Account account;
    public final Set<Scope> allScopes;
    public final SignInOptions callbacks;
    public final String clientName;
    public final Map<Api<?>, ScopeHolder> optionsByApi;
    public final String packageName;
    public final Set<Scope> scopes;
    public Integer sessionId;

    public static final class ScopeHolder {
        public Set<Scope> scopes;
    }

    public ClientSettings(Account account, Set<Scope> set, Map<Api<?>, ScopeHolder> map, int i, View view, String str, String str2, SignInOptions authCallbacks) {
        this.account = account;
        // A null set becomes the empty set. Otherwise scopes is an unmodifiable view, so later
        // changes to the caller's set show through it.
        Set set2 = set == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(set);
        this.scopes = set2;
        this.optionsByApi = map == null ? Collections.EMPTY_MAP : map;
        this.packageName = str;
        this.clientName = str2;
        this.callbacks = authCallbacks;
        // Example: requested {A} with holders {B} and {A, C} gives allScopes {A, B, C}. Every
        // holder's scopes must be non-null, or addAll throws NullPointerException.
        Set hashSet = new HashSet(this.scopes);
        for (ScopeHolder scopeHolder : this.optionsByApi.values()) {
            hashSet.addAll(scopeHolder.scopes);
        }
        this.allScopes = Collections.unmodifiableSet(hashSet);
    }

    public final Account getAccount() {
        return this.account;
    }

    public final SignInOptions getAuthCallbacks() {
        return this.callbacks;
    }

    public final Integer getSessionId() {
        return this.sessionId;
    }

    /**
     * Returns the same object as getAuthCallbacks.
     */
    public final SignInOptions getSignInOptions() {
        return this.callbacks;
    }
}
