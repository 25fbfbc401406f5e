/*
 * Callback that passes a message string and integer code to its caller.
 */
package cn.pelrano.listener;

public interface MyListener {
	void refreshActivity(String message,int code);
}
