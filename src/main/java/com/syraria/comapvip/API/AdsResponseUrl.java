/*
 * Declares an empty public type that has no fields or methods.
 */
package com.syraria.comapvip.API;

public class AdsResponseUrl {
}
