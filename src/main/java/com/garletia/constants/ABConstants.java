/*
 * Empty base of the constants hierarchy that LandingPageTypeConstans extends.
 */
package com.garletia.constants;

public class ABConstants {
}
