package com.belnevia.sdk.core.listener;

/**
 * @Title: ConnectionListener
 */
public class ConnectionListener {
}
