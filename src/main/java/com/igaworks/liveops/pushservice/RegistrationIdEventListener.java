/*
 * Callback with one method that receives a registration id string.
 */
package com.igaworks.liveops.pushservice;

public interface RegistrationIdEventListener {
	public void onReceiveRegistrationId(String registrationId);
}
