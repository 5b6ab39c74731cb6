/*
 * Callback that receives a network signal level as a string.
 */
package com.ElmeMex.Game.hall.port;

public interface NetBack
{
	public void onNetResult(String level);
}
