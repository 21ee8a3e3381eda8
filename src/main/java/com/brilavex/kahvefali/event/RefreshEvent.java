/*
 * Has no fields or methods, so an instance conveys only its type.
 */
package com.brilavex.kahvefali.event;

public class RefreshEvent {

}
