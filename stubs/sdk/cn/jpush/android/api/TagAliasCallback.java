// Stand-in for the JPush Android SDK (cn.jpush.android.api), not the real SDK.
// TagAliasCallback: told on the main thread the result of setting alias and tags (0: done).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
