/*
 * Small stand-in for the JPush push SDK (cn.jpush.android.api), written from the app's callers;
 * it is not the vendor's code.
 */
package cn.jpush.android.api;

/**
 * Told the outcome of JPushInterface.setAlias. code 0 means the alias is set.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias);
}
