/*
 * Declares an empty subclass of ABConstants that adds no constants of its own.
 */
package com.garletia.campaign.landingpage;

import com.garletia.constants.ABConstants;

public class LandingPageTypeConstans extends ABConstants {
}
