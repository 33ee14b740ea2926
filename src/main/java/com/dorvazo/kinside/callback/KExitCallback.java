package com.dorvazo.kinside.callback;

/**
 * The player's choice on an exit page: leave the game, or go to the forum instead.
 */
public interface KExitCallback {

	/**
	 * The two methods are alternatives, one for each choice the player can make on the page.
	 */
	public void exit();

	public void enterBBS();
}
