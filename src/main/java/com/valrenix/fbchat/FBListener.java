/*
 * Receives each event the chat worker publishes through triggerEvent.
 */
package com.valrenix.fbchat;

public interface FBListener {

    public void onFBMessage(FBThreadMessage msg);

}
