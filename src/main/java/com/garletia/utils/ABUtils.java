/*
 * Extends LandingPageTypeConstans and offers an init(Context) hook whose body does nothing.
 */
package com.garletia.utils;

import android.content.Context;

import com.garletia.campaign.landingpage.LandingPageTypeConstans;

public class ABUtils extends LandingPageTypeConstans{

    public static void init(Context context){
    }

}
