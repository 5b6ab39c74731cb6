/*
 * Holds shared static strings: an initially empty App_Token_Adjust value and a log tag for Google
 * Pay.
 */
package com.ElmeMex.Game.hall;

public class AppConst {

    public static String App_Token_Adjust = "";

    //标签
    public static String Tag_GooglePay = "GooglePay";

}
