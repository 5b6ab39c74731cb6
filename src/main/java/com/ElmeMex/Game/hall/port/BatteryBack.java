/*
 * Callback that receives the battery charge as a percentage string.
 */
package com.ElmeMex.Game.hall.port;

public interface BatteryBack
{
	public void onBatteryResult(String percent);
}
