/*
 * Declares an empty class with no fields or methods.
 */
package com.mirera.versepager;

public class ShareOnFacebook
{
}
