/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.syraria.comapvip.Models;

public class apptoinstallresponse {
}
