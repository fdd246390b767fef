/*
 * Contract for showing and dismissing tagged loading indicators and for posting messages.
 */
package de.lansavia.clevertanken.base.tools;

public interface LoadingIndicatorListener {
	
	public void showLoadingIndicator(String tag);
	public void dismissLoadingIndicator(String tag);
	
	public void showMessage(int id, String message);

}
