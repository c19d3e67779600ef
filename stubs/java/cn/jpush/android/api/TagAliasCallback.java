// Stand-in for the JPush push service's TagAliasCallback: the app only passes null for it, and the
// stand-in's setAlias never answers.
package cn.jpush.android.api;

public interface TagAliasCallback {
}
