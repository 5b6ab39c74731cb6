/*
 * Handles an incoming Intent whose data URI uses the kfmanage scheme, passing a non-empty roomid
 * query parameter to Unity's ThirdPlatform object; other intents are ignored.
 */
package com.ElmeMex.Game.hall.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class SchemeUtil {
	
	
	public static void getData(Intent intent) {		
		Uri data = intent.getData();
		if(data != null && data.getScheme().equals("kfmanage")){
			String roomid  =  data.getQueryParameter("roomid");
			Log.e("Unity", "Andriod SchemeUtil roomid : "+roomid);
			if(roomid!=null && !roomid.equals("")){
				UnityPlayer.UnitySendMessage("ThirdPlatform","ReceiveMobAppLink", roomid);
			}
		}
	}
}
