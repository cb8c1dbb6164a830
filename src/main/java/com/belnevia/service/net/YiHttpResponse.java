package com.belnevia.service.net;

/**
 * Data returned by a finished network request.
 */
public class YiHttpResponse {
}
