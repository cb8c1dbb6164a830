/*
 * Declares an empty public class with no fields or methods.
 */
package com.belnevia.ui.mine;

public class MyInvitation_item1{

}
